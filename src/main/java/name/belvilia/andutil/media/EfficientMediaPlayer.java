/*
 * Plays one resource at a time through a new MediaPlayer created in each play() and released in
 * stop(), so no player is held between sounds.
 */
package name.belvilia.andutil.media;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.Log;

public class EfficientMediaPlayer {
  private MediaPlayer mMediaPlayer;
  private boolean mIsPlaying;

  private Context mContext;

  public EfficientMediaPlayer(Context context) {
    mContext = context;
  }

  public void cache(int resourceId) {
    //NOP.
  }

  public void stop() {
    if (!mIsPlaying || mMediaPlayer == null) {
      return;
    }
    mIsPlaying = false;
    if (mMediaPlayer.isPlaying()) {
      mMediaPlayer.stop();
    }
    mMediaPlayer.release();
    mMediaPlayer = null;
  }

  public void play(int resourceId, boolean interrupt) {
    // Without interrupt, a call is ignored while the previous play is still flagged. stop() runs
    // before create, so the old player is released and mMediaPlayer is null if create throws.
    if (mIsPlaying && !interrupt) {
      return;
    }
    stop();
    try {
      mMediaPlayer = MediaPlayer.create(mContext, resourceId);
    } catch (Throwable t) {
      Log.e("AndUtil", "Failed to play sound.", t);
    }
    // MediaPlayer.create returns null on failure, so mIsPlaying is only set when a player exists.
    if (mMediaPlayer != null) {
      mIsPlaying = true;
      mMediaPlayer.setLooping(false);
      mMediaPlayer.seekTo(0);
      mMediaPlayer.start();
    }
  }

  public void release() {
    stop();
  }
}
