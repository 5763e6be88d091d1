package name.belvilia.andutil.graphics;

import android.os.SystemClock;
import android.util.Log;

/**
 * Profiling utility for measuring the runtime of a small task, generally within a short time range.
 * 
 * Use on non threaded code that runs continuously (like a View#onDraw).
 */
public class Profiler {
	/**
	 * Shared instance with no synchronization. Use it from a single thread.
	 */
	public static final Profiler ONDRAW_PROFILER = new Profiler("onDraw profiler");
	private final String name;

	private long totalRuntime;
	private long maxRuntime;
	private long minRunTime = Long.MAX_VALUE;

	private long totalCallDelay;
	private long maxCallDelay;
	private long minCallDelay = Long.MAX_VALUE;

	private long lastDelayAverage;

	private long callStartTime;
	private int callCount;

	private final static int REPORT_FREQUENCY_CALLS = 60;

	Profiler(String name) {
		this.name = name;
	}

	/**
	 * Begin timing.
	 */
	public void begin() {
		long now = SystemClock.uptimeMillis();
		// A callStartTime of 0 means no begin() since the last reset, so the first call records no
		// delay.
		if (0 != callStartTime) {
			long delay = now - callStartTime;
			totalCallDelay += delay;
			if (delay > maxCallDelay) {
				maxCallDelay = delay;
			}
			if (delay < minCallDelay) {
				minCallDelay = delay;
			}
		}
		callStartTime = now;
		// Counted in begin(). end() reports on every 60th call.
		++callCount;
	}

	/**
	 * Stop timing.
	 */
	public void end() {
		long end = SystemClock.uptimeMillis();
		// Measured from the latest begin(), so each end() must follow its begin().
		long delta = end - callStartTime;
		totalRuntime += delta;
		if (delta > maxRuntime) {
			maxRuntime = delta;
		}
		if (delta < minRunTime) {
			minRunTime = delta;
		}

		Log.d("AndUtil", "Call time was: " + delta);
		if (callCount % REPORT_FREQUENCY_CALLS == 0) {
			report();
		}
	}

	/**
	 * Stores the average call delay and resets the collected data.
	 */
	private void report() {
		// n calls to begin() give n - 1 delays between them, so at least two are needed. For
		// example, 60 calls totalling 1180 ms average 1180 / 59 = 20.
		if (1 >= callCount) {
			return;
		}
		//Average frame delta
		lastDelayAverage = (totalCallDelay * 2 / (callCount - 1) / 2);
		// Each average covers one batch of calls. The runtime min and max are cleared without
		// being read.
		reset();
	}

	/**
	 * Resets profiler for another measurement.
	 * This should be called if, for example, significant time could pass
	 * but not be associated with the event being profiled.
	 */
	public void reset() {
		callStartTime = callCount = 0;
		totalRuntime = maxRuntime = 0;
		minRunTime = Long.MAX_VALUE;
		totalCallDelay = maxCallDelay = 0;
		minCallDelay = Long.MAX_VALUE;
	}

	public long getDelayAverage() {
		return lastDelayAverage;
	}
}
