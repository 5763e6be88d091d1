/*
 * Describes each edition as four flags and a score level. forEdition maps the edition property to
 * a constant, and withForceClassic then swaps Pro for its forced-classic twin. Callers therefore
 * test rules through the is...Mode methods rather than comparing constants.
 */
package com.allefen.locknroll.activity.support;

/**
 * The edition and rules a game runs with.
 * <ul>
 * <li>CLASSIC: the free classic game.</li>
 * <li>PRO: double-lock rules; its Options mode button can force classic rules.</li>
 * <li>BLITZ: timed.</li>
 * <li>DELUXE: the store, credits and the roll multiplier.</li>
 * <li>PRO_FORCED_CLASSIC: a Pro game with classic rules forced. It is still Pro, but plays and
 * stores its scores as classic. Only {@link #withForceClassic(boolean)} gives it.</li>
 * </ul>
 */
public enum GameType {
	CLASSIC(false, false, false, false, "classic"),
	PRO(true, false, false, true, "double_lock"),
	BLITZ(false, false, true, false, "blitz"),
	DELUXE(false, true, false, false, "deluxe"),
	/**
	 * Still marked Pro but not double-lock, so isDoubleLockOrBlitzMode is false and it plays with
	 * classic rules.
	 */
	PRO_FORCED_CLASSIC(true, false, false, false, "classic");

	private final boolean mIsPro;
	private final boolean mIsDeluxe;
	private final boolean mIsBlitz;
	private final boolean mIsDoubleLock;
	/** Scores are stored and fetched under this level, one per rule set. */
	private final String mHighScoreLevel;

	private GameType(boolean isPro, boolean isDeluxe, boolean isBlitz, boolean isDoubleLock,
			String highScoreLevel) {
		mIsPro = isPro;
		mIsDeluxe = isDeluxe;
		mIsBlitz = isBlitz;
		mIsDoubleLock = isDoubleLock;
		mHighScoreLevel = highScoreLevel;
	}

	/**
	 * The edition named by "free", "pro", "blitz" or "deluxe".
	 */
	public static GameType forEdition(String edition) {
		if ("free".equals(edition)) {
			return CLASSIC;
		} else if ("pro".equals(edition)) {
			return PRO;
		} else if ("blitz".equals(edition)) {
			return BLITZ;
		} else if ("deluxe".equals(edition)) {
			return DELUXE;
		}
		// A null or unknown name throws. Because Flags calls this while initialising a static
		// field, such a name stops Flags from loading.
		throw new IllegalArgumentException("Unknown edition: " + edition);
	}

	/**
	 * Applies the Options mode setting. Only Pro offers it; other editions are returned as they are.
	 */
	public GameType withForceClassic(boolean isForceClassic) {
		if (mIsPro) {
			// PRO_FORCED_CLASSIC is also Pro, so passing false switches it back to PRO.
			return isForceClassic ? PRO_FORCED_CLASSIC : PRO;
		}
		return this;
	}

	public boolean isProMode() {
		return mIsPro;
	}

	public boolean isDeluxeMode() {
		return mIsDeluxe;
	}

	public boolean isBlitzMode() {
		return mIsBlitz;
	}

	public boolean isDoubleLockMode() {
		return mIsDoubleLock;
	}

	public boolean isDoubleLockOrBlitzMode() {
		// True for PRO and BLITZ; PlayGame uses it to switch off the roll tray.
		return mIsDoubleLock || mIsBlitz;
	}

	public String getHighScoreLevel() {
		return mHighScoreLevel;
	}
}
