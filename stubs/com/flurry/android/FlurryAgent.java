// A plain stand-in for the Flurry analytics agent: it sends nothing, it only logs what it receives.
package com.flurry.android;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class FlurryAgent {
	private static final String LOG_TAG = "FlurryAgent";

	public static void onStartSession(Context context, String apiKey) {
		Log.i(LOG_TAG, "onStartSession " + context + ", " + apiKey);
	}

	public static void onEndSession(Context context) {
		Log.i(LOG_TAG, "onEndSession " + context);
	}

	public static void onEvent(String eventId) {
		Log.i(LOG_TAG, "onEvent " + eventId);
	}

	public static void onEvent(String eventId, Map<String, String> parameters) {
		Log.i(LOG_TAG, "onEvent " + eventId + ", " + parameters);
	}

	public static void setCaptureUncaughtExceptions(boolean capture) {
		Log.i(LOG_TAG, "setCaptureUncaughtExceptions " + capture);
	}
}
