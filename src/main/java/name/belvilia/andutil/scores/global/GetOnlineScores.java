/*
 * Fetches a game level's online high scores from the score server on a background thread and hands
 * them back through the Result callback. startCheck builds a query URL from the game, the level
 * and whichever optional filters a constructor set, then posts it through HttpJsonPost and turns
 * each JSON object in the reply into a HighScore. The result is sent through mHandler, so the
 * callback runs on the thread that created this object rather than on the worker thread. The
 * listener gets null on any failure and a list, possibly empty, on success.
 */
package name.belvilia.andutil.scores.global;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import name.belvilia.andutil.Constants;
import name.belvilia.andutil.scores.db.HighScore;
import name.belvilia.andutil.util.ALog;
import name.belvilia.andutil.util.ConnectionUtil;
import name.belvilia.andutil.util.HttpUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetOnlineScores {
    /**
     * Receives the parsed scores, or null when the device is offline, the request returns no
     * array, or the URL or a required JSON field fails.
     */
    public interface Result {
        public void onOnlineScoresResult(List<HighScore> onlineScores);
    }

    private static final String CHALLENGED_SCORE_ID_PARAM = "&challenged_score_id=";

    private static final String SERVER_PAGE = "scores.php";

    private static final String GAME_PARAM = "?game=";

    private static final String LEVEL_PARAM = "&level=";

    private static final String EARLIEST_TIME_MS_PARAM = "&earliestTimeMS=";

    private static final String VERSION_LIKE_PARAM = "&versionLike=";

    private Result mListener;

    private String mGame;

    private String mLevel;

    /**
     * -1 means no earliest-time filter, so passing -1 to the five-argument constructor also leaves
     * the parameter out of the URL.
     */
    private long mEarliestTimeMS = -1;

    private Long mChallengedScoreId;

    private String mVersionLike;

    /**
     * The no-argument Handler binds to the looper of the constructing thread, so build this object
     * on the UI thread if callbacks must run there.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            @SuppressWarnings("unchecked")
            List<HighScore> onlineScores = (List<HighScore>)msg.obj;
            notifyListener(onlineScores);
        }
    };

    public GetOnlineScores(Result listener, String game, String level) {
        mListener = listener;
        mGame = game;
        mLevel = level;
    }

    /**
     * The list travels in msg.obj and is cast back in handleMessage, which then calls
     * notifyListener on the handler's thread.
     */
    private void notifyListenerOnMainThread(List<HighScore> onlineScores) {
        Message msg = mHandler.obtainMessage(0, onlineScores);
        mHandler.sendMessage(msg);
    }

    private void notifyListener(List<HighScore> onlineScores) {
        if (mListener != null) {
            mListener.onOnlineScoresResult(onlineScores);
        }
    }

    public GetOnlineScores(Result listener, String game, String level, long earliestTimeMS,
            String versionLike) {
        this(listener, game, level);
        mEarliestTimeMS = earliestTimeMS;
        mVersionLike = versionLike;
    }

    public GetOnlineScores(Result listener, String game, String level, Long challengedScoreId) {
        this(listener, game, level);
        mChallengedScoreId = challengedScoreId;
    }

    public void startCheck(Activity activity) {
        if (!ConnectionUtil.isOnline(activity))
        {
            // Offline results are reported synchronously, before startCheck returns and on the
            // caller's thread.
            notifyListener(null);
            return;
        }

        new Thread(new Runnable() {
            public void run()
            {
                List<HighScore> onlineScores = new ArrayList<HighScore>();

                try {
                    // For example, with the earliest-time constructor and 1000 ms the spec ends in
                    // "scores.php?game=G&level=L&earliestTimeMS=1000"; only mVersionLike is passed
                    // through HttpUtil.encode.
                    String spec = Constants.SCORE_SERVER + SERVER_PAGE + GAME_PARAM + mGame + LEVEL_PARAM + mLevel;
                    if (-1 != mEarliestTimeMS) {
                        spec += EARLIEST_TIME_MS_PARAM + mEarliestTimeMS;
                    }
                    if (mVersionLike != null) {
                        spec += VERSION_LIKE_PARAM + HttpUtil.encode(mVersionLike);
                    }
                    if (mChallengedScoreId != null) {
                        spec += CHALLENGED_SCORE_ID_PARAM + mChallengedScoreId;
                    }
                    URL url = new URL(spec);

                    ALog.i("Retrieving scores with URL: " + url);

                    JSONArray jsonArray =
                            HttpJsonPost.sendHttpPost(url.toString(), null);

                    // A null array is reported as failure, unlike an empty array, which yields an
                    // empty list.
                    if (jsonArray == null) {
                        notifyListenerOnMainThread(null);
                        return;
                    }

                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject json = jsonArray.getJSONObject(i);
                        long id = json.getLong("id");
                        String player = json.getString("player");
                        String version = null;
                        Date time = null;
                        // Time is optional: if it is missing or not a long, the score keeps a null
                        // time instead of failing the whole fetch.
                        try {
                            long t = json.getLong("time");
                            time = new Date(t);
                        } catch (JSONException ignore) {
                        }
                        // These fields are required; a missing one throws JSONException, which
                        // discards every score parsed so far and reports null.
                        long score = json.getLong("score");
                        version = json.getString("version");
                        Long seed = getLongOrNull(json, "seed");
                        Long challengedScoreId = getLongOrNull(json, "challenged_score_id");
                        // Only the integer 1 means true, matching the "1"/"0" that SendOnlineScore
                        // writes.
                        boolean allowsChallenge = 1 == json.getInt("allows_challenge");
                        boolean wonChallenge = 1 == json.getInt("won_challenge");
                        onlineScores.add(new HighScore(id, mGame,
                                mLevel, player, null, time, score, version, false, seed,
                                challengedScoreId, allowsChallenge, wonChallenge));
                    }
                } catch (MalformedURLException e) {
                    Log.e("AndUtil", "GetOnlineScores#startCheck: error retreiving global scores.", e);
                    notifyListenerOnMainThread(null);
                    return;
                } catch (JSONException e) {
                    Log.e("AndUtil", "GetOnlineScores#startCheck: error retreiving global scores.", e);
                    notifyListenerOnMainThread(null);
                    return;
                }

                // Reached only when the loop finished, so the listener sees either every score or
                // none.
                notifyListenerOnMainThread(onlineScores);
            }
        }).start();
    }

    /**
     * Missing keys and JSON nulls give null quietly; a value that is present but not a long logs a
     * warning and also gives null rather than aborting the fetch.
     */
    private static Long getLongOrNull(JSONObject json, String name) {
        if (json.has(name) && !json.isNull(name)) {
            try {
                return json.getLong(name);
            }
            catch (JSONException e) {
                Log.w("AndUtil", "Error getting Long " + name + ".", e);
            }
        }
        return null;
    }
}
