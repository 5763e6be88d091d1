/*
 * Base activity for game screens that shows a game's state in a shared set of views. Construction
 * registers activity behaviors and a metrics delegate. onCreate reads the game type from the
 * application, inflates the subclass's layout, wraps it in PlayGameViews and paints the window
 * black. The input callbacks are empty hooks that subclasses override. setScore and updateDisplay
 * copy the score, power-up counts, button states and remaining time from mGame into whichever of
 * those views the layout actually has.
 */
package com.allefen.locknroll.activity;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;

import com.allefen.locknroll.R;
import com.allefen.locknroll.activity.support.GameType;
import com.allefen.locknroll.activity.support.LNRApp;
import com.allefen.locknroll.activity.support.PlayGameViews;
import com.allefen.locknroll.model.Game;
import com.allefen.locknroll.model.UIEvents;
import com.allefen.locknroll.view.DieSocket;

import it.park.app.activity.support.flurry.FlurryTracked;

import name.belvilia.andutil.injection.DelegatingActivity;
import name.belvilia.andutil.util.ALog;
import name.belvilia.andutil.util.MemoryUtil;

public abstract class AbstractGameViewActivity extends DelegatingActivity {
	private static final String LOG_TAG = "AbstractGameViewActivity";

	public FlurryTracked mMetrics;
	protected GameType mGameType;

	public Game mGame;

	protected UIEvents mUiEvents;
	
	protected LNRApp app;

	public PlayGameViews mViews;

	{
		// The instance initializer runs at construction, so the metrics delegate is registered
		// before any lifecycle callback reaches it.
		LNRApp.setupActivityBehaviors(this);
		mMetrics = delegate(new FlurryTracked());
	}

	protected abstract int getLayout();

	@Override
	public void onCreate(Bundle b) {
		ALog.m(b);
		
		app = (LNRApp)getApplicationContext();

		mGameType = app.getGameType();

		mUiEvents = new UIEvents();
		
		super.onCreate(b);
		
		System.gc();
		// getLayout comes from the subclass, and the layout must be inflated before PlayGameViews
		// is built from it on the next step.
		MemoryUtil.retryingSetContentView(this, getLayout());
		
		mViews = new PlayGameViews(this);

		getWindow().setBackgroundDrawable(new ColorDrawable(Color.BLACK));
	}
	
	public void onRollButtonClicked() {
	}
	
	public void onUndoButtonClicked() {
	}
	
	public void onMenuButtonClicked() {
	}
	
	public void pickUpDie(DieSocket socket, float x, float y) {
	}
	
	public void dragPickedUpDie(float x, float y) {
	}
	
	public void dropPickedUpDie(float x, float y) {
	}

	public void onUnlockButtonClicked(boolean buying) {
	}
	
	public void onFreezeButtonClicked() {
	}
	
	public void onBombButtonClicked() {
	}

	/**
	 * With no game, this shows 0 and no challenged score whatever score was passed in. Otherwise
	 * it passes the game's challenged score along and refreshes the completed arrangements.
	 */
	public void setScore(long score) {
		if (mGame == null) {
			mViews.mScore.setScoreValue(0L, null, null);
		} else {
			mViews.mScore.setScoreValue(score, mGame.getChallengedScore(), null);
			mViews.updateCompletedArrangements();
		}
	}

	/**
	 * Needs a non-null mGame whenever any counter, button or timer view is present. Views the
	 * layout lacks are null and are skipped.
	 */
	public void updateDisplay() {
		mViews.invalidate();

		if (mViews.mUnlockCounter != null) {
			// A count of zero shows the "buy" text instead of the number. The freeze and bomb
			// counters below follow the same rule.
			if (mGame.mData.mUnlockPowerupCount == 0) {
				mViews.mUnlockCounter.setTextValue(getString(R.string.buy));
			} else {
				mViews.mUnlockCounter.setScoreValue(mGame.mData.mUnlockPowerupCount, null, null);
			}
		}
		if (mViews.mUnlockButton != null) {
			mViews.mUnlockButton.setEnabled(mGame.canUnlock());
		}
		if (mViews.mFreezeCounter != null) {
			if (mGame.mData.mFreezePowerupCount == 0) {
				mViews.mFreezeCounter.setTextValue(getString(R.string.buy));
			} else {
				mViews.mFreezeCounter.setScoreValue(mGame.mData.mFreezePowerupCount, null, null);
			}
		}
		if (mViews.mFreezeButton != null) {
			mViews.mFreezeButton.setEnabled(!mGame.isOver());
		}
		if (mViews.mBombCounter != null) {
			if (mGame.mData.mBombPowerupCount == 0) {
				mViews.mBombCounter.setTextValue(getString(R.string.buy));
			} else {
				mViews.mBombCounter.setScoreValue(mGame.mData.mBombPowerupCount, null, null);
			}
		}
		if (mViews.mBombButton != null) {
			mViews.mBombButton.setEnabled(!mGame.isOver());
		}
    	if (mViews.mRemainingTime != null) {
    		// Rounds up to whole seconds: 1500 ms gives 1.5 and shows 2, 1 ms shows 1, and 0 ms
    		// shows 0.
    		long remainingS = (long)Math.ceil(mGame.getRemainingMs() / 1000f);
    		mViews.mRemainingTime.setScoreValue(remainingS, null, null);
    	}
	}

	public void onGreeLoginBarClicked() {
	}
	
	public void onShareJokerButtonClicked() {
	}

}
