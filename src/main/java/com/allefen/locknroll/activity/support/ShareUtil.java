/*
 * Writes the joker picture as a JPEG in the app's external files directory, then offers it through
 * a share chooser with a text holding a redeem link for the reward code. Each call overwrites the
 * same picture file.
 */
package com.allefen.locknroll.activity.support;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.allefen.locknroll.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import name.belvilia.andutil.util.ALog;
import name.belvilia.andutil.util.BitmapUtil;

public class ShareUtil {
    private static final String LOG_TAG = "ShareUtil";

    private static final String OUTPUT_FILE_NAME = "Lock_n_Roll_Deluxe_Joker_Earned.jpg";
    private static final String SHARE_TYPE = "image/jpeg";

    private static final String FILE_URI_PREFIX = "file://";

    /** The link that RedeemRewardActivity opens: locknroll://reward?reward_id=CODE. */
    private static final String REWARD_LINK_SCHEME = "locknroll";
    private static final String REWARD_LINK_HOST = "reward";
    private static final String REWARD_ID_PARAM = "reward_id";

    /**
     * Shares a JPEG picture of the earned joker with the link that redeems the reward code. Does
     * nothing when the picture cannot be written.
     */
    public static void shareJoker(Activity activity, String rewardCode) {
        // The fixed file name means each share replaces the previous picture.
        File picture = new File(activity.getExternalFilesDir(null), OUTPUT_FILE_NAME);
        Bitmap joker = BitmapUtil.decodeResource(activity.getResources(), R.drawable.dice_joker);
        try {
            FileOutputStream out = new FileOutputStream(picture);
            try {
                // Quality 90 of 100. The finally block closes the stream even when compress
                // throws.
                joker.compress(Bitmap.CompressFormat.JPEG, 90, out);
            } finally {
                out.close();
            }
        } catch (IOException e) {
            // The chooser is never opened without a picture.
            ALog.e(e, LOG_TAG, "Could not write the joker picture.");
            return;
        }

        String link = new Uri.Builder().scheme(REWARD_LINK_SCHEME).authority(REWARD_LINK_HOST)
                .appendQueryParameter(REWARD_ID_PARAM, rewardCode).build().toString();

        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType(SHARE_TYPE);
        share.putExtra(Intent.EXTRA_STREAM, Uri.parse(FILE_URI_PREFIX + picture.getAbsolutePath()));
        share.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.play_game_share_joker_subject));
        // The link is substituted into the share-text string resource as its format argument.
        share.putExtra(Intent.EXTRA_TEXT, activity.getString(R.string.play_game_share_joker_text, link));
        activity.startActivity(Intent.createChooser(share,
                activity.getString(R.string.play_game_share_joker_chooser)));
    }
}
