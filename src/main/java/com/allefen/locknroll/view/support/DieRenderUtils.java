/*
 * Loads the die faces, lock overlays, coin and highlight drawables once, then draws them into
 * rectangles on a canvas. drawDieInView and drawHighlight first fit the largest centered square
 * inside the given view bounds. drawDie then stacks its layers in order: coin, face, then at most
 * one lock overlay. The drawables are single shared instances, so bounds, alpha and color filter
 * set in one call carry over to the next.
 */
package com.allefen.locknroll.view.support;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;

import com.allefen.locknroll.R;
import com.allefen.locknroll.model.Die;

public class DieRenderUtils {

  /**
   * Tinted on each drawHighlight call through a multiply color filter.
   */
  public final Drawable dieHighlight;

  public final Drawable locked;
  public final Drawable doubleLocked;

  public final Drawable diceJoker;
  /**
   * Indexed by the Die.Color ordinal, then by face value. Column 0 stays null, because value 0 is
   * drawn with diceJoker. Only the BLUE, YELLOW, RED and GREEN rows are filled, at indices 1 to 4.
   */
  public final Drawable[][] diceByColorAndDots
    = new Drawable[Die.Color.values().length][5];
  
  /**
   * Drawn beneath the die when drawDie is asked to show the coin.
   */
  public final Drawable coin;
  public final Drawable coinIndicator;

  public DieRenderUtils(Context context) {
    dieHighlight = context.getResources().getDrawable(R.drawable.dice_rounded_highlight);

    locked = context.getResources().getDrawable(R.drawable.dice_lock);
    doubleLocked = context.getResources().getDrawable(R.drawable.dice_double_lock);

    diceJoker = context.getResources().getDrawable(R.drawable.dice_joker);

    diceByColorAndDots[Die.Color.BLUE.ordinal()][1] = context.getResources().getDrawable(R.drawable.dice_blue_1);
    diceByColorAndDots[Die.Color.BLUE.ordinal()][2] = context.getResources().getDrawable(R.drawable.dice_blue_2);
    diceByColorAndDots[Die.Color.BLUE.ordinal()][3] = context.getResources().getDrawable(R.drawable.dice_blue_3);
    diceByColorAndDots[Die.Color.BLUE.ordinal()][4] = context.getResources().getDrawable(R.drawable.dice_blue_4);

    diceByColorAndDots[Die.Color.YELLOW.ordinal()][1] = context.getResources().getDrawable(R.drawable.dice_yellow_1);
    diceByColorAndDots[Die.Color.YELLOW.ordinal()][2] = context.getResources().getDrawable(R.drawable.dice_yellow_2);
    diceByColorAndDots[Die.Color.YELLOW.ordinal()][3] = context.getResources().getDrawable(R.drawable.dice_yellow_3);
    diceByColorAndDots[Die.Color.YELLOW.ordinal()][4] = context.getResources().getDrawable(R.drawable.dice_yellow_4);

    diceByColorAndDots[Die.Color.RED.ordinal()][1] = context.getResources().getDrawable(R.drawable.dice_red_1);
    diceByColorAndDots[Die.Color.RED.ordinal()][2] = context.getResources().getDrawable(R.drawable.dice_red_2);
    diceByColorAndDots[Die.Color.RED.ordinal()][3] = context.getResources().getDrawable(R.drawable.dice_red_3);
    diceByColorAndDots[Die.Color.RED.ordinal()][4] = context.getResources().getDrawable(R.drawable.dice_red_4);

    diceByColorAndDots[Die.Color.GREEN.ordinal()][1] = context.getResources().getDrawable(R.drawable.dice_green_1);
    diceByColorAndDots[Die.Color.GREEN.ordinal()][2] = context.getResources().getDrawable(R.drawable.dice_green_2);
    diceByColorAndDots[Die.Color.GREEN.ordinal()][3] = context.getResources().getDrawable(R.drawable.dice_green_3);
    diceByColorAndDots[Die.Color.GREEN.ordinal()][4] = context.getResources().getDrawable(R.drawable.dice_green_4);
    
    coin = context.getResources().getDrawable(R.drawable.image_coin);
    coinIndicator = context.getResources().getDrawable(R.drawable.image_coin_indicator);
  }

  public void drawHighlight(Canvas canvas, int color, int alpha,
      int viewLeft, int viewTop, int viewRight, int viewBottom)
  {
    // Alpha and filter are set on the shared drawable and remain for later draws.
    dieHighlight.setAlpha(alpha);
    dieHighlight.setColorFilter(color, PorterDuff.Mode.MULTIPLY);

    final int viewWidth = viewRight - viewLeft;
    final int viewHeight = viewBottom - viewTop;
    // For example a 100 x 60 view gives a 60 px square, leaving 40 px of horizontal slack and none
    // vertically.
    final int clearSquareSize = Math.min(viewWidth, viewHeight);

    final int horizontalSquareClear = viewWidth - clearSquareSize;
    final int horizontalSquareClearLeft = horizontalSquareClear / 2;
    // The right side takes the remainder, so odd slack puts the extra pixel there, for example 41
    // splits into 20 left and 21 right.
    final int horizontalSquareClearRight = horizontalSquareClear - horizontalSquareClearLeft;

    final int verticalSquareClear = viewHeight - clearSquareSize;
    final int verticalSquareClearTop = verticalSquareClear / 2;
    // The bottom takes the remainder, just as the right side does horizontally.
    final int verticalSquareClearBottom = verticalSquareClear - verticalSquareClearTop;

    drawAt(canvas,
        viewLeft + horizontalSquareClearLeft,
        viewTop + verticalSquareClearTop,
        viewRight - horizontalSquareClearRight,
        viewBottom - verticalSquareClearBottom,
        dieHighlight);
  }

  public void drawDieInView(Canvas canvas, boolean showCoin, Die die,
      int viewLeft, int viewTop, int viewRight, int viewBottom) {

    final int viewWidth = viewRight - viewLeft;
    final int viewHeight = viewBottom - viewTop;
    // The same square fitting as in drawHighlight, so a die and its highlight share exact bounds.
    final int clearSquareSize = Math.min(viewWidth, viewHeight);

    final int horizontalSquareClear = viewWidth - clearSquareSize;
    final int horizontalSquareClearLeft = horizontalSquareClear / 2;
    final int horizontalSquareClearRight = horizontalSquareClear - horizontalSquareClearLeft;

    final int verticalSquareClear = viewHeight - clearSquareSize;
    final int verticalSquareClearTop = verticalSquareClear / 2;
    final int verticalSquareClearBottom = verticalSquareClear - verticalSquareClearTop;

    drawDie(canvas, showCoin, die,
        viewLeft + horizontalSquareClearLeft,
        viewTop + verticalSquareClearTop,
        viewRight - horizontalSquareClearRight,
        viewBottom - verticalSquareClearBottom);
  }

  public void drawDie(Canvas canvas, boolean showCoin, Die die,
      int drawLeft, int drawTop, int drawRight, int drawBottom) {

    // The coin goes down first so the die covers it, and it is drawn even when die is null.
    if (showCoin) {
      drawAt(canvas, drawLeft, drawTop, drawRight, drawBottom, coin);
    }
    
    if (die == null) { return; }

    switch (die.value) {
      // A value of 0 is the joker.
      case 0:
        drawAt(canvas, drawLeft, drawTop, drawRight, drawBottom, diceJoker);
        break;
      case 1:
      case 2:
      case 3:
      case 4:
        // Color picks the row and value picks the column, for example a red 3 uses row
        // RED.ordinal(), column 3.
        drawAt(canvas, drawLeft, drawTop, drawRight, drawBottom, diceByColorAndDots[die.color.ordinal()][die.value]);
        break;
      default:
        // Any value outside 0 to 4 throws, after the coin and before any lock overlay has been
        // drawn.
        throw new IllegalArgumentException("Invalid die number.");
    }

    // A double lock takes precedence, so at most one lock overlay is drawn.
    if (die.doubleLocked) {
      drawAt(canvas, drawLeft, drawTop, drawRight, drawBottom, doubleLocked);
    }
    else if (die.locked) {
      drawAt(canvas, drawLeft, drawTop, drawRight, drawBottom, locked);
    }
  }

  private static void drawAt(Canvas canvas, int left, int top, int right, int bottom, Drawable d) {
    // Changes the bounds of the shared drawable, so each draw must set its own.
    d.setBounds(left, top, right, bottom);
    d.draw(canvas);
  }
}
