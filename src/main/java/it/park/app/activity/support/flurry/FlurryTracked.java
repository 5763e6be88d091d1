/*
 * Forwards activity lifecycle callbacks and custom events from an ActivityDelegate to
 * TrackingUtil's static trackers. Any activity using it reports to both Flurry and EasyTracker,
 * and its onCreate must run first because that sets the shared tracker.
 */
package it.park.app.activity.support.flurry;

import android.app.Activity;
import android.os.Bundle;

import java.util.Map;

import name.belvilia.andutil.injection.ActivityDelegate;

public class FlurryTracked extends ActivityDelegate {
	@Override
	public void onCreate(Activity activity, Bundle savedInstanceState) {
		TrackingUtil.onCreate(activity);
	}

	@Override
	public void onStart(Activity activity) {
		TrackingUtil.onStart(activity);
	}

	@Override
	public void onStop(Activity activity) {
		TrackingUtil.onStop(activity);
	}

	@Override
	public void onRetainNonConfigurationInstance(Activity activity) {
		TrackingUtil.onRetainNonConfigurationInstance();
	}

	public void trackEvent(String event, Map<String, String> parameters) {
		TrackingUtil.trackEvent(event, parameters);
	}
}
