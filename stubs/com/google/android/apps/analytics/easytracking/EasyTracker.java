// A plain stand-in for the Google Analytics EasyTracker: it sends nothing, it only logs what it
// receives.
package com.google.android.apps.analytics.easytracking;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public class EasyTracker {
	private static final String LOG_TAG = "EasyTracker";

	private static EasyTracker sInstance;

	public static synchronized EasyTracker getTracker(Context context) {
		Log.i(LOG_TAG, "getTracker " + context);
		if (sInstance == null) {
			sInstance = new EasyTracker();
		}
		return sInstance;
	}

	public void trackActivityStart(Activity activity) {
		Log.i(LOG_TAG, "trackActivityStart " + activity);
	}

	public void trackActivityStop(Activity activity) {
		Log.i(LOG_TAG, "trackActivityStop " + activity);
	}

	public void trackActivityRetainNonConfigurationInstance() {
		Log.i(LOG_TAG, "trackActivityRetainNonConfigurationInstance");
	}

	public void trackEvent(String category, String action, String label, int value) {
		Log.i(LOG_TAG, "trackEvent " + category + ", " + action + ", " + label + ", " + value);
	}
}
