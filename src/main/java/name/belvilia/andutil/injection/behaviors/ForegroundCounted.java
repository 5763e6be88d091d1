package name.belvilia.andutil.injection.behaviors;

import android.app.Activity;

import name.belvilia.andutil.activity.ForegroundTracker;
import name.belvilia.andutil.injection.ActivityDelegate;

/**
 * ActivityDelegate to register an Activity for accurate foreground activity counting. This Delegate does not provide
 * notification. If notification is needed setup a {@link name.belvilia.andutil.activity.ForegroundTracker.ForegroundActivityCountChangeListener}.
 */
public class ForegroundCounted extends ActivityDelegate {
  /**
   * The count goes up in onStart and down in onStop, so it reflects started activities. Both hooks
   * must stay paired.
   */
  @Override
  public void onStart(Activity activity) {
    ForegroundTracker.INSTANCE.incrementForegroundActivityCount();
  }

  @Override
  public void onStop(Activity activity) {
    ForegroundTracker.INSTANCE.decrementForegroundActivityCount();
  }
}
