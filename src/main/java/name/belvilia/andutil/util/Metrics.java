/*
 * Wraps FlurryAgent so that an activity opens a session at its start and closes it at its stop.
 * The two calls must be paired for each activity, or the session does not end.
 */
package name.belvilia.andutil.util;

import android.app.Activity;

import com.flurry.android.FlurryAgent;

/**
 * Opens and closes a Flurry session with the given API key around an activity's start and stop.
 */
public class Metrics {
	/**
	 * Passed on every session start.
	 */
	private final String mApiKey;

	public Metrics(String apiKey) {
		mApiKey = apiKey;
	}

	public void trackActivityStart(Activity activity) {
		FlurryAgent.onStartSession(activity, mApiKey);
	}

	public void trackActivityStop(Activity activity) {
		FlurryAgent.onEndSession(activity);
	}
}
