/*
 * Boolean setting for one key. Reads fall back to the default, writes go straight through Prefs,
 * and toggle reads the value and then writes its inverse.
 */
package name.belvilia.andutil.prefs;

public class BooleanPref extends Pref<Boolean> {

	public BooleanPref(final Prefs prefs, final String key, final Boolean defaultValue) {
		super(prefs, key, defaultValue);
	}

	@Override
	public Boolean get() {
		return mPrefs.getBoolean(mKey, mDefaultValue);
	}

	@Override
	public Boolean set(final Boolean value) {
		return mPrefs.putBoolean(mKey, value);
	}

	public Boolean toggle() {
		final Boolean current = get();
		if (current == null) return null;
		return set(!current);
	}

}
