/*
 * Submits one HighScore to the score server as a form-encoded POST on a background thread and
 * reports success through the Result callback. postHighScore builds the body on the calling
 * thread, then a worker thread opens the connection, writes the body and reads the response code.
 * The outcome is passed back through mHandler, so the listener runs on the thread that created
 * this object. The flags are encoded as 1 or 0, the form GetOnlineScores reads back.
 */
package name.belvilia.andutil.scores.global;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;

import name.belvilia.andutil.Constants;
import name.belvilia.andutil.scores.db.HighScore;
import name.belvilia.andutil.util.ConnectionUtil;
import name.belvilia.andutil.util.HttpUtil;

public class SendOnlineScore {
    public interface Result {
        public void onOnlineScoreSubmitResult(boolean success);
    }

    private static final String SEED_PARAM = "&seed=";

    private static final String EMAIL_PARAM = "&email=";

    private static final String CHALLENGED_SCORE_ID_PARAM = "&challenged_score_id=";

    private static final String ALLOWS_CHALLENGE_PARAM = "&allows_challenge=";

    private static final String WON_CHALLENGE_PARAM = "&won_challenge=";

    private static final String SERVER_PAGE = "submit_score.php";

    /**
     * No leading "?" because these pairs form the request body, not a query string.
     */
    private static final String GAME_PARAM = "game=";

    private static final String LEVEL_PARAM = "&level=";

    private static final String PLAYER_PARAM = "&player=";

    private static final String TIME_PARAM = "&time=";

    private static final String SCORE_PARAM = "&score=";

    private static final String VERSION_PARAM = "&version=";

    private Result mListener;

    private String mGame;

    private String mLevel;

    /**
     * The success flag arrives boxed as a Boolean in msg.obj and is unboxed for notifyListener.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            Boolean success = (Boolean)msg.obj;
            notifyListener(success);
        }
    };

    public SendOnlineScore(Result listener, String game, String level) {
        mListener = listener;
        mGame = game;
        mLevel = level;
    }

    private void notifyListenerOnMainThread(boolean success) {
        Message msg = mHandler.obtainMessage(0, success);
        mHandler.sendMessage(msg);
    }

    private void notifyListener(boolean success) {
        if (mListener != null) {
            mListener.onOnlineScoreSubmitResult(success);
        }
    }

    public void postHighScore(Activity activity, HighScore score) {
        if (!ConnectionUtil.isOnline(activity))
        {
            // Offline failure is reported synchronously on the caller's thread, before any thread
            // is started.
            notifyListener(false);
            return;
        }

        // Built before the thread starts and final so the Runnable can read it; the text fields
        // are URL-encoded, while numbers and flags are appended directly, e.g.
        // "...&score=120&allows_challenge=1&won_challenge=0".
        final String data =
                GAME_PARAM + HttpUtil.encode(mGame) +
                LEVEL_PARAM + HttpUtil.encode(mLevel) +
                PLAYER_PARAM + HttpUtil.encode(score.getPlayer()) +
                EMAIL_PARAM + HttpUtil.encode(score.getEmail()) +
                VERSION_PARAM + HttpUtil.encode(score.getVersion()) +
                TIME_PARAM + score.getTime().getTime() +
                SCORE_PARAM + score.getScore() +
                CHALLENGED_SCORE_ID_PARAM + score.getChallengedScoreId() +
                SEED_PARAM + score.getSeed() +
                ALLOWS_CHALLENGE_PARAM + encodeBoolean(score.isAllowsChallenge()) +
                WON_CHALLENGE_PARAM + encodeBoolean(score.isWonChallenge());

        new Thread(new Runnable() {
            public void run()
            {
                URL url;
                int responseCode;
                try
                {
                    url = new URL(Constants.SCORE_SERVER + SERVER_PAGE);
                    Log.i("AndUtil", "SendOnlineScore#postHighScore: updating online score via URL = " + url);
                    Log.i("AndUtil", "SendOnlineScore#postHighScore: updating online score with data = " + data);

                    HttpURLConnection urlConnection = (HttpURLConnection)url.openConnection();
                    // Enabling output makes HttpURLConnection send the body, which turns the
                    // request into a POST.
                    urlConnection.setDoOutput(true);
                    urlConnection.connect();
                    try {
                        OutputStreamWriter out =
                                new OutputStreamWriter(urlConnection.getOutputStream());
                        try {
                            out.write(data);
                        }
                        finally {
                            out.close();
                        }
                        // The response code is read only after the writer is closed, so the whole
                        // body has been sent before the reply is awaited.
                        responseCode = urlConnection.getResponseCode();
                        Log.i("AndUtil", "SendOnlineScore#postHighScore: online score update response code = " + responseCode);
                    }
                    finally {
                        // Runs whether writing or reading the response fails, so the connection is
                        // released on every path.
                        urlConnection.disconnect();
                    }
                }
                catch (IOException e) {
                    Log.e("AndUtil", "SendOnlineScore#postHighScore: error updating online scores.", e);
                    notifyListenerOnMainThread(false);
                    return;
                }
                // Only HTTP 200 counts as success; any other status, including other 2xx codes,
                // reports false.
                notifyListenerOnMainThread(responseCode == HttpURLConnection.HTTP_OK);
            }
        }).start();
    }

    private static final String encodeBoolean(boolean b) {
        return b ? "1" : "0";
    }

}
