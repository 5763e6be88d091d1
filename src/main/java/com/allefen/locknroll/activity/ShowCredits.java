/*
 * Credits screen that links the game-design text and logo to one website and the programming text
 * to another, and reports its start and stop to metrics.
 */
package com.allefen.locknroll.activity;

import android.app.Activity;
import android.os.Bundle;

import com.allefen.locknroll.Constants;
import com.allefen.locknroll.R;
import com.allefen.locknroll.activity.support.GameActivityUtil;

import name.belvilia.andutil.util.ViewUtil;

public class ShowCredits extends Activity {
	
	private GameActivityUtil mUtil;
    
	@Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        
        mUtil = GameActivityUtil.setupGameActivity(this);

        // The layout goes in first because the click setup below refers to view IDs from it.
        setContentView(R.layout.show_credits);
        ViewUtil.setWebsiteClick(this, R.id.show_credits_game_design_text, Constants.CANNED_BANANAS_SITE);
        ViewUtil.setWebsiteClick(this, R.id.show_credits_game_design_logo, Constants.CANNED_BANANAS_SITE);
        ViewUtil.setWebsiteClick(this, R.id.show_credits_programming_text, 
        		name.belvilia.andutil.Constants.NEATO_CODE_WEBSITE_URI);
    }
	
	@Override
	protected void onStop() {
		// Stop is tracked before super.onStop, mirroring onStart, which tracks after
		// super.onStart.
		mUtil.getMetrics().trackActivityStop(this);
		super.onStop();
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		mUtil.getMetrics().trackActivityStart(this);
	}
}
