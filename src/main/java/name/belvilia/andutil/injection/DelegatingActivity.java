/*
 * Activity that forwards each lifecycle callback to its registered ActivityDelegate objects in
 * registration order, always before calling the superclass implementation. Delegates are added
 * with delegate() or swapped with replaceDelegate(); one added after a callback has run does not
 * see that callback. Back presses differ: the first delegate that reports handling one ends the
 * chain.
 */
package name.belvilia.andutil.injection;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import java.util.LinkedList;
import java.util.List;

public class DelegatingActivity extends AppCompatActivity implements Delegator {

  /**
   * Iteration follows insertion order, and replacing a delegate moves the replacement to the end.
   */
  private List<ActivityDelegate> mDelegates = new LinkedList<ActivityDelegate>();

  /**
   * Returns its argument so a delegate can be stored in a field and registered in one expression.
   */
  public final <T extends ActivityDelegate> T delegate(T d) {
    mDelegates.add(d);
    return d;
  }

  public final <T extends ActivityDelegate> T replaceDelegate(T original, T replacement) {
    // Removes only the first occurrence of original; the replacement is appended even if original
    // was never registered.
    mDelegates.remove(original);
    mDelegates.add(replacement);
    return replacement;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // Delegates see onCreate before super.onCreate runs, so they can act before the superclass
    // does its creation work.
    for (ActivityDelegate delegate : mDelegates) {
      delegate.onCreate(this, savedInstanceState);
    }

    super.onCreate(savedInstanceState);
  }

  @Override
  protected void onStart() {
    for (ActivityDelegate delegate : mDelegates) {
      delegate.onStart(this);
    }
    super.onStart();
  }

  @Override
  protected void onStop() {
    for (ActivityDelegate delegate : mDelegates) {
      delegate.onStop(this);
    }
    super.onStop();
  }

  @Override
  public void onBackPressed() {
    for (ActivityDelegate delegate : mDelegates) {
      if (delegate.onBackPressed(this)) {
        return;
      }
    }
    super.onBackPressed();
  }

  @Override
  public void onLowMemory() {
    for (ActivityDelegate delegate : mDelegates) {
      delegate.onLowMemory(this);
    }
    super.onLowMemory();
  }

  @Override
  protected void onResume() {
    for (ActivityDelegate delegate : mDelegates) {
      delegate.onResume(this);
    }
    super.onResume();
  }

  @Override
  protected void onPause() {
    for (ActivityDelegate delegate : mDelegates) {
      delegate.onPause(this);
    }
    super.onPause();
  }

  @Override
  protected void onSaveInstanceState(Bundle outState) {
    for (ActivityDelegate delegate : mDelegates) {
      delegate.onSaveInstanceState(this,outState);
    }
    super.onSaveInstanceState(outState);
  }

  @Override
  protected void onDestroy() {
    for (ActivityDelegate delegate : mDelegates) {
      delegate.onDestroy(this);
    }
    super.onDestroy();
  }
}
