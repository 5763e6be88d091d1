/*
 * Single shared count of activities in the foreground, plus one optional listener that is given
 * the new count. Only decrements notify the listener. Increments change the count silently, so
 * with two visible activities the listener first hears 1 when one of them leaves.
 */
package name.belvilia.andutil.activity;

public class ForegroundTracker {
	public static ForegroundTracker INSTANCE = new ForegroundTracker();
	private int mForegroundActivityCount;
	private ForegroundActivityCountChangeListener mForegroundActivityCountListener;

	private ForegroundTracker() {
	}

	public void incrementForegroundActivityCount() {
		++mForegroundActivityCount;
	}

	public void decrementForegroundActivityCount() {
		--mForegroundActivityCount;
		notifyForegroundActivityCountListener();
	}

	public void notifyForegroundActivityCountListener() {
		if (mForegroundActivityCountListener != null) {
			mForegroundActivityCountListener.onCountChanged(mForegroundActivityCount);
		}
	}

	public void setForegroundActivityCountListener(
			ForegroundActivityCountChangeListener foregroundActivityCountListener) {
		// Replaces any earlier listener; passing null stops notifications.
		mForegroundActivityCountListener = foregroundActivityCountListener;
	}

	public static interface ForegroundActivityCountChangeListener {
		public void onCountChanged(int foregroundActivityCount);
	}
}
