package com.allefen.locknroll.activity.support;

import android.app.Activity;
import android.media.AudioManager;

import com.flurry.android.FlurryAgent;

public class GameActivityUtil {

	/**
	 * Call from an activity's onCreate. Each call builds a new util with its own prefs and
	 * metrics.
	 */
	public static GameActivityUtil setupGameActivity(Activity activity) {
    	GameActivityUtil util = new GameActivityUtil(activity);
    	
    	// Make volume adjust media specific streams.
        activity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
        
        return util;
    }
	
	private LNRPrefs mPrefs;
	private LNRMetrics mLnrMetrics;
	
	private GameActivityUtil(Activity activity) {
		mPrefs = new LNRPrefs(activity);
		
		// Turn off Flurry's uncaught exception capture.
		try {
			// A NoSuchMethodError is caught so that a Flurry library without this method does not
			// break activity setup.
			FlurryAgent.setCaptureUncaughtExceptions(false);
		} catch (NoSuchMethodError nsme) {
			// Ignored when the method is unavailable.
		}
		
		// track activity
		mLnrMetrics = new LNRMetrics();
	}
	
	public LNRPrefs getPrefs() {
		return mPrefs;
	}
	
	public LNRMetrics getMetrics() {
		return mLnrMetrics;
	}
}
