/*
 * Draws a highlight drawable over the button's normal content while it is pressed:
 * drawableStateChanged records pressed-state changes and requests a redraw, and onDraw paints the
 * highlight on top.
 */
package com.allefen.locknroll.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.Button;

import com.allefen.locknroll.R;

import name.belvilia.andutil.util.ALog;

/**
 * A button that has a drawable foreground to highlight it when pressed.
 */
public class HighlightOnPressButton extends Button {

  private boolean wasPressed;

  private Drawable highlight;

  public HighlightOnPressButton(Context context) {
    super(context);
    init();
  }

  public HighlightOnPressButton(Context context, AttributeSet attrs) {
    super(context, attrs);
    init();
  }

  public HighlightOnPressButton(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    init();
  }

  private void init() {
    highlight = getResources().getDrawable(R.drawable.button_highlight);
  }

  @Override
  protected void drawableStateChanged() {
    ALog.m();
    super.drawableStateChanged();
    boolean isPressed = isPressed();
    // Redraws only when the pressed state actually flips, not on other state changes such as
    // focus.
    if (wasPressed != isPressed) {
      wasPressed = isPressed;
      invalidate();
    }
  }

  @Override
  protected void onDraw(Canvas canvas) {
    ALog.m();
    super.onDraw(canvas);
    // Reads the flag saved in drawableStateChanged rather than querying isPressed again.
    if (wasPressed) {
      ALog.i("Drawing highlight.");
      // Bounds are set on every draw so the highlight always covers the button's current size.
      highlight.setBounds(0, 0, getWidth(), getHeight());
      highlight.draw(canvas);
    }
  }
}
