/*
 * Base screen for online score lists. Each onResume asks the subclass to fetch scores through
 * requestScores, and the subclass hands the list back through receiveScores, which installs an
 * adapter that binds rank, score, player, time, a pro icon and a challenge button per row. Because
 * it does not extend ListActivity, it rebuilds that class's list handling: onContentChanged finds
 * the android.R.id.list ListView, attaches the empty view and click listener, and posts a focus
 * request. ensureList sets a default layout when the list is reached before any content.
 */
package com.allefen.locknroll.activity.support;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.allefen.locknroll.Constants;
import com.allefen.locknroll.R;
import com.allefen.locknroll.activity.PlayGame;
import com.allefen.locknroll.activity.SeeChallengeResponses;

import it.park.app.activity.support.flurry.FlurryTracked;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.List;

import name.belvilia.andutil.fonts.ActionBarStyler;
import name.belvilia.andutil.injection.DelegatingActivity;
import name.belvilia.andutil.scores.db.HighScore;
import name.belvilia.andutil.util.MemoryUtil;
import name.belvilia.andutil.util.ViewUtil;

/**
 * Displays a list of the scores uploaded online for this App's web server.
 */
public abstract class ShowScoreList extends DelegatingActivity {
    /**
     * Formats each row's score time as month/day/year with a 24-hour clock.
     */
    private static final DateFormat DATE_FORMAT = new SimpleDateFormat("MM/dd/yyyy HH:mm");

    protected ListAdapter mAdapter;
    protected ListView mList;

    protected FlurryTracked mMetrics;
    
    /**
     * Runs at construction, before onCreate, so the shared behaviors and the metrics delegate are
     * in place for the whole lifecycle.
     */
    public ShowScoreList() {
    	LNRApp.setupActivityBehaviors(this);
    	mMetrics = delegate(new FlurryTracked());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        new ActionBarStyler(this).style(true, LNRApp.getApp(this).actionBarTextAdjustor);
        
        MemoryUtil.retryingSetContentView(this, R.layout.show_high_scores);

        // May be null; a pro row's icon then gets no click listener.
        viewProIntent = MarketUtil.getViewProOnMarketIntent(this);
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.finish_only_menu, menu);
        return true;
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Create new task stack so this Activity returns to PlayGame
            Intent intent = new Intent(this, PlayGame.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            finish();
            return true;
        } else if (item.getItemId() == R.id.menu_item_done) {
            finish();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so scores are fetched again each time the screen returns.
        requestScores();
    }
    
    protected abstract void requestScores();
    
    /**
     * Replaces any earlier adapter with one over the given list.
     */
    public void receiveScores(final List<HighScore> scores) {
        final LayoutInflater inflater = getLayoutInflater();
        
        setListAdapter(new ArrayAdapter<HighScore>(this, android.R.layout.simple_list_item_1, scores) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View row;
                if (convertView != null) {
                    row = convertView;
                } else {
                    // Rows are recycled, so every branch below must reset the visibility and
                    // listeners of both the pro icon and the challenge button.
                    row = inflater.inflate(R.layout.show_high_scores_row, null);
                }
                
                final HighScore score = scores.get(position);
                
                // Ranks start at 1, so position 0 shows as rank 1.
                ViewUtil.setText(row, R.id.show_high_scores_row_rank, position + 1);
                ViewUtil.setText(row, R.id.show_high_scores_row_score, score.getScore());
                ViewUtil.setText(row, R.id.show_high_scores_row_player, getString(R.string.show_scores_activity_row_score_by_x, score.getPlayer()));
                ViewUtil.setText(row, R.id.show_high_scores_row_time, getString(R.string.show_scores_activity_row_score_occured_on_date_x, DATE_FORMAT.format(score.getTime())));
                
                String version = score.getVersion();
                View proIcon = row.findViewById(R.id.show_high_scores_row_pro_icon);
                // A score counts as pro when its version starts with the pro package name.
                if (version != null && version.startsWith(MarketUtil.PRO_PACKAGE)) {
                    proIcon.setVisibility(View.VISIBLE);
                    if (viewProIntent != null) {
                        proIcon.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    startActivity(viewProIntent);
                                }
                            });
                    }
                } else {
                    proIcon.setVisibility(View.INVISIBLE);
                }

                Log.i("AndUtil", "Binding score: " + score.getPlayer() + ", " + score.isAllowsChallenge() + ", " + score.getSeed());
                Button challengeResponsesButton = (Button) row.findViewById(R.id.show_high_scores_row_challenge_scores);
                // The button shows only when the subclass allows challenge scores, the score
                // allows challenges and it has a seed. Tapping opens SeeChallengeResponses with
                // the seed, the score and its row id.
                if (showChallengeScores() && score.isAllowsChallenge() && score.getSeed() != null) {
                    challengeResponsesButton.setVisibility(View.VISIBLE);
                    challengeResponsesButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(ShowScoreList.this, SeeChallengeResponses.class);
                                intent.putExtra(Constants.SEED_EXTRA_KEY, score.getSeed());
                                intent.putExtra(Constants.CHALLENGED_SCORE_EXTRA_KEY, score.getScore());
                                intent.putExtra(Constants.CHALLENGED_SCORE_ID_EXTRA_KEY, score.getRowId());
                                startActivity(intent);
                            }
                        });
                } else {
                    challengeResponsesButton.setVisibility(View.GONE);
                    // The listener is cleared so a recycled row cannot open the previous score's
                    // challenge.
                    challengeResponsesButton.setOnClickListener(null);
                }

                return row;
            }
        });
    }

    /**
     * Subclasses return false to hide the challenge button on every row.
     */
    protected boolean showChallengeScores() {
        return true;
    }

    // ----------------------------------------------------------
    /**
     * This method will be called when an item in the list is selected.
     * Subclasses should override. Subclasses can call
     * getListView().getItemAtPosition(position) if they need to access the
     * data associated with the selected item.
     *
     * @param l        The ListView where the click happened
     * @param v        The view that was clicked within the ListView
     * @param position The position of the view in the list
     * @param id       The row id of the item that was clicked
     */
    protected void onListItemClick(ListView l, View v, int position, long id) {
    }

    // ----------------------------------------------------------
    @Override
    protected void onRestoreInstanceState(Bundle state) {
        // Makes sure a list exists before the framework restores the saved list state into it.
        ensureList();
        super.onRestoreInstanceState(state);
    }

    // ----------------------------------------------------------
    @Override
    protected void onDestroy() {
        // Drops a focus request still pending so it cannot run after destruction.
        mHandler.removeCallbacks(mRequestFocus);
        super.onDestroy();
    }

    // ----------------------------------------------------------
    @Override
    public void onContentChanged() {
	    super.onContentChanged();
	    View emptyView = findViewById(android.R.id.empty);
	    mList = (ListView) findViewById(android.R.id.list);
	    // Every layout given to this activity must have a ListView with id android.R.id.list, or
	    // the activity fails here.
	    if (mList == null) {
	        throw new RuntimeException(
	            "Your content must have a ListView whose id attribute is " +
	            "'android.R.id.list'");
	    }
	    if (emptyView != null) {
	        mList.setEmptyView(emptyView);
	    }
	    mList.setOnItemClickListener(mOnClickListener);
	    // Skipped on the first content change. On later ones the stored adapter is set on the new
	    // ListView so the data stays.
	    if (mFinishedStart) {
	        setListAdapter(mAdapter);
	    }
	    // Focus is requested in a later message, after the new content has been laid out.
	    mHandler.post(mRequestFocus);
	    mFinishedStart = true;
    }

    // ----------------------------------------------------------
    /**
     * Provide the adapter for the list view.
     */
    public void setListAdapter(ListAdapter adapter) {
        // ensureList sets the default layout when no list exists yet, which runs onContentChanged
        // and assigns mList before the adapter is set.
        synchronized (this) {
            ensureList();
            mAdapter = adapter;
            mList.setAdapter(adapter);
        }
    }

    // ----------------------------------------------------------
    /**
     * Set the currently selected list item to the specified
     * position with the adapter's data
     *
     * @param position
     */
    public void setSelection(int position) {
        // Unlike getListView, this and the next two getters do not call ensureList, so they need
        // the list to exist already.
        mList.setSelection(position);
    }

    // ----------------------------------------------------------
    /**
     * Get the position of the currently selected list item.
     */
    public int getSelectedItemPosition() {
        return mList.getSelectedItemPosition();
    }

    // ----------------------------------------------------------
    /**
     * Get the cursor row ID of the currently selected list item.
     */
    public long getSelectedItemId() {
        return mList.getSelectedItemId();
    }

    // ----------------------------------------------------------
    /**
     * Get the activity's list view widget.
     */
    public ListView getListView() {
        ensureList();
        return mList;
    }

    // ----------------------------------------------------------
    /**
     * Get the ListAdapter associated with this activity's ListView.
     */
    public ListAdapter getListAdapter() {
        return mAdapter;
    }

    // ----------------------------------------------------------
    private void ensureList() {
        if (mList != null) {
            return;
        }
        // setContentView calls onContentChanged, which assigns mList.
        setContentView(R.layout.list_content_simple);
    }

    // ----------------------------------------------------------
    private Handler mHandler = new Handler();
    /**
     * False until the first onContentChanged, which tells the first content setup apart from later
     * ones.
     */
    private boolean mFinishedStart = false;
    private Intent viewProIntent;

    private Runnable mRequestFocus = new Runnable() {
            public void run() {
                mList.focusableViewAvailable(mList);
            }
        };

    /**
     * Forwards ListView item clicks to onListItemClick, which subclasses may override.
     */
    private AdapterView.OnItemClickListener mOnClickListener =
        new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                onListItemClick((ListView) parent, v, position, id);
            }
        };
}
