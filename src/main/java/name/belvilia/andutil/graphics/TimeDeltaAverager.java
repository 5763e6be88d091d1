package name.belvilia.andutil.graphics;

import name.belvilia.andutil.util.MathUtil;

/**
 * Keeps a number of previous update times for a running average.
 */
public class TimeDeltaAverager {
	private int[] mSamples = new int[10];
	private int mTimeDeltaMS;
	private boolean firstUpdate = true;
	private int mNextIndex = 0;

	public void update(int timeDeltaMS) {
		//Initialize array if first update
		if (firstUpdate) {
			// The first sample fills all ten slots, so the average starts at that value instead of
			// being pulled toward zero.
			for (int i = 0; i < mSamples.length; ++i) {
				mSamples[i] = timeDeltaMS;
			}
			firstUpdate = false;
		}
		//Only replace recent values after initial average.
		else {
			mSamples[mNextIndex] = timeDeltaMS;
			mNextIndex = (mNextIndex + 1) % mSamples.length;
		}

		// Rounded mean: a sum of 165 gives (165 + 5) / 10 = 17.
		mTimeDeltaMS = (MathUtil.sum(mSamples) + (mSamples.length / 2)) / mSamples.length;
	}

	public int getTimeDeltaMS() {
		return mTimeDeltaMS;
	}
}
