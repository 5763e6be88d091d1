/*
 * Collects the DieSocket children of a linear layout into a list indexed by row, then forwards hit
 * tests, enabling, flashing and animations to them by row.
 */
package com.allefen.locknroll.view;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * View that renders a column of dice on the game board.
 */
public class DiceColumn extends LinearLayout {

  public DiceColumn(Context theContext) {
    super(theContext);
  }

  public DiceColumn(Context theContext, AttributeSet theAttrs) {
    super(theContext, theAttrs);
  }
  
  public List<DieSocket> dice = new ArrayList<DieSocket>();

  /**
   * Each child's row is its index among the children, so every child has to be a DieSocket. Each
   * call appends to dice, so a second call would list every socket twice.
   */
  public void setColumn(int theColumn) {
    for (int i = 0, N = getChildCount(); i < N; i++) {
      DieSocket child = (DieSocket) getChildAt(i);
      dice.add(child);
      child.setPosition(new Point(theColumn, i));
    }
  }

  public void setDieEnabled(int theRow, boolean theEnabled) {
    // Rows past the end are ignored rather than raising an error.
    if (theRow >= dice.size()) {
      return;
    }
    dice.get(theRow).setEnabled(theEnabled);
  }

  /**
   * Returns the first socket that covers the screen point, or null. Disabled sockets never match
   * because their hit test returns false.
   */
  public DieSocket getPositionAtPixelLocation(float theAbsoluteXPos, float theAbsoluteYPos) {
    for (DieSocket d : dice) {
      if (d.containsScreenPosition(theAbsoluteXPos, theAbsoluteYPos)) {
        return d;
      }
    }
    return null;
  }

  public void startDiceAnimation(Animation theAnimation) {
    for (DieSocket d : dice) {
      d.startAnimation(theAnimation);
    }
  }

  public void flash(int theColor, int theRow, Rect theJustFlashedArea, long theMilliseconds) {
    if (dice.size() > theRow) {
      dice.get(theRow).flash(theColor, theJustFlashedArea, theMilliseconds);
    }
  }

  public void shakeIfJoker(Animation theShakeAnimation) {
    for (DieSocket d : dice) {
      d.shakeIfJoker(theShakeAnimation);
    }
  }

}
