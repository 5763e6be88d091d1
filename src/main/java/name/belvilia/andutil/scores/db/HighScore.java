package name.belvilia.andutil.scores.db;

import java.util.Date;

/**
 * Score record. Only the fields up to mUploadLater are persisted by DataHelper.
 */
public class HighScore {

	private Long mRowId;
	private String mGame;
	private String mLevel;
	private String mPlayer;
	private String mEmail;
	private Date mTime;
	private long mScore;
	private String mVersion;

	/**
	 * Informs whether local data should be uploaded.
	 */
	private boolean mUploadLater;

	private Long mSeed;
	private Long mChallengedScoreId;
	private boolean mAllowsChallenge;
	private boolean mWonChallenge;

	/**
	 * Leaves the seed and challenge id null and the challenge flags false.
	 */
	public HighScore(final Long rowId, final String game, final String level,
			final String player, final String email, final Date time,
			final long score, final String version,
			final boolean uploadLater) {
		this(rowId, game, level, player, email, time, score, version,
				uploadLater, null, null, false, false);
	}

	public HighScore(final Long rowId, final String game, final String level,
			final String player, final String email, final Date time,
			final long score, final String version, final boolean uploadLater,
			final Long seed, final Long challengedScoreId,
			final boolean allowChallenge, final boolean wonChallenge) {
		mRowId = rowId;
		mGame = game;
		mLevel = level;
		mPlayer = player;
		mEmail = email;
		mTime = time;
		mScore = score;
		mVersion = version;
		mUploadLater = uploadLater;
		mSeed = seed;
		mChallengedScoreId = challengedScoreId;
		mAllowsChallenge = allowChallenge;
		mWonChallenge = wonChallenge;
	}

	/**
	 * RowId only exists after data is inserted into SQL.
	 */
	public Long getRowId() {
		return mRowId;
	}

	/**
	 * DataHelper sets this from the inserted row.
	 */
	public void setRowId(final Long rowId) {
		mRowId = rowId;
	}

	/**
	 * If present, the version of the game that this score data was recorded on;
	 * otherwise, null.
	 */
	public String getVersion() {
		return mVersion;
	}

	/**
	 * {@code true} when this data should be uploaded later.
	 */
	public boolean isUploadLater() {
		return mUploadLater;
	}

	public String getGame() {
		return mGame;
	}

	public String getLevel() {
		return mLevel;
	}

	public String getPlayer() {
		return mPlayer;
	}

	public String getEmail() {
		return mEmail;
	}

	public Date getTime() {
		return mTime;
	}

	public long getScore() {
		return mScore;
	}

	/**
	 * May be null.
	 */
	public Long getSeed() {
		return mSeed;
	}

	/**
	 * The score that this game was played to match/beat, may be null.
	 */
	public Long getChallengedScoreId() {
		return mChallengedScoreId;
	}

	/**
	 * Whether this player allows their score to be challenged.
	 * <p>The default is false.</p>
	 */
	public boolean isAllowsChallenge() {
		return mAllowsChallenge;
	}

	public boolean isWonChallenge() {
		return mWonChallenge;
	}

	/**
	 * Whether this score has the given player name (null safe) and score value.
	 */
	public boolean matches(final String player, final Long score) {
		// A null score never matches.
		if (score == null) return false;
		if (mScore != score.longValue()) return false;
		// This reference check covers the case where both names are null.
		if (player == mPlayer) return true;
		if (player == null) return false;

		return player.equals(mPlayer);
	}

	@Override
	public String toString() {
		return mPlayer + "    " + mScore;
	}

}
