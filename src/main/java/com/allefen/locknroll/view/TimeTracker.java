/*
 * Measures time on the uptime clock and starts lazily: the first call to getElapsedMs or
 * getDeltaMs records the start and returns 0. reset makes the next call start again.
 */
package com.allefen.locknroll.view;

import android.os.SystemClock;

public class TimeTracker {
  private Long mStartUptimeMs;
  private Long mLastUptimeMs;

  public void reset() {
    mStartUptimeMs = mLastUptimeMs = null;
  }

  public float getProgress(int durationMs) {
    // Capped at 1, for example 500 ms of a 2000 ms duration gives 0.25.
    return Math.min(((float) getElapsedMs()) / durationMs, 1);
  }

  public long getElapsedMs() {
    final long uptimeMs = SystemClock.uptimeMillis();

    if (mStartUptimeMs == null) {
      mStartUptimeMs = mLastUptimeMs = uptimeMs;
      return 0;
    }

    // Does not move the last mark, so later deltas are unaffected.
    return uptimeMs - mStartUptimeMs;
  }

  public long getDeltaMs() {
    final long uptimeMs = SystemClock.uptimeMillis();

    if (mStartUptimeMs == null) {
      mStartUptimeMs = mLastUptimeMs = uptimeMs;
      return 0;
    }

    long delta = uptimeMs - mLastUptimeMs;
    mLastUptimeMs = uptimeMs;
    return delta;
  }
}
