/*
 * A layout that takes every key and touch event itself. It moves the tutorial on by one step on
 * each key or touch down, so its children never receive input.
 */
package com.allefen.locknroll.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.allefen.locknroll.activity.ShowTutorial;

public class TutorialView extends RelativeLayout {

  private ShowTutorial mTutorial;

  public TutorialView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    // The hosting context must be the ShowTutorial activity; any other context makes this cast
    // throw.
    mTutorial = (ShowTutorial) context;
  }

  public TutorialView(Context context, AttributeSet attrs) {
    super(context, attrs);
    mTutorial = (ShowTutorial) context;
  }

  public TutorialView(Context context) {
    super(context);
    mTutorial = (ShowTutorial) context;
  }

  @Override
  public boolean dispatchKeyEvent(KeyEvent event) {
    if (event.getAction() == KeyEvent.ACTION_DOWN) {
      mTutorial.nextStep();
    }
    // Returning true marks every event as handled, including up and move events, which do nothing.
    return true;
  }

  @Override
  public boolean dispatchTouchEvent(MotionEvent event) {
    if (event.getAction() == MotionEvent.ACTION_DOWN) {
      mTutorial.nextStep();
    }
    return true;
  }
}
