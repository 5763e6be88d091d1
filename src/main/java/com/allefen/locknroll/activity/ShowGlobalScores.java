/*
 * Shows worldwide scores limited to a time period picked in a spinner, and remembers the pick in
 * preferences. Each spinner position maps to an entry of SCORING_PERIODS. The last entry, -1,
 * means no time limit and also sets a version filter built from the pro package. requestScores
 * turns the period into an earliest timestamp and starts one GetOnlineScores query. Its result
 * goes through the same spinner, unavailable-dialog and receiveScores steps as the challenge list.
 */
package com.allefen.locknroll.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.allefen.locknroll.R;
import com.allefen.locknroll.activity.support.LNRApp;
import com.allefen.locknroll.activity.support.MarketUtil;
import com.allefen.locknroll.activity.support.ShowScoreList;

import java.util.Date;
import java.util.List;

import name.belvilia.andutil.scores.db.HighScore;
import name.belvilia.andutil.scores.global.GetOnlineScores;
import name.belvilia.andutil.util.DialogUtil;

public class ShowGlobalScores extends ShowScoreList implements GetOnlineScores.Result {

	/**
	 * Periods in milliseconds, indexed by spinner position: 1 hour, 1 day, 7 days, then -1 for no
	 * time limit.
	 */
	private static final long[] SCORING_PERIODS = new long[] {
		3600000L,
		86400000L,
		604800000L,
		-1L
	};
	private static final int MS_PER_HOUR = 60*60*1000;

	private static final int DIALOG_ID_PROGRESS = 0;
	private static final int DIALOG_ID_UNAVAILABLE = 1;
	/**
	 * The pro package name followed by ":%". It is used as the version filter only for the
	 * no-limit period.
	 */
	private static final String PRO_VERSION_LIKE = MarketUtil.PRO_PACKAGE + ":%";
	
	private TextView mEmptyMessage;
	private GetOnlineScores mRequest;
	private boolean mResumed;
    private boolean mRequestInProgress;
	private boolean mHasShownProgress;
	private boolean mHasShownUnavailable;
	/**
	 * Null for every period except the no-limit one, so only that query carries a version filter.
	 */
	private String versionLike;
	private long selectedScoringPeriod;


	@Override
	protected void onCreate(Bundle b) {
		super.onCreate(b);
		
		mEmptyMessage = (TextView) getListView().getEmptyView();
		
		Spinner scoringPeriodSelection = (Spinner) findViewById(R.id.scoring_period_spinner);
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(
                this, R.array.scoring_periods, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        scoringPeriodSelection.setAdapter(adapter);
        int lastWorldWideScoringPeriodSelection = LNRApp.getApp(this).getPrefs().lastWorldWideScoringPeriodSelection.get();
        // A stored index outside the adapter falls back to the first entry. For example, a stored
        // 5 with 4 entries selects 0.
        if (adapter.getCount() > lastWorldWideScoringPeriodSelection) {
        	scoringPeriodSelection.setSelection(lastWorldWideScoringPeriodSelection);
        	// The period is applied directly here because the listener is attached only
        	// afterwards.
        	selectScoringPeriod(lastWorldWideScoringPeriodSelection);
        } else {
        	scoringPeriodSelection.setSelection(0);
        	selectScoringPeriod(0);
        }
        scoringPeriodSelection.setVisibility(View.VISIBLE);
        scoringPeriodSelection.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int selection, long id) {
				selectScoringPeriod(selection);
				LNRApp.getApp(ShowGlobalScores.this).getPrefs().lastWorldWideScoringPeriodSelection.set(selection);
				// A selection made while not resumed still updates the period and the preference,
				// but fetches nothing.
				if (mResumed) {
					requestScores();
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) { }
		});
        
	}
	
	private void selectScoringPeriod(int selection) {
		selectedScoringPeriod = SCORING_PERIODS[selection];
		if (-1L == selectedScoringPeriod) {
			versionLike = PRO_VERSION_LIKE;
		} else {
			versionLike = null;
		}
	}
	
	@Override
	protected void requestScores() {
		mEmptyMessage.setText("");
		DialogUtil.safeShow(ShowGlobalScores.this, DIALOG_ID_PROGRESS);
        if (!mRequestInProgress) {
        	mRequestInProgress = true;
        	// The -1 sentinel is passed through unchanged. Any other period becomes now minus the
        	// period: for the day entry, now - 86400000.
        	long earliestTimeMS = selectedScoringPeriod;
        	if (-1L != selectedScoringPeriod) {
            	earliestTimeMS = new Date().getTime() - selectedScoringPeriod;
        	}
        	String level = ((LNRApp)getApplication()).getGameType().getHighScoreLevel();
        	mRequest = new GetOnlineScores(this, "Lock'N'Roll", level, earliestTimeMS, versionLike);
        	mRequest.startCheck(ShowGlobalScores.this);
        }
    }

	@Override
	protected void onPause() {
    	mResumed = false;
		super.onPause();
		if (mHasShownProgress) {
			DialogUtil.safeDismiss(ShowGlobalScores.this, DIALOG_ID_PROGRESS);
		}
		if (mHasShownUnavailable) {
			DialogUtil.safeDismiss(ShowGlobalScores.this, DIALOG_ID_UNAVAILABLE);
		}
	}

	@Override
	protected void onResume() {
		mResumed = true;
		super.onResume();
	}

	@Override
	public void onOnlineScoresResult(List<HighScore> scores) {
		// Clears the pending flag first, so a later requestScores can start a new query even after
		// a failure.
		mRequestInProgress = false;

		if (mHasShownProgress) {
			DialogUtil.safeDismiss(ShowGlobalScores.this, DIALOG_ID_PROGRESS);
		}

		// Null means the query failed. The unavailable dialog appears only while resumed, but the
		// empty-list text is set either way.
		if (scores == null) {
	        mEmptyMessage.setText(R.string.scores_unavailable);
			if (mResumed) {
				DialogUtil.safeShow(ShowGlobalScores.this, DIALOG_ID_UNAVAILABLE);
			}
		} else {
	        mEmptyMessage.setText(R.string.no_worldwide_scores_found);
			receiveScores(scores);
		}
	}
    
    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
            case DIALOG_ID_PROGRESS:
                // onCreateDialog runs only the first time an id is shown, so this marks the
                // spinner as existing for later dismissals.
                mHasShownProgress = true;
                ProgressDialog pd = new ProgressDialog(this);
                pd.setMessage(getString(R.string.loading_worldwide_scores));
                pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                // Cancelling the spinner finishes the activity.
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
