/*
 * Opened with a URI, this activity reads its reward_id query parameter, hands the id to
 * RewardRedeemer and finishes at once without showing any screen of its own.
 */
package com.allefen.locknroll.activity;

import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.allefen.locknroll.activity.support.LNRApp;
import com.allefen.locknroll.activity.support.RewardRedeemer;

import it.park.app.activity.support.flurry.FlurryTracked;

import name.belvilia.andutil.injection.DelegatingActivity;

public class RedeemRewardActivity extends DelegatingActivity {
	private final static String LOG_TAG = "RedeemRewardActivity";
	
	protected FlurryTracked mMetrics;
	
	{
		LNRApp.setupActivityBehaviors(this);
		mMetrics = delegate(new FlurryTracked());
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Uri uri = getIntent().getData();
		Log.i(LOG_TAG, "onCreate, uri = " + uri);
		
		String rewardId = uri.getQueryParameter("reward_id");
		// A missing or empty reward_id ends the activity without redeeming anything.
		if (rewardId == null || "".equals(rewardId)) {
			finish();
			return;
		}
		
		RewardRedeemer.redeemReward(this, rewardId);
		
		// Finishing right after redemption keeps this activity from staying on the back stack.
		finish();
	}

}
