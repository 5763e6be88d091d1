/*
 * Declares each stored setting as a typed pref field bound to this Prefs, with its key and default
 * value. Screens read and write them through LNRApp.getPrefs.
 */
package com.allefen.locknroll.activity.support;

import android.content.Context;

import name.belvilia.andutil.prefs.BooleanPref;
import name.belvilia.andutil.prefs.IntegerPref;
import name.belvilia.andutil.prefs.LongPref;
import name.belvilia.andutil.prefs.MaxLongPref;
import name.belvilia.andutil.prefs.Prefs;
import name.belvilia.andutil.prefs.StringPref;

/**
 * The game's settings. Every instance reads and writes the same default store, so two LNRPrefs
 * see each other's values.
 */
public class LNRPrefs extends Prefs {

	/** Tag of the scores tab last shown; null until a tab is chosen. */
	public final StringPref lastScoresTab = new StringPref(this, "lastScoresTab", null);
	public final BooleanPref isSoundEnabled = new BooleanPref(this, "isSoundEnabled", true);
	/** Pro only: play classic rules instead of double-lock. */
	public final BooleanPref isForceClassic = new BooleanPref(this, "isForceClassic", false);
	public final MaxLongPref highScore = new MaxLongPref(this, "highScore", 0L);
	/** Set when the player asked for a reset (or a mode change); the game screen starts anew. */
	public final BooleanPref isResetNeeded = new BooleanPref(this, "isResetNeeded", false);
	public final BooleanPref hasTutorialEverStarted = new BooleanPref(this, "hasTutorialEverStarted", false);
	/** Spinner position of the worldwide scores period. */
	public final IntegerPref lastWorldWideScoringPeriodSelection = new IntegerPref(this, "lastWorldWideScoringPeriodSelection", 0);
	/** When the new-day bonus was last given; null until set. */
	public final LongPref lastCurrentTimeMillisGaveReward = new LongPref(this, "lastCurrentTimeMillisGaveReward", null);
	/**
	 * Jokers redeemed from friends' rewards and not yet given out. PlayGame's onResume hands them
	 * to the game one at a time while the game is not over, lowering this count for each.
	 */
	public final IntegerPref redeemedJokers = new IntegerPref(this, "redeemedJokers", 0);
	/** The Deluxe credits balance, kept by CreditTracker. */
	public final LongPref credits = new LongPref(this, "credits", 0L);

	public LNRPrefs(final Context context) {
		// The context is passed up to Prefs, which opens the shared default store with it.
		super(context);
	}
}
