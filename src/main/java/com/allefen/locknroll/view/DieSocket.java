/*
 * Draws one die and turns touches on it into pick-up, drag and drop calls on the hosting game
 * activity. The die is either fixed by layout attributes or looked up in the game model by board
 * position. A flash call records a color, a duration and a start time and then invalidates. onDraw
 * then fades a colored highlight in and out over that duration, asking for a new frame each time
 * until the time is up. Disabled sockets draw a dark overlay, fail hit tests and pass touches on
 * to View.
 */
package com.allefen.locknroll.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.SystemClock;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;

import com.allefen.locknroll.R;
import com.allefen.locknroll.activity.AbstractGameViewActivity;
import com.allefen.locknroll.activity.support.LNRApp;
import com.allefen.locknroll.model.Die;
import com.allefen.locknroll.view.support.DieRenderUtils;

import name.belvilia.andutil.util.ALog;

/**
 * View for each game die on the board during the game, or
 * a fixed die defined in the layout that never changes.
 * <p>
 * It is responsible for rendering the die on the game board and serving as
 * the view element to base dragging on.
 */
public class DieSocket extends View implements GamePollingView {
  /**
   * Column and row on the board, set by DiceColumn or DieGrid. When it is null the die comes from
   * the floating die and touches are not handled here.
   */
  public Point mBoardLocation;
  
  /**
   * Set only when the layout gives a dieValue, and it then takes precedence over any board lookup.
   */
  private Die mFixedDie;
  
  protected DieRenderUtils utils;
  private int mFlashColor;
  private long mFlashLengthMS;
  /**
   * Zero means no flash is running, and onDraw resets it to zero once a flash ends.
   */
  private long mFlashStartTime;
  protected AbstractGameViewActivity mPlayGame;

  public DieSocket(Context theContext) {
    super(theContext);
    init(theContext, null);
  }

  public DieSocket(Context theContext, AttributeSet theAttrs) {
    super(theContext, theAttrs);
    init(theContext, theAttrs);
  }

  public DieSocket(Context theContext, AttributeSet theAttrs, int defStyle) {
    super(theContext, theAttrs, defStyle);
    init(theContext, theAttrs);
  }

  public void setPosition(Point theIndex) {
    mBoardLocation = theIndex;
  }

  /**
   * Edges are inclusive, and the point is in screen coordinates, the same space as the raw touch
   * positions in onTouchEvent.
   */
  public boolean containsScreenPosition(float theXPos, float theYPos) {
    if (!isEnabled()) {
      return false;
    }

    int[] loc = new int[2];
    getLocationOnScreen(loc);
    
    int width = getWidth();
    int height = getHeight();
    int rightX = loc[0] + width;
    int bottomY = loc[1] + height;

    if (loc[0] <= theXPos && rightX >= theXPos) {
      if (loc[1] <= theYPos && bottomY >= theYPos) {
        return true;
      }
    }
    return false;
  }

  private void init(Context theContext, AttributeSet theAttrs) {
    // A plain View skips onDraw unless this flag is cleared, and this socket does all of its
    // drawing in onDraw.
    setWillNotDraw(false);
    
    if (theAttrs != null) {
      TypedArray a = theContext.obtainStyledAttributes(theAttrs, R.styleable.DieSocket);
      if (a.hasValue(R.styleable.DieSocket_dieValue)) {
        mFixedDie = new Die();
        mFixedDie.value = a.getInt(R.styleable.DieSocket_dieValue, 0);
        String color = a.getString(R.styleable.DieSocket_dieColor);
        if (color != null) {
          // The attribute text is upper-cased and trimmed to match a Die.Color constant; valueOf
          // throws for any name that matches no constant.
          mFixedDie.color = Die.Color.valueOf(color.toUpperCase().trim());
        }
      }
      a.recycle();
    }

    if (theContext instanceof AbstractGameViewActivity) {
      mPlayGame = (AbstractGameViewActivity) theContext;
    }
    utils = ((LNRApp) theContext.getApplicationContext()).getDieRenderUtils();
  }

  public void flash(int theColor, Rect theJustFlashedArea, long theMilliseconds) {
    int[] loc = new int[2];
    getLocationInWindow(loc);
    // The rectangle is in window coordinates and only grows, so flashing several sockets into one
    // Rect yields their combined bounding box.
    theJustFlashedArea.union(loc[0], loc[1], loc[0] + getWidth(), loc[1] + getHeight());
    mFlashLengthMS = theMilliseconds;
    mFlashColor = theColor;
    mFlashStartTime = SystemClock.uptimeMillis();
    invalidate();
  }

  @Override
  protected void onDraw(Canvas theCanvas) {
    super.onDraw(theCanvas);
    
    if (!isEnabled()) {
      drawHighlight(theCanvas, Color.BLACK, 200);
      
    } else {
      drawDieAndCoin(theCanvas);
      if (mFlashStartTime > 0) {
        long nextTime = SystemClock.uptimeMillis();
        // Fraction of the flash that has elapsed. For a 400 ms flash, 100 ms gives 0.25 and alpha
        // 127 while fading in, and 300 ms gives 0.75 and alpha 128 while fading out.
        float ratio = (float) (nextTime - mFlashStartTime) / mFlashLengthMS;
        if (ratio > 1f) {
          mFlashStartTime = 0;
        } else {
          // fade in during the first half of the flash, fade out during the second
          int alpha = 0;
          if (ratio <= 0.5f) {
            float relativeRatio = ratio / 0.5f;
            alpha = (int)(relativeRatio * 255f);
          } else {
            float relativeRatio = (ratio - 0.5f) / 0.5f;
            alpha = 255 - (int)(relativeRatio * 255f);
          }
          drawHighlight(theCanvas, mFlashColor, alpha);
          // Requests another frame so the fade keeps advancing without any further flash calls.
          ViewCompat.postInvalidateOnAnimation(this);
        }
      }
    }
  }

  protected void drawDieAndCoin(Canvas theCanvas) {
    utils.drawDieInView(theCanvas, hasCoin(), getDie(), 0, 0, getWidth(), getHeight());
  }

  /**
   * Sockets with no board position never show a coin.
   */
  protected boolean hasCoin() {
    if (mBoardLocation != null) {
      return mPlayGame.mGame.hasCoin(mBoardLocation);
    }
    return false;
  }
  
  /**
   * A fixed die comes first, then the board die at this position, and then the game's floating die
   * when the socket has no position.
   */
  protected Die getDie() {
    if (mFixedDie != null) {
      return mFixedDie;
    }
    
    if (mBoardLocation != null) {
      return mPlayGame.mGame.getDie(mBoardLocation);
    }
    
    return mPlayGame.mGame.getFloatingDie();
  }
  
  private void drawHighlight(Canvas theCanvas, int theColor, int theAlpha) {
    utils.drawHighlight(theCanvas, theColor, theAlpha, 0, 0, getWidth(), getHeight());
  }
  
  public void shakeIfJoker(Animation theShakeAnimation) {
    // getDie may return null, and in that case nothing shakes.
    Die d = getDie();
    if (d != null) {
      if (d.isJoker()) {
        startAnimation(theShakeAnimation);
      }
    }
  }

  @Override
  public boolean onTouchEvent(MotionEvent theEvent) {
    // Raw coordinates are screen positions, matching containsScreenPosition, so the drop point can
    // be checked against any socket on screen.
    if (isEnabled() && mBoardLocation != null) {
      float xPos = theEvent.getRawX();
      float yPos = theEvent.getRawY();
      int action = theEvent.getAction();
      ALog.i("x = " + xPos + ", y = " + yPos + ", action = " + action);

      switch (action) {
      case MotionEvent.ACTION_DOWN:
        mPlayGame.pickUpDie(this, xPos, yPos);
        return true;

      case MotionEvent.ACTION_CANCEL:
      // A cancelled gesture is handled like a release, so dropPickedUpDie runs for both.
      case MotionEvent.ACTION_UP:
        mPlayGame.dropPickedUpDie(xPos, yPos);
        return true;

      case MotionEvent.ACTION_MOVE:
        mPlayGame.dragPickedUpDie(xPos, yPos);
        return true;
      }

      return false;
    }

    return super.onTouchEvent(theEvent);
  }

}
