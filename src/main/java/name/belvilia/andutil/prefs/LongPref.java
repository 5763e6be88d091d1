/*
 * Long setting for one key. Prefs.getLong returns the default, which may be null, when the key is
 * absent.
 */
package name.belvilia.andutil.prefs;

public class LongPref extends Pref<Long> {

	public LongPref(final Prefs prefs, final String key, final Long defaultValue) {
		super(prefs, key, defaultValue);
	}

	@Override
	public Long get() {
		return mPrefs.getLong(mKey, mDefaultValue);
	}

	@Override
	public Long set(final Long value) {
		return mPrefs.putLong(mKey, value);
	}
}
