/*
 * Plays sounds through the SoundPool-based InMemoryMediaPlayer first and falls back to
 * EfficientMediaPlayer when a sound was not preloaded or the pool was released. setup() preloads
 * resources and sets optional no-replay windows. play() throttles each resource, then picks one of
 * its arguments at random. As a foreground listener it stops all sounds when the count reaches
 * zero. enable() recreates any player dropped by onLowMemory() or disable().
 */
package name.belvilia.andutil.media;

import android.content.Context;
import android.os.SystemClock;
import android.util.SparseArray;
import android.util.SparseIntArray;

import java.util.Random;

import name.belvilia.andutil.activity.ForegroundTracker;

public class SoundAndMusic implements ForegroundTracker.ForegroundActivityCountChangeListener {
  private static final Random RANDOM = new Random();
  private InMemoryMediaPlayer mInMemoryMediaPlayer;
  private EfficientMediaPlayer mEfficientMediaPlayer;

  protected SparseArray<Long> mLastPlayedTimestampByResourceId = new SparseArray<Long>();
  /**
   * Missing entries read as 0, which play() treats as no throttling.
   */
  protected SparseIntArray mNoReplayDurationByResourceId = new SparseIntArray();


  public SoundAndMusic(Context context) {
    enable(context);
  }

  /**
   * Only null players are created, so calling enable() after onLowMemory() or disable() restores
   * them without replacing players that are still live.
   */
  public void enable(Context context) {
    if (mInMemoryMediaPlayer == null) {
      mInMemoryMediaPlayer = new InMemoryMediaPlayer(context);
    }
    if (mEfficientMediaPlayer == null) {
      mEfficientMediaPlayer = new EfficientMediaPlayer(context);
    }
  }

  public void setup(boolean preCache, Integer noReplayDuration, int... resourceIds) {
    if (resourceIds == null) {
      return;
    }
    for (int resourceId : resourceIds) {
      if (preCache) {
        if (mInMemoryMediaPlayer != null) {
          mInMemoryMediaPlayer.load(resourceId);
        }
      }

      // A null duration leaves any earlier window for that resource unchanged.
      if (noReplayDuration != null) {
        mNoReplayDurationByResourceId.put(resourceId, noReplayDuration);
      }
    }
  }

  @Override
  public void onCountChanged(int currentForegroundActivityCount) {
    if (currentForegroundActivityCount == 0) {
      stopPlayingSounds();
    }
  }


  public void stopPlayingSounds() {
    if (mInMemoryMediaPlayer != null) {
      mInMemoryMediaPlayer.stopPlayingSounds();
    }
    if (mEfficientMediaPlayer != null) {
      mEfficientMediaPlayer.stop();
    }
  }

  public void play(int... resourceIds) {
    if (resourceIds == null) {
      return;
    }
    for (int resourceId : resourceIds) {
      long now = SystemClock.uptimeMillis();
      Long lastTime = mLastPlayedTimestampByResourceId.get(resourceId);
      if (lastTime != null) {
        long delta = now - lastTime;

        // With a 500 ms window and a last play 300 ms ago, delta 300 < 500, so play() returns
        // without playing any of the given resources.
        int noReplayDuration = mNoReplayDurationByResourceId.get(resourceId);
        // How long after playing I can play it again
        if (noReplayDuration != 0) {
          // if sound was played too recently don't play it
          if (delta < noReplayDuration) {
            return;
          }
        }
      }
      mLastPlayedTimestampByResourceId.put(resourceId, now);
    }

    // Picks one argument uniformly, so passing several ids varies the sound between variants.
    int selectedResourceId = resourceIds[RANDOM.nextInt(resourceIds.length)];

    if (mInMemoryMediaPlayer != null) {
      if (mInMemoryMediaPlayer.play(selectedResourceId)) {
        return;
      }
    }
    if (mEfficientMediaPlayer != null) {
      mEfficientMediaPlayer.play(selectedResourceId, true);
    }
  }

  public void onLowMemory() {
    if (mInMemoryMediaPlayer != null) {
      // Only the in-memory pool is dropped; later play() calls use the MediaPlayer path until
      // enable() runs again.
      mInMemoryMediaPlayer.stopPlayingSounds();
      mInMemoryMediaPlayer.release();
      mInMemoryMediaPlayer = null;
    }
  }

  public void disable() {
    stopPlayingSounds();
    if (mInMemoryMediaPlayer != null) {
      mInMemoryMediaPlayer.release();
      mInMemoryMediaPlayer = null;
    }
    if (mEfficientMediaPlayer != null) {
      mEfficientMediaPlayer.release();
      mEfficientMediaPlayer = null;
    }
  }
}
