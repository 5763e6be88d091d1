/*
 * Wraps one SharedPreferences store for the typed Pref accessors. Each put method opens an editor,
 * writes a single key, commits and returns the value it wrote, and Pref.set implementations pass
 * that value back to their callers. The getters delegate to the store with a default, except
 * getLong.
 */
package name.belvilia.andutil.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public abstract class Prefs {

	protected SharedPreferences mSettings;

	/**
	 * Will use the Application as Context for Preferences to avoid context
	 * leak.
	 * 
	 * @param context Potential Application, may be an Activity or anything else
	 *            with a Context.
	 */
	public Prefs(final Context context) {
		mSettings = PreferenceManager
				.getDefaultSharedPreferences(context.getApplicationContext());
	}

	/**
	 * Lets callers supply any store, such as a named preference file.
	 */
	public Prefs(final SharedPreferences settings) {
		mSettings = settings;
	}

	protected Boolean putBoolean(final String key, final boolean value) {
		final SharedPreferences.Editor editor = mSettings.edit();
		editor.putBoolean(key, value);
		// commit blocks until the change is persisted, unlike apply.
		editor.commit();
		return value;
	}

	protected String putString(final String key, final String value) {
		final SharedPreferences.Editor editor = mSettings.edit();
		editor.putString(key, value);
		editor.commit();
		return value;
	}

	public int putInt(final String key, final int value) {
		final SharedPreferences.Editor editor = mSettings.edit();
		editor.putInt(key, value);
		editor.commit();
		return value;
	}

	public long putLong(final String key, final long value) {
		final SharedPreferences.Editor editor = mSettings.edit();
		editor.putLong(key, value);
		editor.commit();
		return value;
	}

	public Long getLong(final String key, final Long defaultValue) {
		// SharedPreferences.getLong takes a primitive default, so absence is checked first to
		// allow a null default to be returned. The 0 is never used, because the key is known to
		// exist.
		if (!mSettings.contains(key)) return defaultValue;
		return mSettings.getLong(key, 0);
	}

	public String getString(final String key, final String defaultValue) {
		return mSettings.getString(key, defaultValue);
	}

	public boolean getBoolean(final String key, final boolean defaultValue) {
		return mSettings.getBoolean(key, defaultValue);
	}

	public int getInt(final String key, final int defaultValue) {
		return mSettings.getInt(key, defaultValue);
	}

}
