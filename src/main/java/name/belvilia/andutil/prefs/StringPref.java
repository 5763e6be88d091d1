/*
 * Binds one key of Prefs to a String value with a default: get reads it back and set stores it,
 * both through mPrefs.
 */
package name.belvilia.andutil.prefs;

/**
 * Stores a String setting through Prefs.putString and Prefs.getString.
 */
public class StringPref extends Pref<String> {

	public StringPref(final Prefs prefs, final String key, final String defaultValue) {
		super(prefs, key, defaultValue);
	}

	@Override
	public String get() {
		return mPrefs.getString(mKey, mDefaultValue);
	}

	@Override
	public String set(final String value) {
		// The value goes to Prefs.putString as given, null included, and its result is returned
		// unchanged.
		return mPrefs.putString(mKey, value);
	}
}
