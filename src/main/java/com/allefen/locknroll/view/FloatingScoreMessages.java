package com.allefen.locknroll.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.View;

import com.allefen.locknroll.model.Pattern;

import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;

import name.belvilia.andutil.util.ALog;

/**
 * A view where score progress messages are shown as they happen, and fade away.
 */
public class FloatingScoreMessages extends View {

  /**
   * Using a struct representation here mostly for documentation purposes.
   */
  private static class FloatingMessage {

    /** The message to be drawn. */
    private final String mMessage;

    /** Coordinates of the center of the message. */
    private final float mX;
    /**
     * This is not final because the message drifts upward as it fades.
     */
    private float mY;

    /** Remaining time until this Message gets removed. */
    private long mRemainingTimeMs;

    /** How transparent to draw the message currently. */
    private int mAlpha = 255;

    /** Contains the display information, such as text size and color, of the FloatingScoreMessage. */
    private final TextPaint mPaint;

    public FloatingMessage(String message, float x, float y, long duration, TextPaint paint) {
      mMessage = message;
      mX = x;
      mY = y;
      mRemainingTimeMs = duration;
      mPaint = paint;
    }

    public void draw(Canvas canvas) {
      mPaint.drawAt(mMessage, mAlpha, canvas, mX, mY);
    }
  }

  /** All of the currently-active FloatingMessage objects. */
  private final List<FloatingMessage> mMessages = new LinkedList<FloatingMessage>();
  private final TimeTracker mTimeTracker = new TimeTracker();

  public FloatingScoreMessages(Context context) {
    super(context);
    init(context);
  }

  public FloatingScoreMessages(Context context, AttributeSet attrs) {
    super(context, attrs);
    init(context);
  }

  public void init(Context context) {
    // Without this, a plain View skips onDraw and no messages would appear.
    setWillNotDraw(false);
  }

  /**
   * Take into account the length of time that has elapsed since the last update, to determine how
   * much each message has faded, as well as how far it has floated up.  If the
   * message has completely faded, it is removed from the message list so we don't keep drawing it
   * indefinitely.
   */
  private void updateMessageRemainingTimes() {
    long timeSinceLastUpdate = mTimeTracker.getDeltaMs();
    // Removal goes through the iterator because removing from the list inside a for-each loop
    // would throw ConcurrentModificationException.
    for (ListIterator<FloatingMessage> messageIterator = mMessages.listIterator(); messageIterator.hasNext(); ) {
      FloatingMessage next = messageIterator.next();
      // Integer division means 1 pixel up and 1 alpha step per 10 ms, and gaps under 10 ms change
      // nothing. For example, 250 ms moves the message up 25 and lowers alpha by 25.
      next.mY -= timeSinceLastUpdate / 10;
      next.mAlpha -= timeSinceLastUpdate / 10;
      next.mRemainingTimeMs -= timeSinceLastUpdate;
      // The message goes when its time runs out or its alpha drops below 0, whichever comes first.
      // From alpha 255 the fade alone ends it after about 2.56 s.
      if (next.mRemainingTimeMs <= 0 || next.mAlpha < 0) {
        messageIterator.remove();
      }
    }
  }

  /**
   * Show a message with the pattern's description and score, which floats up and fades out.
   * @param pattern The pattern whose description and score are displayed.
   * @param paint Gives information about how to draw the text.
   */
  public void displayTemporaryTextMessage(Pattern pattern, Rect targetRect, long duration, TextPaint paint) {
    ALog.m();
  	String patternDescription =
  			getContext().getString(pattern.getDescription()).toUpperCase();
  		// Only a positive score is appended, for example " +50". A zero or negative score shows
  		// the description alone.
  		if (pattern.getScoreTowardScoreCount() > 0) {
  			patternDescription += " +" + pattern.getScoreTowardScoreCount();
  		}
  		displayTemporaryTextMessage(patternDescription,
  				targetRect,
  				duration,
  				paint);
  }

  /**
   * Show a message centered on the target area, kept within this view's width, which floats up
   * and fades out.
   * @param message The message to display.  Should be kept small, and can also be null to prevent
   * accidentally adding a message.
   * @param paint Gives information about how to draw the text.
   */
  public void displayTemporaryTextMessage(String message, Rect targetRect, long duration, TextPaint paint) {
    ALog.m();

    if(message == null) {
      return;
    }

    //Make sure that we know the exact location where we're going to draw the text.
    //Which depends on our text size and the targetRect.
    updateMessageRemainingTimes();
    if(targetRect == null) {
      targetRect = new Rect(0, getHeight(), getWidth(), 0);
    } else {
      int [] absolutePositionInWindow = new int[2];
      getLocationInWindow(absolutePositionInWindow);
      // The rect is moved into this view's coordinates in place, so the caller's Rect object is
      // changed.
      targetRect.offset(-absolutePositionInWindow[0], -absolutePositionInWindow[1]);
    }

    Rect textBounds = new Rect();
    paint.getBoundsPaint().getTextBounds(message, 0, message.length(), textBounds);
    int deltaX = textBounds.width() / 2;
    int deltaY = textBounds.height() / 2;
    // Only the target's center is used. For example, text 120 wide with a target center x of 300
    // starts at 240.
    textBounds.offsetTo(targetRect.centerX() - deltaX, targetRect.centerY() - deltaY);
    // The text is clamped horizontally inside the view. If it is wider than the view, it is pinned
    // at the left edge.
    if(textBounds.left < 0) {
      textBounds.offsetTo(0, textBounds.top);
    } else if(textBounds.right > getWidth()) {
      textBounds.offsetTo(getWidth() - textBounds.width(), textBounds.top);
    }

    // The message lives for three times the given duration, for example 1000 becomes 3000 ms. Any
    // lifetime over about 2.56 s ends early by fading.
    FloatingMessage messageObject = new FloatingMessage(message, textBounds.exactCenterX(), textBounds.exactCenterY(), 3 * duration, paint);
    mMessages.add(messageObject);
    setWillNotDraw(false);
    invalidate();
  }

  @Override
  protected void onDraw(Canvas canvas) {
  	ALog.m();
    super.onDraw(canvas);
    // Ages are updated before drawing so faded messages are removed rather than drawn.
    updateMessageRemainingTimes();
    for (FloatingMessage next : mMessages) {
      next.draw(canvas);
    }
    // Frames are requested only while messages remain, so an empty view stops redrawing.
    if (!mMessages.isEmpty()) {
      ViewCompat.postInvalidateOnAnimation(this);
    }
  }

}
