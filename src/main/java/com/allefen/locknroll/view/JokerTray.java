package com.allefen.locknroll.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.allefen.locknroll.R;
import com.allefen.locknroll.activity.AbstractGameViewActivity;
import com.allefen.locknroll.activity.support.LNRApp;

/**
 * Displays the joker tray, which shows whether a joker is in the tray,
 * and can flash to show that a joker unlock was earned.
 */
public class JokerTray extends ImageView implements GamePollingView {

  //Fields////////////////////

  /** Reference to the game state, which is checked when drawing the tray. */
  private AbstractGameViewActivity playGame;

  //Assets/////////////////////

  /** State of the flashing effect showing that a joker unlock was earned. */
  private long lastUnlockFlashUpdateTimestamp;
  private static final int UNLOCK_FLASH_COUNT = 5;
  private static final long UNLOCK_FLASH_DURATION_MS = 200L;
  private long remainingUnlockFlashTimeMs;
  private int remainingUnlockFlashes;

  private static final long UNLOCK_FLASH_UPDATE_MS = 50L;

  private Drawable checkboxJokerUnchecked;
  private Drawable checkboxJokerChecked;
  private Drawable checkboxJokerUncheckedUnlockEarned;
  private Drawable checkboxJokerCheckedUnlockEarned;

  //Methods//////////////////

  public JokerTray(Context context) {
    super(context);
    init(context);
  }

  public JokerTray(Context context, AttributeSet attrs) {
    super(context, attrs);
    init(context);
  }

  public JokerTray(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    init(context);
  }

  private void init(Context context) {
    playGame = (AbstractGameViewActivity) context;
    // These unlock-earned drawables are loaded only in deluxe mode and stay null otherwise.
    if (((LNRApp) playGame.getApplicationContext())
        .getGameType()
        .isDeluxeMode()) {
      checkboxJokerUncheckedUnlockEarned = getResources().getDrawable(
          R.drawable.checkbox_joker_unchecked_unlock_earned);
      checkboxJokerCheckedUnlockEarned = getResources().getDrawable(
          R.drawable.checkbox_joker_checked_unlock_earned);
    }
    checkboxJokerChecked = getResources().getDrawable(R.drawable.checkbox_joker_checked);
    checkboxJokerUnchecked = getResources().getDrawable(R.drawable.checkbox_joker_unchecked);
  }

  /**
   * Sets the image to draw the JokerTray with: alternating unlock images while
   * an unlock flash is in progress, otherwise depending on whether a joker is in the tray.
   */
  protected void updateForegroundAndBackground() {
    Drawable foreground = null;
    if (remainingUnlockFlashes > 0) {

      // This alternates starting from 5 flashes: checked, unchecked, checked, unchecked, checked.
      if (remainingUnlockFlashes % 2 == 0) {
        foreground = checkboxJokerUncheckedUnlockEarned;
      } else {
        foreground = checkboxJokerCheckedUnlockEarned;
      }

      // The real time since the last draw is subtracted, because redraws can arrive later than the
      // 50 ms asked for.
      long mainThreadLatencyMs = SystemClock.uptimeMillis() - lastUnlockFlashUpdateTimestamp;
      remainingUnlockFlashTimeMs -= mainThreadLatencyMs;
      lastUnlockFlashUpdateTimestamp = SystemClock.uptimeMillis();
      // Each flash lasts 200 ms, so five flashes take about one second.
      if (remainingUnlockFlashTimeMs <= 0) {
        remainingUnlockFlashTimeMs = UNLOCK_FLASH_DURATION_MS;
        remainingUnlockFlashes--;
      }
      // The redraw is posted even after the count reaches 0, so one more draw switches back to the
      // normal tray image.
      postInvalidateDelayed(UNLOCK_FLASH_UPDATE_MS);
    } else if (playGame.mGame.isJokerInTray()) {
      foreground = checkboxJokerChecked;
    } else {
      foreground = checkboxJokerUnchecked;
    }

    setImageDrawable(foreground);
  }

  @Override
  protected void onDraw(Canvas canvas) {

    //Determine the image we should use based on the current status of the game.
    updateForegroundAndBackground();

    //Draw the correct image onto the canvas.
    super.onDraw(canvas);
  }

  /**
   * Call this method to flash the JokerTray to show that a joker unlock was earned.
   */
  public void flashUnlock() {
    remainingUnlockFlashes = UNLOCK_FLASH_COUNT;
    remainingUnlockFlashTimeMs = UNLOCK_FLASH_DURATION_MS;
    // Elapsed-time accounting for the first flash starts from this moment.
    lastUnlockFlashUpdateTimestamp = SystemClock.uptimeMillis();
    invalidate();
  }
}
