/*
 * Loads the stored scores for the current game type's level from the app's data and hands them to
 * receiveScores in the same call, with no spinner and no failure path.
 */
package com.allefen.locknroll.activity;

import android.os.Bundle;

import com.allefen.locknroll.activity.support.LNRApp;
import com.allefen.locknroll.activity.support.ShowScoreList;

import java.util.List;

import name.belvilia.andutil.scores.db.HighScore;

public class ShowLocalScores extends ShowScoreList {

	@Override
	protected void onCreate(Bundle b) {
		super.onCreate(b);
	}
	
    @Override
    protected void requestScores() {
    	String level = ((LNRApp)getApplication()).getGameType().getHighScoreLevel();
    	List<HighScore> scores = LNRApp.getApp(this).getData().getScores("Lock'N'Roll", level);
        receiveScores(scores);
    }
    
}
