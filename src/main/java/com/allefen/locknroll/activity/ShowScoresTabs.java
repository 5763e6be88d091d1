/*
 * Tab host holding the local and worldwide score activities, reopening on whichever tab the player
 * last chose by saving each tab change to preferences.
 */
package com.allefen.locknroll.activity;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TabHost;

import com.allefen.locknroll.activity.support.GameActivityUtil;

public class ShowScoresTabs extends TabActivity {

	/**
	 * Tags for the two tabs; these are also the values stored as the last scores tab.
	 */
	public static final String LOCAL_TAB = "LOCAL_TAB";
	public static final String GLOBAL_TAB = "GLOBAL_TAB";
	
	private GameActivityUtil mUtil;
	
    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        
        mUtil = GameActivityUtil.setupGameActivity(this);
        
        final TabHost tabs = getTabHost();
        
        tabs.addTab(tabs.newTabSpec(LOCAL_TAB)
                .setIndicator("Local")
                .setContent(new Intent(this, ShowLocalScores.class)));
        
        tabs.addTab(tabs.newTabSpec(GLOBAL_TAB)
                .setIndicator("Worldwide")
                .setContent(new Intent(this, ShowGlobalScores.class)));
        
        // When nothing was saved yet, the get returns null and the host stays on its first added
        // tab, Local.
        String lastTab = mUtil.getPrefs().lastScoresTab.get();
        if (null != lastTab) {
        	tabs.setCurrentTabByTag(lastTab);
        }
        
        // Registered after the restore so the restoring switch does not itself write the
        // preference; later switches store the new tab's tag.
        tabs.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
        	
        	@Override
        	public void onTabChanged(String tabId) {
        		mUtil.getPrefs().lastScoresTab.set(tabId);
        	}
        });
    }
    
	@Override
	protected void onStop() {
		mUtil.getMetrics().trackActivityStop(this);
		super.onStop();
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		mUtil.getMetrics().trackActivityStart(this);
	}
}
