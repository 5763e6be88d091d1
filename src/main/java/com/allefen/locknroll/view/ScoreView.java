package com.allefen.locknroll.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.View;

import com.allefen.locknroll.R;

/**
 * Displays a score, optionally with a challenged score and a total, or a text value
 * instead, after an optional label.
 */
public class ScoreView extends View {

	//Constants/////////////////////

	/**
	 * Debugging Log Tag
	 */
	@SuppressWarnings("unused")
	private static final String LOG_TAG = "ScoreView";

	/**
	 * This is the default time for counting up, and also for fading out.
	 */
	private static final int TIME_TO_REACH_SCORE_MS = 500;

	//Fields/////////////////////////

	/** Should this score slowly count up before showing its final value. */
	private boolean mAnimateCountingUp = true;

	/** The Paints to draw with. */
	public TextPaint mPaints;

	/** Whether the view has been set at all yet. */
	private boolean mIsSet;

	/** Padding in percentages. */
	private boolean mPercentagePaddingSet;
	private float mLeftPercentagePadding;
	private float mRightPercentagePadding;
	private float mTopPercentagePadding;
	private float mBottomPercentagePadding;

	/** Whether to continually fade out. */
	private boolean mFadeOut;

	/** Whether we should be formatting the score values like time instead. */
	private boolean mIsTime;

	/** Used to determine which numbers we're in the middle of animating between. */
	private long mScoreAnimatingFrom;
	private long mScoreAnimatingTo;
	/**
	 * Boxed so that null means none is shown.
	 */
	private Long mChallengedScore;
	private Long mDisplayedTotal;

	/** Keep track of how long we've been showing this score.*/
	private final TimeTracker mTracker = new TimeTracker();

	/** The label portion of the text to show before the score. */
	private String mTextLabel;

  /** How long the score should take to count up. */
  private int mAnimationDurationMs = TIME_TO_REACH_SCORE_MS;

	/** Whether to show text instead of the scores. */
	private String mText;

	/**
	 * Reused on every draw to avoid allocating during onDraw.
	 */
	private final Rect textBounds = new Rect();

	//Methods///////////////

	public ScoreView(Context context) {
		super(context);
		init(context);
	}
	public ScoreView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	public ScoreView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		setWillNotDraw(false);
	}

	/**
	 * Set the specific Paints to use to display the text, score, challenged, and out-of numbers.
	 * @param paints
	 */
	public void setPaints(TextPaint paints) {
		mPaints = paints;
	}

	/**
	 * Fade out while drawing.
	 */
	public void setFadeOut(boolean fadeOut) {
		mFadeOut = fadeOut;
	}

	/**
	 * Return a string to display for a certain value, possibly in front of the specified score.
	 */
	private String formatValue(Long score, String frontWrap) {
		// A null value yields "" with no prefix, so a missing challenged score or total adds
		// nothing.
		if(score == null) {
			return "";
		} else if(frontWrap == null) {
			frontWrap = "";
		}

		if(!mIsTime) {
			return frontWrap + score;
		} else {
			// For example, 125 becomes "2:05".
			long minutes = score / 60L;
			long seconds = score - minutes * 60L;
			return frontWrap + minutes + ":" + String.format("%02d", seconds);
		}
	}

	/**
	 * Switch to the number formatting for time instead of score.
	 */
	public void setIsTime(boolean isTime) {
		mIsTime = isTime;
	}

	private static boolean sameNullityOrEquals(Long a, Long b) {
		// Reference comparison covers both-null and the same instance. Other values are compared
		// with equals, since == on Long does not compare values.
		if(a == b) {
			return true;
		} else if(a == null || b == null) {
			return false;
		} else {
			return a.equals(b);
		}
	}

	/**
	 * Prepare to be reused.
	 */
	public void recycle() {
		// Clearing this makes onDraw draw nothing and stops the next setScoreValue from being
		// skipped as unchanged.
		mIsSet = false;
	}

  public void setAnimationDurationMs(int animationDurationMs) {
    mAnimationDurationMs = animationDurationMs;
  }

	/**
	 * Set whether this score should count up from its original value.  If not, it
	 * is suddenly set to its final value when setScoreValue() is called.
	 * @param animateCountingUp True to slowly count up.
	 */
	public void setAnimateCountingUp(boolean animateCountingUp) {
		mAnimateCountingUp = animateCountingUp;
	}

	/**
	 * Set the text label that gets displayed in front
	 * of every value on this object.
	 * @param text New label.
	 */
	public void setTextLabel(String text) {
		mTextLabel = text;
		invalidate();
	}

	/**
	 * Clear whatever text is already being displayed in the area and replace
	 * it with the given text.
	 * @param text New text to display.  Set null to go back to normal.
	 */
	public void setTextValue(String text) {
		mText = text;
		// Passing null leaves the view blank until setScoreValue is called.
		mIsSet = (mText != null);
		mTracker.reset();
		invalidate();
	}

	/**
	 * Clear whatever text is already being displayed in the area and replace it
	 * with the given score value.  The score here will try to count up from its
	 * current value if possible.
	 * @param score The new, updated score.
	 * @param challengedScore Score the player is trying to beat, null for none.
	 * @param displayedTotal The total amount that must be reached, null for none.
	 */
	public void setScoreValue(long score, Long challengedScore, Long displayedTotal) {
		// An unchanged value returns early, so repeated polls do not restart the count-up
		// animation.
		if(mIsSet && mText == null && score == mScoreAnimatingTo &&
				sameNullityOrEquals(challengedScore, mChallengedScore) &&
				sameNullityOrEquals(displayedTotal, mDisplayedTotal)) {
			return;
		}

		mText = null;
		mChallengedScore = challengedScore;
		// This must read the on-screen value before mScoreAnimatingTo and the tracker change, so
		// an interrupted count continues from where it visibly was.
		mScoreAnimatingFrom = getScoreDisplayValue();
		mScoreAnimatingTo = score;
		mDisplayedTotal = displayedTotal;
		mIsSet = true;
		mTracker.reset();
		invalidate();
	}

	/**
	 * Return the current number that should be displayed for the score, taking
	 * the count up animation into account.
	 */
	private Long getScoreDisplayValue() {
		// Only upward changes count up; decreases jump straight to the target. For example, from
		// 100 to 300 at progress 0.25 shows 150.
		if(mAnimateCountingUp && mScoreAnimatingTo >= mScoreAnimatingFrom) {
			float progress = mTracker.getProgress(mAnimationDurationMs);
			long scoreOffset = (long) (progress * (mScoreAnimatingTo - mScoreAnimatingFrom));
			return mScoreAnimatingFrom + scoreOffset;
		} else {
			return mScoreAnimatingTo;
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

    	int height = getHeight();
		int width = getWidth();

		//Set padding.
		if(mPercentagePaddingSet) {
			// The padding is recomputed from the current size on every draw and replaces any
			// layout padding.
			setPadding((int) (mLeftPercentagePadding * width),
					(int) (mTopPercentagePadding * height),
					(int) (mRightPercentagePadding * width),
					(int)  (mBottomPercentagePadding * height));
		}

		// From here on, width and height describe the content area inside the padding.
		width -= getPaddingLeft() + getPaddingRight();
		height -= getPaddingTop() + getPaddingBottom();

		//Paints can't be set in xml, so nothing is drawn until they are set.
		if(mPaints == null || width == 0 || height == 0 || !mIsSet) {
			return;
		}

		//Fade out if it is time to.
		float progress = mTracker.getProgress(mAnimationDurationMs);
		// Once the fade completes, this returns before posting another frame, so redrawing stops.
		if(mFadeOut && progress >= 1) {
			return;
		}

		int alpha;
		if(mFadeOut) {
			// For example, progress 0.5 gives alpha 128.
			alpha = 255 - (int) (255 * mTracker.getProgress(mAnimationDurationMs));
		} else {
			alpha = 255;
		}

		//Display text or numbers?
		String currentDisplay;
		if(mText != null) {
			currentDisplay = mText;
		} else {
			Long scoreToDraw = getScoreDisplayValue();
			currentDisplay = new StringBuilder(formatValue(scoreToDraw, null))
			.append(formatValue(mChallengedScore, getContext().getString(R.string.play_game_activity_versus_abbreviation)))
			.append(formatValue(mDisplayedTotal, getContext().getString(R.string.play_game_activity_out_of_total_abbreviation)))
			.toString();
		}

		if(mTextLabel != null) {
			// The label and value are sized together so both fit. The label is drawn left-aligned,
			// and the value uses the paint's own alignment.
			sizeText(canvas, width, height, mTextLabel + currentDisplay);
			drawText(canvas, width, height, alpha, mTextLabel, Paint.Align.LEFT);
		} else {
			sizeText(canvas, width, height, currentDisplay);
		}

		drawText(canvas, width, height, alpha, currentDisplay, mPaints.getTextAlign());

		// A new frame is requested after every draw that gets this far. Only the early returns
		// stop the loop.
		ViewCompat.postInvalidateOnAnimation(this);
	}

	private void sizeText(Canvas canvas, int width, int height, String text) {
		//Shrink the text until it fits within the paddings.
		mPaints.getBoundsPaint().getTextBounds(text, 0, text.length(), textBounds);
		// Each step shrinks the text by 1. The new size stays in mPaints and never grows back.
		while(textBounds.width() > width || textBounds.height() > height) {
			//Decrease text size until about 1.
			float textSize = mPaints.getTextSize();
			// Stops at 1 so the text size never reaches zero or below.
			if(textSize <= 1f) {
				break;
			}
			mPaints.setTextSize(textSize - 1f);
			mPaints.getBoundsPaint().getTextBounds(text, 0, text.length(), textBounds);
		}
	}

	private void drawText(Canvas canvas, int width, int height, int alpha, String text, Paint.Align align) {
		//Figure out where the draw location should be.
		mPaints.getBoundsPaint().getTextBounds(text, 0, text.length(), textBounds);
		int x, y;
		if(Paint.Align.CENTER == align) {
			x = getPaddingLeft() + width / 2;
			// This sets the baseline so the text sits roughly centered. For example, top padding
			// 5, content height 40 and text height 20 give y = 35.
			y = getPaddingTop() + height/ 2 + textBounds.height()/2;
		} else if(Paint.Align.LEFT == align) {
			x = getPaddingLeft();
			y = getPaddingTop() + height/ 2 + textBounds.height()/2;
		} else {
			// Right alignment anchors x at the inner right edge.
			x = getWidth() - getPaddingRight();
			y = getPaddingTop() + height/ 2 + textBounds.height()/2;
		}

		//Draw.
		Paint.Align originalAlign = mPaints.getTextAlign();
		// The alignment is restored afterwards because the value's draw call reads
		// mPaints.getTextAlign().
		mPaints.setTextAlign(align);
		mPaints.drawAt(text, alpha, canvas, x, y);
		mPaints.setTextAlign(originalAlign);
	}

	/**
	 * Note that any padding here replaces the padding
	 * coded into the xml layout file when drawing.
	 * @param left Percentage of the view size to pad on the left.
	 * @param top
	 * @param right
	 * @param bottom
	 */
	public void setPercentagePadding(float left, float top, float right, float bottom) {
		mPercentagePaddingSet = true;
		mLeftPercentagePadding = left;
		mRightPercentagePadding = right;
		mTopPercentagePadding = top;
		mBottomPercentagePadding = bottom;
	}
}
