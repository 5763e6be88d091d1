/*
 * Sets an activity's layout, retrying once after an OutOfMemoryError.
 */
package name.belvilia.andutil.util;

import android.app.Activity;
import android.util.Log;

public class MemoryUtil {

	/**
	 * Sets the layout; if inflating runs out of memory, collects garbage and tries once more. A
	 * second OutOfMemoryError is thrown to the caller.
	 */
	public static void retryingSetContentView(Activity activity, int layoutResID) {
		try {
			activity.setContentView(layoutResID);
		} catch (OutOfMemoryError e) {
			Log.w(LOG_TAG, "MemoryUtil#retryingSetContentView: out of memory, retrying after gc.", e);
			// System.gc only asks the VM to collect; whatever it frees before the retry is all
			// this method gets back.
			System.gc();
			activity.setContentView(layoutResID);
		}
	}

	static private final String LOG_TAG = "AndUtil";
}
