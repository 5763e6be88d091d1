/*
 * Delegate that, during onCreate, makes the activity's volume keys control the music stream, the
 * stream InMemoryMediaPlayer's SoundPool plays on.
 */
package name.belvilia.andutil.injection.behaviors;

import android.app.Activity;
import android.media.AudioManager;
import android.os.Bundle;

import name.belvilia.andutil.injection.ActivityDelegate;

public class MediaStream extends ActivityDelegate {
  @Override
  public void onCreate(Activity a, Bundle savedInstanceState) {
    super.onCreate(a, savedInstanceState);

    a.setVolumeControlStream(AudioManager.STREAM_MUSIC);
  }
}
