/*
 * Highlights, on a bar image, the slot for each pattern arrangement the current game has
 * completed. Each slot's bounds are fixed in the artwork's native 322 by 57 pixel space. On every
 * draw they are scaled to the view's current size and drawn as a half-transparent white highlight
 * through the shared DieRenderUtils. The completed arrangements are read from the hosting activity
 * captured in init, so drawing relies on this view sitting inside an AbstractGameViewActivity.
 */
package com.allefen.locknroll.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.allefen.locknroll.activity.AbstractGameViewActivity;
import com.allefen.locknroll.activity.support.LNRApp;
import com.allefen.locknroll.model.Pattern;
import com.allefen.locknroll.model.Pattern.Arrangement;
import com.allefen.locknroll.view.support.DieRenderUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * View that draws the graphic showing what patterns the player 
 * completed at the end of the roll.
 */
public class ComboBar extends ImageView {

  /**
   * Size of the bar artwork in its own pixels; the bounds rectangles below are given in this
   * coordinate space.
   */
  private static final int NATIVE_WIDTH = 322;
  private static final int NATIVE_HEIGHT = 57;
  
  protected DieRenderUtils mUtils;
  protected AbstractGameViewActivity mPlayGame;
  
  /**
   * Maps each arrangement to its slot on the bar in native pixels; each constructor fills in the
   * same seven entries.
   */
  private final Map<Pattern.Arrangement, Rect> mBoundsByArrangement = new HashMap<Pattern.Arrangement, Rect>();

  public ComboBar(Context theContext) {
    super(theContext);
    init(theContext);
    // Slots run left to right, each about 44 native pixels wide and spanning rows 5 to 50 of the
    // 57 pixel height.
    mBoundsByArrangement.put(Arrangement.HORIZONTAL, new Rect(8, 5, 53, 50));
    mBoundsByArrangement.put(Arrangement.VERTICAL, new Rect(53, 5, 96, 50));
    mBoundsByArrangement.put(Arrangement.DIAGONAL, new Rect(96, 5, 139, 50));
    mBoundsByArrangement.put(Arrangement.TOP_LEFT_QUADRANT, new Rect(139, 5, 183, 50));
    mBoundsByArrangement.put(Arrangement.LOWER_LEFT_QUADRANT, new Rect(183, 5, 226, 50));
    mBoundsByArrangement.put(Arrangement.TOP_RIGHT_QUADRANT, new Rect(226, 5, 270, 50));
    mBoundsByArrangement.put(Arrangement.LOWER_RIGHT_QUADRANT, new Rect(270, 5, 313, 50));
  }

  public ComboBar(Context theContext, AttributeSet theAttrs) {
    super(theContext, theAttrs);
    init(theContext);
    mBoundsByArrangement.put(Arrangement.HORIZONTAL, new Rect(8, 5, 53, 50));
    mBoundsByArrangement.put(Arrangement.VERTICAL, new Rect(53, 5, 96, 50));
    mBoundsByArrangement.put(Arrangement.DIAGONAL, new Rect(96, 5, 139, 50));
    mBoundsByArrangement.put(Arrangement.TOP_LEFT_QUADRANT, new Rect(139, 5, 183, 50));
    mBoundsByArrangement.put(Arrangement.LOWER_LEFT_QUADRANT, new Rect(183, 5, 226, 50));
    mBoundsByArrangement.put(Arrangement.TOP_RIGHT_QUADRANT, new Rect(226, 5, 270, 50));
    mBoundsByArrangement.put(Arrangement.LOWER_RIGHT_QUADRANT, new Rect(270, 5, 313, 50));
  }

  public ComboBar(Context theContext, AttributeSet theAttrs, int theDefStyle) {
    super(theContext, theAttrs, theDefStyle);
    init(theContext);
    mBoundsByArrangement.put(Arrangement.HORIZONTAL, new Rect(8, 5, 53, 50));
    mBoundsByArrangement.put(Arrangement.VERTICAL, new Rect(53, 5, 96, 50));
    mBoundsByArrangement.put(Arrangement.DIAGONAL, new Rect(96, 5, 139, 50));
    mBoundsByArrangement.put(Arrangement.TOP_LEFT_QUADRANT, new Rect(139, 5, 183, 50));
    mBoundsByArrangement.put(Arrangement.LOWER_LEFT_QUADRANT, new Rect(183, 5, 226, 50));
    mBoundsByArrangement.put(Arrangement.TOP_RIGHT_QUADRANT, new Rect(226, 5, 270, 50));
    mBoundsByArrangement.put(Arrangement.LOWER_RIGHT_QUADRANT, new Rect(270, 5, 313, 50));
  }

  /**
   * mPlayGame stays null unless the context is an AbstractGameViewActivity, while the render
   * utilities always come from the LNRApp application object.
   */
  private void init(Context theContext) {
    if (theContext instanceof AbstractGameViewActivity) {
      mPlayGame = (AbstractGameViewActivity) theContext;
    }
    mUtils = ((LNRApp) theContext.getApplicationContext()).getDieRenderUtils();
  }

  @Override
  protected void onDraw(Canvas theCanvas) {
    super.onDraw(theCanvas);

    // Converts native coordinates to view pixels separately for each axis, so the bar can be
    // stretched unevenly. For example, a 644 by 114 view gives factors of 2.0 and 2.0, turning the
    // HORIZONTAL slot 8,5,53,50 into 16,10,106,100.
    float widthFactor = getWidth() / (float)NATIVE_WIDTH;
    float heightFactor = getHeight() / (float)NATIVE_HEIGHT;
    
    for (Arrangement each : mPlayGame.mGame.getCompletedArrangements()) {
      // Each completed arrangement has to be one of the seven keys filled in by the constructors
      // to get bounds here.
      Rect bounds = mBoundsByArrangement.get(each);

      float adjustedLeft = (bounds.left * widthFactor);
      float adjustedTop = (bounds.top * heightFactor);
      float adjustedRight = (bounds.right * widthFactor);
      float adjustedBottom = (bounds.bottom * heightFactor);
      
      // Coordinates are truncated to whole pixels, and alpha 128 draws the white at about half
      // opacity.
      mUtils.drawHighlight(theCanvas, Color.WHITE, 128, (int) adjustedLeft, (int) adjustedTop, (int) adjustedRight, (int) adjustedBottom);
    }
  }

}
