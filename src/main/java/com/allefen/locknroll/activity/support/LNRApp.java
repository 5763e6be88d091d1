/*
 * Keeps app-wide services behind lazy getters on the Application, so every screen that reaches it
 * through getApp shares one prefs object, one scores database, one die renderer and one sound
 * system. onCreate installs the crash submitter and builds the action bar style. The game type is
 * worked out afresh on each call from Flags and the prefs.
 */
package com.allefen.locknroll.activity.support;

import android.app.Application;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;

import com.allefen.locknroll.Flags;
import com.allefen.locknroll.media.Sounds;
import com.allefen.locknroll.view.support.DieRenderUtils;

import it.park.app.activity.support.flurry.FlurryTrackedApp;

import name.belvilia.andutil.activity.AndUtilUncaughtExceptionSubmitter;
import name.belvilia.andutil.activity.ForegroundTracker;
import name.belvilia.andutil.fonts.FontUtil;
import name.belvilia.andutil.injection.DelegatingActivity;
import name.belvilia.andutil.injection.behaviors.ForegroundCounted;
import name.belvilia.andutil.injection.behaviors.MediaStream;
import name.belvilia.andutil.media.SoundAndMusic;
import name.belvilia.andutil.scores.db.DataHelper;

/**
 * The game's Application: holds the shared prefs, scores database, sounds and render helpers.
 */
public class LNRApp extends Application implements FlurryTrackedApp {
	@SuppressWarnings("unused")
	private static final String LOG_TAG = LNRApp.class.getSimpleName();

	private static final String FLURRY_KEY = "YOUR_FLURRY_API_KEY";

	/** Scores kept per level in the local database. */
	private static final int MAX_SCORES_PER_LEVEL = 20;

	private static final float ACTION_BAR_FONT_SIZE_SP = 20f;

	/** Styles the action bar text; ActionBarStyler.style applies it. */
	public FontUtil.ActionBarTextAdjustor actionBarTextAdjustor;

	/** The last saved game state, kept in memory by SaveStateUtil. */
	public Bundle mLastState;

	private LNRPrefs mPrefs;
	private DataHelper mData;
	private DieRenderUtils mDieRenderUtils;
	private SoundAndMusic mSounds;

	public static LNRApp getApp(Context context) {
		// getApplicationContext returns the Application object, and the cast works only when that
		// object is this class.
		return (LNRApp) context.getApplicationContext();
	}

	/**
	 * Called from activity constructors, before they have a context.
	 */
	public static void setupActivityBehaviors(DelegatingActivity activity) {
		activity.delegate(new ForegroundCounted());
		activity.delegate(new MediaStream());
	}

	@Override
	public void onCreate() {
		super.onCreate();
		AndUtilUncaughtExceptionSubmitter.add(this);
		// Built once here, then applied by each screen's ActionBarStyler.
		actionBarTextAdjustor = new FontUtil.ActionBarTextAdjustor(getTitleFont(), ACTION_BAR_FONT_SIZE_SP,
				true, Color.WHITE);
	}

	/**
	 * The edition from Flags, read on every call, with the forced classic mode applied.
	 */
	public GameType getGameType() {
		// Because this is read on each call, a change to the forced-classic pref applies at the
		// next new game. Example: PRO with the pref set gives PRO_FORCED_CLASSIC, while BLITZ
		// ignores the pref.
		return Flags.GAME_TYPE.withForceClassic(getPrefs().isForceClassic.get());
	}

	public LNRPrefs getPrefs() {
		if (mPrefs == null) {
			mPrefs = new LNRPrefs(this);
		}
		return mPrefs;
	}

	public DataHelper getData() {
		if (mData == null) {
			// The local scores database keeps at most 20 scores per level.
			mData = new DataHelper(this, MAX_SCORES_PER_LEVEL);
		}
		return mData;
	}

	public DieRenderUtils getDieRenderUtils() {
		if (mDieRenderUtils == null) {
			mDieRenderUtils = new DieRenderUtils(this);
		}
		return mDieRenderUtils;
	}

	/**
	 * The game ships no font file, so titles use the platform's bold typeface.
	 */
	public Typeface getTitleFont() {
		return Typeface.DEFAULT_BOLD;
	}

	@Override
	public String getFlurryKey() {
		return FLURRY_KEY;
	}

	/**
	 * The one sound system, created on first use with the game's sounds preloaded. It stops
	 * playing once no screen of the game is in front, and starts disabled when sound is off.
	 */
	public SoundAndMusic getSounds() {
		if (mSounds == null) {
			mSounds = new SoundAndMusic(this);
			// The pref decides only the starting state; setSoundEnabled switches it afterwards.
			if (getPrefs().isSoundEnabled.get()) {
				mSounds.setup(true, null, Sounds.RESOURCE_IDS);
			} else {
				mSounds.disable();
			}
			// The tracker reports to the sound system how many game screens are in front, which is
			// what stops playback when none is.
			ForegroundTracker.INSTANCE.setForegroundActivityCountListener(mSounds);
		}
		return mSounds;
	}

	public void setSoundEnabled(boolean isSoundEnabled) {
		SoundAndMusic sounds = getSounds();
		if (isSoundEnabled) {
			sounds.enable(this);
			// Setup runs again on enabling, so the sounds are loaded even if the system was
			// created disabled.
			sounds.setup(true, null, Sounds.RESOURCE_IDS);
		} else {
			sounds.disable();
		}
	}
}
