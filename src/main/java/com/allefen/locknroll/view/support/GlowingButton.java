/*
 * A view that draws a highlight whose alpha rises and falls in 2000 ms phases while it is glowing.
 * startGlow begins at alpha 0 with the glow rising. Each onDraw adds the time since the previous
 * frame and then schedules another frame, so the view redraws continuously. stopGlow sets all
 * three timing fields to null, which makes onDraw return before drawing the highlight.
 */
package com.allefen.locknroll.view.support;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.View;

import com.allefen.locknroll.R;

import name.belvilia.andutil.util.ALog;

public class GlowingButton extends View {

  private static final int GLOW_LENGTH_MS = 2000;

  private Drawable buttonHighlight;

  private Long lastGlowUpdate;
  /**
   * Null means not glowing; when it is null the other two fields are never read.
   */
  private Boolean isGlowIncreasing;
  private Long currentGlowDuration;

  public GlowingButton(Context context) {
    super(context);
    init(context);
  }

  public GlowingButton(Context context, AttributeSet attrs) {
    super(context, attrs);
    init(context);
  }

  public GlowingButton(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    init(context);
  }

  private void init(Context context) {
    buttonHighlight = context.getResources().getDrawable(R.drawable.button_highlight);
    setWillNotDraw(false);
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);

    if (isGlowIncreasing == null) { return; }

    final long now = SystemClock.uptimeMillis();
    final long delta = now - lastGlowUpdate;
    lastGlowUpdate = now;

    currentGlowDuration += delta;
    // The loop absorbs long gaps between frames, with each full 2000 ms flipping direction. For
    // example 1500 ms while rising plus a 700 ms delta gives 2200, which becomes 200 while
    // falling.
    while (currentGlowDuration > GLOW_LENGTH_MS) {
      currentGlowDuration -= GLOW_LENGTH_MS;
      isGlowIncreasing = !isGlowIncreasing;
    }

    // Computed in long before dividing, so 200 ms gives 25 and a falling phase turns that into
    // 230.
    int alpha = (int) ((currentGlowDuration * 255) / GLOW_LENGTH_MS);
    if (!isGlowIncreasing) {
      alpha = 255 - alpha;
    }
    buttonHighlight.setAlpha(alpha);

    // The highlight fills the area inside the padding.
    buttonHighlight.setBounds(getPaddingLeft(),
        getPaddingTop(),
        getWidth() - getPaddingRight(),
        getHeight() - getPaddingBottom());
    buttonHighlight.draw(canvas);

    // Keeps the frame loop running; it ends only after stopGlow, when onDraw returns early.
    ViewCompat.postInvalidateOnAnimation(this);
  }

  public void startGlow() {
    ALog.m();

    isGlowIncreasing = true;
    currentGlowDuration = 0L;
    lastGlowUpdate = SystemClock.uptimeMillis();

    // Triggers the first onDraw that starts the animation loop.
    invalidate();
  }

  public void stopGlow() {
    ALog.m();

    isGlowIncreasing = null;
    currentGlowDuration = null;
    lastGlowUpdate = null;

    // Redraws once without the highlight.
    invalidate();
  }
}
