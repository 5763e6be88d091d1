/*
 * Saves, loads and clears one game-state Bundle, keeping it both in a field on LNRApp and in a
 * save file. Loading prefers the in-memory copy, so the file is read only after the process has
 * lost that field. Loading returns the cached Bundle itself, so callers share that instance.
 */
package com.allefen.locknroll.activity.support;

import android.content.Context;
import android.os.Bundle;

import name.belvilia.andutil.util.SaveFileUtil;

public class SaveStateUtil {
    public static void saveState(Context context, Bundle state) {
        LNRApp app = (LNRApp) context.getApplicationContext();

        app.mLastState = state;
        SaveFileUtil.saveGameStateToFile(context, state);
    }

    public static Bundle loadState(Context context) {
        LNRApp app = (LNRApp) context.getApplicationContext();

        if (app.mLastState != null) {
            return app.mLastState;
        }
        return SaveFileUtil.loadGameStateFromFile(context);
    }

    /**
     * Clears both the memory copy and the file, so a later loadState finds neither.
     */
    public static void clearState(Context context) {
        LNRApp app = (LNRApp) context.getApplicationContext();

        app.mLastState = null;
        SaveFileUtil.clearSaveGameFile(context);
    }
}
