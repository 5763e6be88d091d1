/*
 * Keeps a credits balance in LNRPrefs and mirrors each change onto the screen. addCredits and
 * spendCredits read the stored value, write the new one and then call updateText, so the view
 * shows what was just stored. updateText can also be called alone to refresh a screen that has
 * just been laid out.
 */
package com.allefen.locknroll.deluxe;

import android.app.Activity;
import android.content.Context;
import android.widget.TextView;

import com.allefen.locknroll.R;
import com.allefen.locknroll.activity.support.LNRPrefs;
import com.allefen.locknroll.model.Game;

/**
 * Keeps the Deluxe credits balance in LNRPrefs and shows it in the current screen's
 * R.id.credits_text view, where that screen has one.
 */
public class CreditTracker {
	@SuppressWarnings("unused")
	private static final String LOG_TAG = CreditTracker.class.getSimpleName();

	/**
	 * May be any Context, but only an Activity context lets updateText reach a view.
	 */
	private final Context mContext;
	private final LNRPrefs mPrefs;

	public CreditTracker(Context context) {
		mContext = context;
		// The balance lives only in these preferences; the tracker keeps no copy, so every read
		// goes to mPrefs.credits.
		mPrefs = new LNRPrefs(context);
	}

	private long getCredits() {
		return mPrefs.credits.get();
	}

	/**
	 * Adds to the balance and shows the new one. The game may be null (the store has none).
	 */
	public void addCredits(long credits, Game game) {
		// A negative amount lowers the balance, and no lower bound is checked here, unlike in
		// spendCredits.
		mPrefs.credits.set(getCredits() + credits);
		updateText(game);
	}

	/**
	 * Takes the credits when the balance is enough and answers true; otherwise changes nothing and
	 * answers false.
	 */
	public boolean spendCredits(long credits, Game game) {
		long balance = getCredits();
		// Spending exactly the balance is allowed: with balance 5, credits 5 leaves 0, while
		// credits 6 returns false and the balance stays 5.
		if (balance < credits) {
			return false;
		}
		mPrefs.credits.set(balance - credits);
		updateText(game);
		return true;
	}

	/**
	 * Shows the balance in the credits view of the screen this tracker was made with. Does nothing
	 * when that context is no Activity or the screen has no such view. The game may be null.
	 */
	public void updateText(Game game) {
		if (!(mContext instanceof Activity)) {
			return;
		}
		// findViewById searches the activity's current content view, so a screen laid out without
		// R.id.credits_text yields null.
		TextView creditsText = (TextView) ((Activity) mContext).findViewById(R.id.credits_text);
		if (creditsText != null) {
			creditsText.setText(String.valueOf(getCredits()));
		}
	}
}
