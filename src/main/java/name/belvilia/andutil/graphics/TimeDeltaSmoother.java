package name.belvilia.andutil.graphics;

import android.util.Log;

/**
 * Attempt to smooth time intervals while responding to larger shifts in frame rate.
 *
 * <p>Deltas close to the current value are blended into a weighted average; deltas further
 * away than the restart distance replace the value directly.</p>
 */
public class TimeDeltaSmoother {

	private static final int RESTART_DISTANCE_MS = 5;

	private static final int PREVIOUS_AVERAGE_WEIGHT = 9;
	private static final int TOTAL_WEIGHT = 10;

	private int mSmoothedTimeDeltaMS;

	private boolean firstUpdate = true;

	/**
	 * A jump of more than 5 ms replaces the smoothed value instead of blending.
	 */
	private boolean overRestartDistance(int timeDeltaMS) {
		return Math.abs(timeDeltaMS - mSmoothedTimeDeltaMS) > RESTART_DISTANCE_MS;
	}

	public void update(int timeDeltaMS) {
		Log.i("AndUtil", "TimeDeltaSmoother#update: timeDeltaMS = " + timeDeltaMS);
		// The first sample is taken as is.
		if (firstUpdate || overRestartDistance(timeDeltaMS)) {
			Log.i("AndUtil", "TimeDeltaSmoother#update: restting to = " + timeDeltaMS);
			mSmoothedTimeDeltaMS = timeDeltaMS;
			firstUpdate = false;
		} else {
			// 90/10 weighted blend, rounded: current 16 and new 21 give (144 + 21 + 5) / 10 = 17.
			mSmoothedTimeDeltaMS =
				(mSmoothedTimeDeltaMS * PREVIOUS_AVERAGE_WEIGHT + timeDeltaMS + (TOTAL_WEIGHT/2)) / TOTAL_WEIGHT;
			Log.i("AndUtil", "TimeDeltaSmoother#update: smoothed = " + mSmoothedTimeDeltaMS);
		}
	}

	public int getTimeDeltaMS() {
		return mSmoothedTimeDeltaMS;
	}
}
