/*
 * Integer setting for one key, read with a default fallback and written through Prefs. increment
 * and decrement read the value, adjust it by one, store it and return the new value.
 */
package name.belvilia.andutil.prefs;

public class IntegerPref extends Pref<Integer> {

	public IntegerPref(final Prefs prefs, final String key, final Integer defaultValue) {
		super(prefs, key, defaultValue);
	}

	@Override
	public Integer get() {
		return mPrefs.getInt(mKey, mDefaultValue);
	}

	@Override
	public Integer set(final Integer value) {
		return mPrefs.putInt(mKey, value);
	}

	public Integer increment() {
		return set(get() + 1);
	}

	public Integer decrement() {
		return set(get() - 1);
	}
}
