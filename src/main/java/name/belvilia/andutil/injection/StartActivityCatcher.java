/*
 * Context wrapper that intercepts startActivity(Intent) and hands the intent to a listener instead
 * of launching it. MutableContextWrapper lets the wrapped context be swapped.
 */
package name.belvilia.andutil.injection;

import android.content.Context;
import android.content.Intent;
import android.content.MutableContextWrapper;
import android.util.Log;

public class StartActivityCatcher extends MutableContextWrapper {
  private static final String LOG_TAG = "StartActivityCatcher";

  private final Listener mListener;

  public StartActivityCatcher(Context base, Listener listener) {
    super(base);
    this.mListener = listener;
  }

  @Override
  public void startActivity(Intent intent) {
    Log.d(LOG_TAG, "startActivity(intent), intent = " + intent);
    // The superclass is never called, so no activity starts; the listener must not be null.
    mListener.onStartActivity(intent);
  }

  public interface Listener {
    void onStartActivity(Intent intent);
  }
}
