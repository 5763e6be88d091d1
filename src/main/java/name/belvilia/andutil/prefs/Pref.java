package name.belvilia.andutil.prefs;

import android.content.SharedPreferences;

/**
 * Typed accessor for a single settings value.
 */
public abstract class Pref<E> {

	/**
	 * The key is shared with Prefs' store, so two Prefs using one key read and write the same
	 * entry.
	 */
	protected String mKey;
	protected E mDefaultValue;
	protected Prefs mPrefs;
	
	public Pref(final Prefs prefs, final String key, final E defaultValue) {
		mKey = key;
		mPrefs = prefs;
		mDefaultValue = defaultValue;
	}
	
	public abstract E get();
	
	public abstract E set(final E value);
	
	/**
	 * True only if the key exists in the store, even if its stored value equals the default.
	 */
	public boolean isSet() {
		return mPrefs.mSettings.contains(mKey);
	}
	
	/**
	 * Remove this pref from the settings store.
	 */
	public void remove() {
		final SharedPreferences.Editor editor = mPrefs.mSettings.edit();
		editor.remove(mKey);
		// commit() writes synchronously before returning.
		editor.commit();
	}

}
