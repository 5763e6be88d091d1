/*
 * Lists the online responses to one challenged score, and lets the player take up the challenge.
 * onCreate requires three extras (score, score id and seed) and finishes if any is absent.
 * requestScores shows a spinner and starts one GetOnlineScores query keyed by the score id.
 * onOnlineScoresResult closes the spinner and either reports failure or passes the list to
 * receiveScores. The header tap and the challenge menu item both launch PlayGame with the same
 * seed, score and id.
 */
package com.allefen.locknroll.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.allefen.locknroll.Constants;
import com.allefen.locknroll.R;
import com.allefen.locknroll.activity.support.LNRApp;
import com.allefen.locknroll.activity.support.SaveStateUtil;
import com.allefen.locknroll.activity.support.ShowScoreList;

import it.park.app.activity.support.flurry.FlurryTracked;

import java.util.List;

import name.belvilia.andutil.scores.db.HighScore;
import name.belvilia.andutil.scores.global.GetOnlineScores;
import name.belvilia.andutil.util.ALog;
import name.belvilia.andutil.util.DialogUtil;

public class SeeChallengeResponses extends ShowScoreList implements GetOnlineScores.Result {

	private static final int DIALOG_ID_PROGRESS = 0;
	private static final int DIALOG_ID_UNAVAILABLE = 1;
	
	/**
	 * These three values come from the launching intent and are sent back out unchanged when
	 * PlayGame is started.
	 */
	private Long challengedScore;
	private Long challengedScoreId = null;
	private Long seed;
	private TextView mEmptyMessage;
	private GetOnlineScores mRequest;
	/**
	 * True only between onResume and onPause, so the unavailable dialog is never shown while the
	 * screen is hidden.
	 */
	private boolean mResumed;
    /**
     * Stops a second query from starting while one is pending. onOnlineScoresResult clears it.
     */
    private boolean mRequestInProgress;
	/**
	 * Set when a dialog is first created, so dismissals are only tried for dialogs that exist.
	 */
	private boolean mHasShownProgress;
	private boolean mHasShownUnavailable;
	
	// FLURRY METRICS
	private static final String FLURRY_EVENT_CHALLENGING_SCORE = "Challenging score";
	
	protected FlurryTracked mMetrics;
	// END FLURRY METRICS

    public SeeChallengeResponses() {
    	super();
    	mMetrics = delegate(new FlurryTracked());
    }

    @Override
    protected boolean showChallengeScores() {
    	return false;
    }
	
    @Override
	protected void onCreate(Bundle b) {
		super.onCreate(b);
		mEmptyMessage = (TextView) getListView().getEmptyView();

		Intent i = getIntent();
		// Without an intent or extras, the checks and the header setup are all skipped.
		if (i != null && i.getExtras() != null) {
			Bundle extras = i.getExtras();
			// containsKey is needed because getLongExtra returns its default of 0 when the key is
			// absent, which can't be told apart from a real 0.
			if (!extras.containsKey(Constants.CHALLENGED_SCORE_EXTRA_KEY)) {
				ALog.e("Missing challenged score extra.");
				finish();
				return;
			}
			challengedScore = i.getLongExtra(Constants.CHALLENGED_SCORE_EXTRA_KEY, 0);
			if (!extras.containsKey(Constants.CHALLENGED_SCORE_ID_EXTRA_KEY)) {
				ALog.e("Missing challenged score ID extra.");
				finish();
				return;
			}
			challengedScoreId = i.getLongExtra(Constants.CHALLENGED_SCORE_ID_EXTRA_KEY, 0);
			if (!extras.containsKey(Constants.SEED_EXTRA_KEY)) {
				ALog.e("Missing challenged score seed extra.");
				finish();
				return;
			}
			seed = i.getLongExtra(Constants.SEED_EXTRA_KEY, 0);

			((TextView)findViewById(R.id.show_high_scores_header)).setText(getString(R.string.challenge_score_header, challengedScore));
			findViewById(R.id.show_high_scores_content).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onChallengeScoreClicked();
				}
			});
		}
		
	}
    
	private void onChallengeScoreClicked() {
		mMetrics.trackEvent(FLURRY_EVENT_CHALLENGING_SCORE, null);
		
        // Saved state is cleared before the new game starts, so the challenge begins from its
        // seed.
        SaveStateUtil.clearState(this);

		Intent i = new Intent(SeeChallengeResponses.this, PlayGame.class);
		i.putExtra(Constants.SEED_EXTRA_KEY, seed);
		i.putExtra(Constants.CHALLENGED_SCORE_EXTRA_KEY, challengedScore);
		i.putExtra(Constants.CHALLENGED_SCORE_ID_EXTRA_KEY, challengedScoreId);
		// CLEAR_TOP clears any activities above an existing PlayGame in the task. finish() then
		// removes this screen as well.
		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(i);
		finish();
	}
    
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
	    MenuInflater inflater = getMenuInflater();
	    inflater.inflate(R.menu.show_challenges_menu, menu);
	    return true;
	}
    
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    if (item.getItemId() == R.id.menu_item_done) {
	    	finish();
	    	return true;
	    }
	    if (item.getItemId() == R.id.menu_item_challenge) {
	    	onChallengeScoreClicked();
	    	return true;
	    }
	    return super.onOptionsItemSelected(item);
	}

	@Override
	protected void requestScores() {
		// Blanks the empty-list text while loading, so a stale message doesn't show under the
		// spinner.
		mEmptyMessage.setText("");
		// The spinner is shown even when a query is already pending. A repeat call redisplays it
		// but starts no second request.
		DialogUtil.safeShow(SeeChallengeResponses.this, DIALOG_ID_PROGRESS);
        if (!mRequestInProgress) {
        	mRequestInProgress = true;
        	
        	String level = ((LNRApp)getApplication()).getGameType().getHighScoreLevel();
        	mRequest = new GetOnlineScores(this, "Lock'N'Roll", level, challengedScoreId);
        	mRequest.startCheck(SeeChallengeResponses.this);
        }
    }
    
    @Override
	protected void onPause() {
    	mResumed = false;
		super.onPause();
		if (mHasShownProgress) {
			DialogUtil.safeDismiss(SeeChallengeResponses.this, DIALOG_ID_PROGRESS);
		}
		if (mHasShownUnavailable) {
			DialogUtil.safeDismiss(SeeChallengeResponses.this, DIALOG_ID_UNAVAILABLE);
		}
	}

	@Override
	protected void onResume() {
		mResumed = true;
		super.onResume();
	}

	@Override
	public void onOnlineScoresResult(List<HighScore> scores) {
		mRequestInProgress = false;

		if (mHasShownProgress) {
			DialogUtil.safeDismiss(SeeChallengeResponses.this, DIALOG_ID_PROGRESS);
		}

		// A null list means the query failed. A non-null list, even an empty one, sets the "no
		// challenges" text that the empty view shows.
		if (scores == null) {
	        mEmptyMessage.setText(R.string.scores_unavailable);
			if (mResumed) {
				DialogUtil.safeShow(SeeChallengeResponses.this, DIALOG_ID_UNAVAILABLE);
			}
		} else {
	        mEmptyMessage.setText(R.string.no_challenges_found);
			receiveScores(scores);
		}
	}
    
    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
            case DIALOG_ID_PROGRESS:
                // onCreateDialog runs only the first time an id is shown, so the flag records that
                // this dialog now exists.
                mHasShownProgress = true;
                ProgressDialog pd = new ProgressDialog(this);
                pd.setMessage(getString(R.string.loading_worldwide_scores));
                pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                // Cancelling the spinner, for example with Back, leaves the screen rather than
                // leaving it empty.
                pd.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						finish();
					}
                });
                return pd;
            case DIALOG_ID_UNAVAILABLE:
            	mHasShownUnavailable = true;
                return new AlertDialog.Builder(this).setMessage(R.string.scores_unavailable)
                		.setPositiveButton(R.string.menu_close, null)
                		.create();
            default:
                return super.onCreateDialog(id);
        }
    }
}
