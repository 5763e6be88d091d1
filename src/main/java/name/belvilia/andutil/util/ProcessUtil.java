/*
 * Raises the calling thread's Android scheduling priority, where a lower number means a higher
 * priority: first toward display priority, otherwise by one step.
 */
package name.belvilia.andutil.util;

import android.util.Log;

public class ProcessUtil {

	public static boolean ensurePriority(int currentPriority,
			int desiredPriority) {
		boolean priorityEnsured = true;
		// Changes nothing when the thread already runs at the desired level or higher, and still
		// reports success.
		if (currentPriority > desiredPriority) {
			try {
				android.os.Process.setThreadPriority(desiredPriority);
			} catch (Exception e) {
				priorityEnsured = false;
				Log
						.e(LOG_TAG,
								"ProcessUtil#setThreadPriority: error setting high priority to improve frame rate: "
										+ desiredPriority, e);
			}
		}
		return priorityEnsured;
	}

	public static void ensureDisplayPriority() {
		// Get current tid and priority
		int tid = android.os.Process.myTid();
		int currentPriority = android.os.Process.getThreadPriority(tid);

		
		// Try maximum priority
		int maxDesiredPriority = android.os.Process.THREAD_PRIORITY_DISPLAY;
		boolean priorityEnsured = ensurePriority(currentPriority, maxDesiredPriority);
		if (priorityEnsured) {
			return;
		}
		
		// As a fallback, increment the priority by 1 step
		int desiredIncrementPriority = currentPriority - 1;
		ensurePriority(currentPriority, desiredIncrementPriority);
	}

	/**
	 * Raises the running thread to display priority.
	 */
	public static final Runnable SET_URGENT_DISPLAY_PRIORITY = new Runnable() {

		@Override
		public void run() {
			ProcessUtil.ensureDisplayPriority();
		}
		
	};

    static private final String LOG_TAG = "AndUtil";

}
