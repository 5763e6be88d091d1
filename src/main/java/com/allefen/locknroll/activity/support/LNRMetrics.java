/*
 * Metrics subclass whose constructor only hands the base class API_KEY, which is set to
 * REAL_API_KEY.
 */
package com.allefen.locknroll.activity.support;

import name.belvilia.andutil.util.Metrics;

public class LNRMetrics extends Metrics {
	
	private static final String REAL_API_KEY = "YOUR_FLURRY_API_KEY";
	private static final String DEV_API_KEY = "YOUR_FLURRY_DEV_API_KEY";
	private static final String API_KEY = REAL_API_KEY;

	public LNRMetrics() {
		super(API_KEY);
	}
}
