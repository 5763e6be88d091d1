/*
 * Preloads short sounds into a SoundPool limited to MAX_STREAMS simultaneous streams on the music
 * stream, keyed by resource id. play() records each returned stream id in a small ring buffer so
 * stopPlayingSounds() can stop the most recent ones. After release() the pool is null, so play()
 * returns false and callers can fall back.
 */
package name.belvilia.andutil.media;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class InMemoryMediaPlayer {
  private static final int MAX_STREAMS = 2;
  private int mNextStreamToPlayIndex;
  /**
   * Total plays so far. It bounds the stop loop so unused slots are skipped; for example, after
   * one play only slot 0 is stopped.
   */
  private int mMostStreamsPlayed;
  private final int[] mPlayingStreamIds = new int[MAX_STREAMS];


  protected SoundPool mSoundPool;
  protected Map<Integer, Integer> mSoundIdByResourceId = new HashMap<Integer, Integer>();

  private Context mContext;

  public InMemoryMediaPlayer(Context context) {
    mContext = context;
    mSoundPool = new SoundPool(MAX_STREAMS, AudioManager.STREAM_MUSIC, 0);
  }

  public void load(int resourceId) {
    // A resource that is already loaded is skipped, keeping one sound id per resource.
    if (mSoundIdByResourceId.containsKey(resourceId)) {
      return;
    }
    try {
      int soundId = mSoundPool.load(mContext, resourceId, 1);
      mSoundIdByResourceId.put(resourceId, soundId);
    } catch (Throwable t) {
      Log.e("AndUtil", "Error loading sound.", t);
    }
  }

  public boolean play(int resourceId) {
    Integer soundId = mSoundIdByResourceId.get(resourceId);
    if (mSoundPool == null || soundId == null) {
      return false;
    }
    // using defaults for now
    int streamId = mSoundPool.play(soundId, 1.0f, 1.0f, 0, 0, 1.0f);
    // remember stream ids in case we need to stop them
    mPlayingStreamIds[mNextStreamToPlayIndex] = streamId;
    mNextStreamToPlayIndex++;
    mMostStreamsPlayed++;
    // Wraps the write index: with MAX_STREAMS 2, the third play overwrites slot 0.
    if (mNextStreamToPlayIndex >= mPlayingStreamIds.length) {
      mNextStreamToPlayIndex = 0;
    }
    return true;
  }

  protected void release() {
    if (mSoundPool != null) {
      mSoundPool.release();
      mSoundPool = null;
    }
  }

  public void stopPlayingSounds() {
    if (mSoundPool != null) {
      for (int i = 0; i < mMostStreamsPlayed && i < mPlayingStreamIds.length; i++) {
        int streamId = mPlayingStreamIds[i];
        mSoundPool.stop(streamId);
      }
    }
  }
}
