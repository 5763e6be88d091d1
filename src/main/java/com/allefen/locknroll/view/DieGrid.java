/*
 * Gathers up to five DiceColumn children into an array indexed by column and finds the two joker
 * sockets in the activity, giving each socket its board position. setup must run before the other
 * methods, because they read the array and the joker fields that it fills. Hit tests, pattern
 * flashes and shake animations are then routed by board column to the matching DiceColumn.
 */
package com.allefen.locknroll.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.widget.LinearLayout;

import com.allefen.locknroll.R;
import com.allefen.locknroll.activity.AbstractGameViewActivity;
import com.allefen.locknroll.activity.support.LNRApp;
import com.allefen.locknroll.model.Pattern;

/**
 * View that renders the grid of game dice during the game.
 * It basically is comprised of five instances of DiceColumn.
 */
public class DieGrid extends LinearLayout {

  /**
   * Indexed by board column and filled by setup in child order, so a sixth DiceColumn child would
   * overflow it.
   */
  private final DiceColumn[] mColumns = new DiceColumn[5];
  private DieSocket mFirstJoker;
  private DieSocket mSecondJoker;
  private AbstractGameViewActivity mPlayGame;
  
  public DieGrid(Context theContext) {
    super(theContext);
  }

  public DieGrid(Context theContext, AttributeSet theAttrs) {
    super(theContext, theAttrs);
  }

  public void setup(Context theContext) {
    mPlayGame = (AbstractGameViewActivity) theContext;

    int columnCount = 0;
    // Only DiceColumn children advance the column index, so other child views don't shift the
    // numbering.
    for (int i = 0, N = getChildCount(); i < N; i++) {
      View child = getChildAt(i);
      if (child instanceof DiceColumn) {
        DiceColumn dc = (DiceColumn) child;
        mColumns[columnCount] = dc;
        dc.setColumn(columnCount);

        LNRApp app = (LNRApp)theContext.getApplicationContext();
        // In blitz mode the first column is hidden but still registered, so its sockets keep
        // column 0 and remain in mColumns.
        if (app.getGameType().isBlitzMode() && columnCount == 0) {
          dc.setVisibility(View.GONE);
        }

        columnCount++;
      }
    }

    mFirstJoker = (DieSocket)mPlayGame.findViewById(R.id.play_game_first_joker);
    if (mFirstJoker != null) {
      // The joker sockets get the points (0,4) and (1,4), which DieSocket then uses to look up
      // their dice in the game model.
      mFirstJoker.setPosition(new Point(0, 4));
    }
    mSecondJoker = (DieSocket)mPlayGame.findViewById(R.id.play_game_second_joker);
    if (mSecondJoker != null) {
      mSecondJoker.setPosition(new Point(1, 4));
    }
  }

  public DieSocket getFirstSocket() {
    if (mColumns.length > 0) {
      return mColumns[0].dice.get(0);
    }
    return null;
  }

  /**
   * Board columns are searched before the jokers, so a point inside both returns the board socket.
   */
  public DieSocket getPositionAtPixelLocation(float theAbsoluteXPos, float theAbsoluteYPos) {
    for (DiceColumn dc : mColumns) {
      DieSocket ds = dc.getPositionAtPixelLocation(theAbsoluteXPos, theAbsoluteYPos);
      if (ds != null) {
        return ds;
      }
    }

    if (mFirstJoker != null && mFirstJoker.containsScreenPosition(theAbsoluteXPos, theAbsoluteYPos)) {
      return mFirstJoker;
    }
    if (mSecondJoker != null && mSecondJoker.containsScreenPosition(theAbsoluteXPos, theAbsoluteYPos)) {
      return mSecondJoker;
    }
    
    return null;
  }

  public Rect flash(Pattern thePattern, long theMilliseconds) {
    // Only a pattern that was just created and is complete gets flashed; otherwise null tells the
    // caller that nothing was flashed.
    if (thePattern == null || !thePattern.isJustCreated() || thePattern.isIncomplete()) {
      return null;
    }

    Rect justFlashedArea = new Rect();
    // Clearing patterns flash magenta, scoring patterns green and all others black; when a pattern
    // is both clearing and scoring, magenta wins.
    int color = Color.BLACK;
    if (thePattern.isClearing()) {
      color = Color.MAGENTA;
    } else if (thePattern.getScoreTowardScoreCount() > 0) {
      color = Color.GREEN;
    }
    for (Point p : thePattern.getPoints()) {
      // Each point is (column, row), and each flashed socket grows justFlashedArea by its own
      // window rectangle.
      mColumns[p.x].flash(color, p.y, justFlashedArea, theMilliseconds);
    }
    return justFlashedArea;
  }

  public void shakeRolledDice(Animation theShakeAnimation) {
    // Only column 0 is shaken.
    mColumns[0].startDiceAnimation(theShakeAnimation);
  }

  public void shakeJokers(Animation theShakeAnimation) {
    if (mFirstJoker != null) {
      mFirstJoker.startAnimation(theShakeAnimation);
    }
    if (mSecondJoker != null) {
      mSecondJoker.startAnimation(theShakeAnimation);
    }
    for (DiceColumn dc : mColumns) {
      dc.shakeIfJoker(theShakeAnimation);
    }
  }

}
