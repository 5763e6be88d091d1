/*
 * Shows the rules screen. The constructor registers the shared activity behaviours and the metrics
 * delegate before any context exists; onCreate then styles the action bar and sets the layout.
 */
package com.allefen.locknroll.activity;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.allefen.locknroll.R;
import com.allefen.locknroll.activity.support.LNRApp;

import it.park.app.activity.support.flurry.FlurryTracked;

import name.belvilia.andutil.fonts.ActionBarStyler;
import name.belvilia.andutil.injection.DelegatingActivity;
import name.belvilia.andutil.util.MemoryUtil;

/**
 * Rules screen, opened from the options. It only shows the rules, with fixed dice as examples.
 */
public class ShowRules extends DelegatingActivity {

	protected FlurryTracked mMetrics;

	public ShowRules() {
		LNRApp.setupActivityBehaviors(this);
		// The metrics delegate is added in the constructor, alongside the shared behaviours, so it
		// is in place before onCreate runs.
		mMetrics = delegate(new FlurryTracked());
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		new ActionBarStyler(this).style(true, LNRApp.getApp(this).actionBarTextAdjustor);
		MemoryUtil.retryingSetContentView(this, R.layout.show_rules);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.finish_only_menu, menu);
		// Returning true makes the inflated done-only menu show.
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home ||
				item.getItemId() == R.id.menu_item_done) {
			// Up and Done both just close this screen, as on the options screen.
			finish();
			return true;
		} else {
			// Any other item falls through to the default handling.
			return super.onOptionsItemSelected(item);
		}
	}
}
