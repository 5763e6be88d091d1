/*
 * Base class of no-op lifecycle hooks that DelegatingActivity forwards to; subclasses override
 * only the callbacks they need.
 */
package name.belvilia.andutil.injection;

import android.app.Activity;
import android.os.Bundle;

public class ActivityDelegate {

  public void onCreate(Activity a,Bundle savedInstanceState) {}

  public void onStart(Activity activity) {}
  public void onStop(Activity activity) {}

  /**
   * Returning true consumes the back press, so DelegatingActivity skips later delegates and the
   * default handling.
   */
  public boolean onBackPressed(Activity activity) { return false; }
  public void onLowMemory(Activity activity){}

  public void onResume(Activity activity) {}
  public void onPause(Activity activity) {}

  public void onSaveInstanceState(Activity activity, Bundle outState){}

  @Deprecated 
  public void onRetainNonConfigurationInstance(Activity activity) {}

  public void onDestroy(Activity activity) {}
}
