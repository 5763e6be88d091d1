package com.allefen.locknroll.view;

import android.content.Context;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;

import name.belvilia.andutil.util.ALog;

/**
 * Keeps track of a DieSocket and the drawable Die object that
 * is currently floating around the screen.
 */
public class FloatingDie extends DieSocket {

	//Fields/////////////////////

	/** Number of milliseconds that the "pick up" animation will take, when the
	 * user first presses down on the Die.  */
	private final int PICKUP_ANIMATION_LENGTH_MS = 200;

	/** Current location of the Die */
	private int mDieCenterX;
	private int mDieCenterY;

	/** Initial size of the Die that the user is dragging around */
	private int mInitialDieSize;

	/** Current size of the Die, which might be in the process of animating */
	private int mCurrentDieSize;

	/** Final size of the Die after it's done animating up */
	private int mFinalDieSize;

	/** What multiple larger to expand the die to when it is picked up. */
	private final float DIE_SIZE_MULTIPLIER = 1.5f;

	/** Time when the user first picked up the die.  This field is applied when a Die that is being
	 * dragged animates bigger to make it obvious that it can be dragged. */
	private long mPickupStartTime;

	/**
	 * Standard constructor
	 * @param context
	 */
	public FloatingDie(Context context) {
		super(context);
	}

	public FloatingDie(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FloatingDie(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void drawDieAndCoin(Canvas c) {
		// The right and bottom edges are computed from left and top so the box is always exactly
		// diameter wide. For example, center 100 and diameter 75 give left 63 and right 138.
		int diameter = mCurrentDieSize;
		int left = mDieCenterX - diameter / 2;
		int right = left + diameter;
		int top = mDieCenterY - diameter / 2;
		int bottom = top + diameter;
		utils.drawDie(c, hasCoin(), getDie(), left, top, right, bottom);
	}

	private void moveDieTo(int x, int y) {
	  // The incoming coordinates are absolute screen positions, and the die center is stored
	  // relative to this view, so this view's screen offset is subtracted.
	  int [] onScreenPosition = new int [2];
	  getLocationOnScreen(onScreenPosition);
	  mDieCenterX = x - onScreenPosition[0];
	  mDieCenterY = y - onScreenPosition[1];
	  invalidate();
	}

	private void moveDieTo(float x, float y) {
	   // The cast truncates toward zero, so the die can land up to one pixel short of the touch
	   // point.
	   moveDieTo((int) x, (int) y);
	}

	@Override
	protected void onDraw(Canvas c) {
		// A start time of 0 means no pick-up animation is running. It is reset to 0 once the
		// animation finishes.
		if(mPickupStartTime > 0) {
			float percentThrough = (SystemClock.uptimeMillis() - mPickupStartTime) / (float) PICKUP_ANIMATION_LENGTH_MS;
			if(percentThrough > 1) {
				mCurrentDieSize = mFinalDieSize;
				mPickupStartTime = 0;
			} else {
				int difference = mFinalDieSize - mInitialDieSize;
				// Linear growth. For example, initial 80, final 120 and 100 ms into a 200 ms
				// animation give a size of 100.
				int delta = (int) (difference * percentThrough);
				mCurrentDieSize = mInitialDieSize + delta;
				// Keeps requesting frames until percentThrough passes 1, which then snaps the size
				// to the final value.
				ViewCompat.postInvalidateOnAnimation(this);
			}
		}
		super.onDraw(c);
	}

	/**
	 * Make this FloatingDie appear, positioned above the specified DieSocket, and sized to match it.
	 * @param dieSocket The DieSocket whose Die will now be "floating"
	 * @param xCoord Absolute horizontal coordinate on the screen.
	 * @param yCoord Absolute vertical coordinate on the screen.
	 */
	public void pickUpDie(DieSocket dieSocket, float xCoord, float yCoord) {
		ALog.m(dieSocket, xCoord, yCoord);
	  // The smaller side is used so the die starts as a square that fits the socket. For example,
	  // a socket of 80x100 gives 80, growing to 120.
	  mInitialDieSize = Math.min(dieSocket.getWidth(), dieSocket.getHeight());
	  mCurrentDieSize = mInitialDieSize;
	  mFinalDieSize = (int) (mInitialDieSize * DIE_SIZE_MULTIPLIER);
	  mPickupStartTime = SystemClock.uptimeMillis();
	  moveDieTo(xCoord, yCoord);
	}

	public void dragPickedUpDie(float xCoord, float yCoord) {
	  moveDieTo(xCoord, yCoord);
	}

	/**
	 * Redraw after the die has been dropped.
	 */
	public void dropPickedUpDie() {
	  // Sizes and position are left as they were. Only a redraw is requested.
	  invalidate();
	}
}
