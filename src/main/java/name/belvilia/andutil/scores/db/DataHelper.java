/*
 * Stores high scores in a SQLite table and reads them back per game and level, best first. The
 * constructor opens or creates the database and compiles one insert statement, which every insert
 * call rebinds. When the per-level limit is positive, insert trims the lowest scores after each
 * write, using the order that getScores returns.
 */
package name.belvilia.andutil.scores.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DataHelper {

	private static final String TABLE_NAME = "andutil_scores";
	private static final String INSERT = "insert into " + TABLE_NAME
			+ "(game, level, player, email, time, score, upload_later, version ) values (?, ?, ?, ?, ?, ?, ?, ?)";
	private static final String DATABASE_NAME = "andutil.db";
	/**
	 * Raising this makes SQLiteOpenHelper call onUpgrade on an existing database when it is
	 * opened.
	 */
	private static final int DATABASE_VERSION = 2;

	private SQLiteDatabase mDB;
	private SQLiteStatement mInsert;

	/**
	 * Zero or less disables trimming in insert.
	 */
	private int mMaxScoresPerLevel;

	public DataHelper(final Context context, final int maxScoresPerLevel) {
		mMaxScoresPerLevel = maxScoresPerLevel;

		final OpenHelper openHelper = new OpenHelper(context);
		this.mDB = openHelper.getWritableDatabase();
		// Compiled once. insert rebinds all eight parameters on each call, so no value from a
		// previous score carries over.
		this.mInsert = mDB.compileStatement(INSERT);
	}

	private static void bindNullableString(final SQLiteStatement statement,
			final String value, final int index) {
		if (value == null) {
			statement.bindNull(index);
		} else {
			statement.bindString(index, value);
		}
	}

	public void insert(final HighScore highScore) {
		mInsert.bindString(1, highScore.getGame());
		mInsert.bindString(2, highScore.getLevel());
		mInsert.bindString(3, highScore.getPlayer());
		bindNullableString(mInsert, highScore.getEmail(), 4);
		if (highScore.getTime() == null) {
			mInsert.bindNull(5);
		} else {
			// Stored as epoch milliseconds, which getScores turns back into a Date.
			mInsert.bindLong(5, highScore.getTime().getTime());
		}
		mInsert.bindLong(6, highScore.getScore());
		// SQLite has no boolean type, so the flag is stored as 1 or 0 and read back by comparing
		// with 1.
		mInsert.bindLong(7, highScore.isUploadLater() ? 1 : 0);
		bindNullableString(mInsert, highScore.getVersion(), 8);

		final long rowId = mInsert.executeInsert();

		// The new row id is needed by the trimming below to break score ties.
		highScore.setRowId(rowId);

		if (mMaxScoresPerLevel > 0) {
			final List<HighScore> scores = getScores(highScore.getGame(),
					highScore.getLevel());
			if (scores.size() <= mMaxScoresPerLevel)
				return;
			// Rows are sorted by score and then id, both descending, so index mMaxScoresPerLevel
			// is the first row past the limit. For example, take limit 3 with rows 50 (id 9), 40
			// (id 7), 40 (id 5), 40 (id 2) and 30 (id 1). The worst row is 40 with id 2, so id 1
			// and id 2 are deleted and three rows are kept.
			final HighScore worst = scores.get(mMaxScoresPerLevel);

			// delete the rows beyond the limit (lowest scores, oldest first when tied)
			mDB.delete(
					TABLE_NAME,
					"game = ? AND level = ? AND ( (score < ?) OR ( score = ? AND id <= ?) )",
					new String[] { worst.getGame(), worst.getLevel(),
							Long.toString(worst.getScore()),
							Long.toString(worst.getScore()),
							Long.toString(worst.getRowId()) });
		}
	}
	
	/**
	 * Deletes all stored scores.
	 */
	public void eraseScores() {
		mDB.delete(TABLE_NAME, null, null);
	}

	public List<HighScore> getScores(final String game, final String level) {
		final Cursor cursor = mDB.query(TABLE_NAME, new String[] { "id",
				"player", "email", "time", "score", "upload_later", "version" },
				"game = ? AND level = ?", new String[] { game, level }, null,
				null, "score desc, id desc");
		// Presized to the row count. When scores tie, the row with the higher id comes first.
		final List<HighScore> scores = new ArrayList<HighScore>(
				cursor.getCount());

		while (cursor.moveToNext()) {
			final long rowid = cursor.getLong(0);
			final String player = cursor.getString(1);
			final String email = cursor.getString(2);
			final long time = cursor.getLong(3);
			final long score = cursor.getLong(4);
			final boolean uploadLater = cursor.getInt(5) == 1;
			final String version = cursor.getString(6);

			final HighScore highScore = new HighScore(Long.valueOf(rowid), game,
					level, player, email, new Date(time), score, version,
					uploadLater);
			scores.add(highScore);
		}

		cursor.close();

		return scores;
	}
	
	public void close() {
		mDB.close();
		
		mDB = null;
	}

	/**
	 * Helper class for creating/upgrading DB.
	 */
	private static class OpenHelper extends SQLiteOpenHelper {

		OpenHelper(final Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(final SQLiteDatabase db) {
			db.execSQL("CREATE TABLE "
					+ TABLE_NAME
					+ "(id INTEGER PRIMARY KEY, game TEXT NOT NULL, level TEXT NOT NULL, player TEXT NOT NULL, email TEXT, version TEXT, time INTEGER, score INTEGER NOT NULL, upload_later INTEGER NOT NULL DEFAULT 0 )");

			prepopulateScores();
		}

		protected void prepopulateScores() {
			Log.i("AndUtil", "Prepopulating score DB.");
		}

		@Override
		public void onUpgrade(final SQLiteDatabase db, final int oldVersion,
				final int newVersion) {
			Log.w("Example", "Upgrading database, this will drop tables and "
					+ "recreate.");
			// Drops the table whatever the old version was, so all stored scores are lost before
			// onCreate rebuilds it.
			db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
			onCreate(db);
		}
	}

}
