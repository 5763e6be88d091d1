/*
 * Static wrapper that sends lifecycle and event data to two analytics back ends at once:
 * FlurryAgent and one shared EasyTracker. onCreate stores the tracker that every other method
 * uses, so it has to run before them. onStart opens a Flurry session and onStop closes it.
 */
package it.park.app.activity.support.flurry;

import android.app.Activity;
import android.content.Context;

import com.flurry.android.FlurryAgent;
import com.google.android.apps.analytics.easytracking.EasyTracker;

import java.util.Map;

public class TrackingUtil {
	/**
	 * Null until the first onCreate call, and replaced on each later one.
	 */
	private static EasyTracker mTracker;

	public static void onCreate(Activity a) {
		mTracker = EasyTracker.getTracker(a);
	}
	
	public static void trackButtonClick(String btnId) {
		mTracker.trackEvent("Clicks",	// Category
                "Button",				// Action
                btnId,					// Label
                0);						// Value
		
		FlurryAgent.onEvent("Clicked " + btnId);
	}

	public static void onStart(Activity a) {
		Context context = a.getApplicationContext();
		
		// A Flurry session opens only when the Application supplies a key through
		// FlurryTrackedApp; the EasyTracker start is recorded either way.
		if (context instanceof FlurryTrackedApp) {
			FlurryAgent.onStartSession(a, ((FlurryTrackedApp) context).getFlurryKey());
			FlurryAgent.onEvent(a.getClass().getSimpleName() + " Activity started");
		}

		mTracker.trackActivityStart(a);
	}

	public static void onRetainNonConfigurationInstance() {
		mTracker.trackActivityRetainNonConfigurationInstance();
	}

	public static void onStop(Activity a) {
		FlurryAgent.onEvent(a.getClass().getSimpleName() + " Activity stopped");
		FlurryAgent.onEndSession(a);

		mTracker.trackActivityStop(a);
	}

	/**
	 * Tracks the supplied event on All trackers.
	 * 
	 * @param eventId
	 * @param eventData
	 */
	public static void trackEvent(String eventId, Map<String, String> eventData) {
		FlurryAgent.onEvent(eventId, eventData);
		// EasyTracker gets only the event id; the parameter map goes to Flurry alone.
		mTracker.trackEvent(eventId, null, null, 0);
	}
}
