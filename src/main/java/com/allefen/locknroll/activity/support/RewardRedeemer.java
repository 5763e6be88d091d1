/*
 * Turns reward codes into redeemed jokers and asks a score server for new codes. A broadcast
 * carrying a referrer or data URI yields a campaign code, which is sent to the server on a
 * background thread. The result comes back through a Handler on the calling thread, and a success
 * adds a joker in prefs and opens PlayGame. A device identifier built from telephony and settings
 * IDs goes with each request as the client id.
 */
package com.allefen.locknroll.activity.support;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.Toast;

import com.allefen.locknroll.activity.PlayGame;

import java.util.UUID;

import name.belvilia.andutil.Constants;
import name.belvilia.andutil.util.HttpUtil;
import name.belvilia.andutil.util.ManifestReader;

public class RewardRedeemer extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Uri uri = intent.getData();
        // The Market's INSTALL_REFERRER broadcast carries the campaign in its "referrer" extra.
        if (uri == null && intent.getStringExtra("referrer") != null) {
            // Prefixing "?" makes the referrer parse as a query string. For example
            // "utm_source=a&utm_campaign=XYZ" becomes "?utm_source=a&utm_campaign=XYZ", and
            // utm_campaign reads as "XYZ".
            uri = Uri.parse("?" + intent.getStringExtra("referrer"));
        }
        if (uri == null) {
            return;
        }
        Log.i("RewardRedeemer", "onReceive, uri = " + uri);
        String utmCampaign = uri.getQueryParameter("utm_campaign");
        // Both a missing and an empty campaign end here, so no request is sent.
        if (utmCampaign == null || "".equals(utmCampaign)) {
            return;
        }

        redeemReward(context, utmCampaign);
    }

    /**
     * On success it counts one more redeemed joker and starts PlayGame. On failure it only shows a
     * toast.
     */
    public static void redeemReward(final Context context, String rewardId) {
        redeemReward(context, new RedeemRewardResultReceiver() {
            @Override
            public void receiveRedeemRewardResult(boolean successful) {
                if (successful) {
                    LNRPrefs prefs = new LNRPrefs(context);
                    prefs.redeemedJokers.increment();
                    Intent playGameIntent = new Intent(context, PlayGame.class);
                    // The receiver's context is not an Activity, which needs a new task.
                    playGameIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(playGameIntent);
                } else {
                    Toast.makeText(context, "Checking for reward...", Toast.LENGTH_LONG).show();
                }
            }
        }, rewardId);
    }

    /**
     * The progress dialog stays up until the server answers. The Handler() binds to the calling
     * thread's Looper, so this must be called from a thread with a Looper, such as the UI thread.
     * The receiver runs there, and the dialog is dismissed after it.
     */
    public static void generateReward(final Activity activity, final GenerateRewardResultReceiver receiver) {
        final ProgressDialog dialog = new ProgressDialog(activity);
        dialog.setMessage("Loading...");
        dialog.show();

        final Handler handler = new Handler();

        Thread thread = new Thread() {
            @Override public void run() {
                String clientId = getDeviceIdentifier(activity);
                // The network call runs off the calling thread. The response may be null, and it
                // is passed to the receiver unchanged as the reward code.
                final String response = HttpUtil.getStringResult(
                        Constants.SCORE_SERVER + "generate_reward.php?client_id=" + clientId 
                        + "&program=" + ManifestReader.getPackageName(activity)
                        + "&program_version=" + ManifestReader.getShortVersionName(activity)
                        + "&program_data=joker", null);
                handler.post(new Runnable() {
                    public void run() {
                        receiver.receiveGenerateRewardResult(response);
                        dialog.dismiss();
                    }
                });
            }
        };
        thread.start();
    }

    /**
     * Uses the same thread-and-Handler pattern as generateReward. The reward id is URI-encoded
     * before it goes into the query, and any non-null response counts as success.
     */
    public static void redeemReward(final Context context, final RedeemRewardResultReceiver receiver, final String rewardId) {
        Toast.makeText(context, "Checking for reward...", Toast.LENGTH_LONG).show();
        
        final Handler handler = new Handler();

        Thread thread = new Thread() {
            @Override public void run() {
                String clientId = getDeviceIdentifier(context);
                final String response = HttpUtil.getStringResult(
                        Constants.SCORE_SERVER + "redeem_reward.php?client_id=" + clientId 
                        + "&reward_id=" + Uri.encode(rewardId), null);
                handler.post(new Runnable() {
                    public void run() {
                        receiver.receiveRedeemRewardResult(response != null);
                    }
                });
            }
        };
        thread.start();
    }

    /**
     * String concatenation turns a null ID into the text "null", so the hashing below never sees a
     * null string.
     */
    public static String getDeviceIdentifier(Context context) {
        final TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

        final String tmDevice, tmSerial, androidId;
        tmDevice = "" + tm.getDeviceId();
        tmSerial = "" + tm.getSimSerialNumber();
        androidId = "" + android.provider.Settings.Secure.getString(context.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);

        // The ANDROID_ID hash fills the high 64 bits. The device ID hash is shifted into the top
        // half of the low 64 bits and ORed with the SIM serial hash, so the same IDs always give
        // the same UUID.
        UUID deviceUuid = new UUID(androidId.hashCode(), ((long)tmDevice.hashCode() << 32) | tmSerial.hashCode());
        return deviceUuid.toString();
    }

    public interface GenerateRewardResultReceiver {
        public void receiveGenerateRewardResult(String rewardCode);
    }

    public interface RedeemRewardResultReceiver {
        public void receiveRedeemRewardResult(boolean successful);
    }
}
