package name.belvilia.andutil.prefs;

/**
 * Keeps the highest long value ever set. Lower or equal values are not written.
 */
public class MaxLongPref extends LongPref {

	public MaxLongPref(final Prefs prefs, final String key,
			final Long defaultValue) {
		super(prefs, key, defaultValue);
	}

	@Override
	public Long set(final Long value) {
		final Long current = get();
		// For example, if 10 is stored, set(7) returns 10 and writes nothing. With a null default,
		// the first value is always stored.
		if (current != null && current >= value) return current;
		return super.set(value);
	}
}
