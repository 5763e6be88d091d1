/*
 * Integer setting that only grows. set compares with the stored value and writes only a strictly
 * larger one; otherwise it returns the stored value.
 */
package name.belvilia.andutil.prefs;

public class MaxIntegerPref extends IntegerPref {

	public MaxIntegerPref(final Prefs prefs, final String key,
			final Integer defaultValue) {
		super(prefs, key, defaultValue);
	}

	@Override
	public Integer set(final Integer value) {
		final int current = get();
		if (current >= value) return current;
		return super.set(value);
	}
}
