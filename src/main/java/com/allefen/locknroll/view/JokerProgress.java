package com.allefen.locknroll.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.allefen.locknroll.R;
import com.allefen.locknroll.activity.AbstractGameViewActivity;
import com.allefen.locknroll.model.JokerCostCalculator;

import name.belvilia.andutil.util.ALog;

/**
 * Joker progress view, displays the current joker progress given the game model.
 */
public class JokerProgress extends ImageView implements GamePollingView {

    /** Padding on the left and right of the joker progress bar. */
    private static final float NON_PROGRESS_PADDING_PERCENT_LEFT = .02173913f;
    /**
     * The padding is a fraction of the view width. For example, a width of 460 gives 10 pixels on
     * each side.
     */
    private static final float NON_PROGRESS_PADDING_PERCENT_RIGHT = .02173913f;

    /**
     * 0 to 1, indicating how much of the progress bar should be filled.
     */
    private float mProgress;

    /** The clipping area to be applied to the JokerFull image. */
    private final Rect jokerFullClip = new Rect();

    /** Drawable to display the sliding joker indicator. */
    private Drawable mJokerIndicator;

    /** Percentages of the total width where each indicator is located.  Manually set. */
    private static final float [] JOKER_INDICATOR_PERCENT_POSITIONS = {
        .16086957f, .33913043f, .49565217f, .65652174f, .81739130f, .9695652f
        //553/3438, 1165.5/3438, 1703/3434, 2256/3437, 2810/3438, 3331.5/3438
    };

    /** Reference to the game activity.  */
    protected AbstractGameViewActivity mPlayGame;

    public JokerProgress(Context context) {
        super(context);
        init(context);
    }
    public JokerProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }
    public JokerProgress(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        // The hosting Context must be an AbstractGameViewActivity, otherwise this cast throws
        // ClassCastException.
        mPlayGame = (AbstractGameViewActivity) context;
        setImageResource(R.drawable.image_joker_progress_full);
        mJokerIndicator = getResources().getDrawable(R.drawable.image_joker_indicator);
    }

    @Override
    protected void onDraw(Canvas canvas) {

        ALog.i("width = " + getWidth());
        ALog.i("height = " + getHeight());

        // Update the current progress of the progress bar.
        JokerCostCalculator jokerCalculator = mPlayGame.mGame.getJokerProgress();
        int maxJokerCost = jokerCalculator.getMaxJokerCost();
        // This is float division, so a max cost of 0 yields Infinity or NaN rather than throwing.
        mProgress = (float) mPlayGame.mGame.getCurrentAmountTowardJoker() / maxJokerCost;

        //The progress fills the area between the left and right paddings.
        int leftProgressEdge = (int) (getWidth() * NON_PROGRESS_PADDING_PERCENT_LEFT);
        int rightProgressEdge = (int) (getWidth() - getWidth() * NON_PROGRESS_PADDING_PERCENT_RIGHT);
        // For example, with width 460 the edges are 10 and 450. Progress 0.5 moves
        // the right edge to 230.
        rightProgressEdge =
                (int) ((rightProgressEdge - leftProgressEdge) * mProgress) + leftProgressEdge;
        // The clip cuts only horizontally and spans the full height.
        jokerFullClip.set(leftProgressEdge, 0, rightProgressEdge, getHeight());

        //Draw the visible part of the full image within the clip region.
        canvas.save();
        canvas.clipRect(jokerFullClip);
        super.onDraw(canvas);
        canvas.restore();

        //Draw the correct indicator at the edge of the joker progress.
        int jokerIndicatorProgressPosition =
                Math.min(JOKER_INDICATOR_PERCENT_POSITIONS.length - 1, jokerCalculator.getJokerCostProgress());
        // The indicator is centered on its position. For example, width 460 and entry .49565217
        // give 228, so an indicator 20 wide spans 218 to 238.
        int jokerIndicatorLeft =
                (int) (JOKER_INDICATOR_PERCENT_POSITIONS[jokerIndicatorProgressPosition] * getWidth()) -
                mJokerIndicator.getIntrinsicWidth() / 2;
        int jokerIndicatorRight = jokerIndicatorLeft + mJokerIndicator.getIntrinsicWidth();
        // The indicator is bottom-aligned in the view.
        int jokerIndicatorTop = getHeight() - mJokerIndicator.getIntrinsicHeight();
        mJokerIndicator.setBounds(jokerIndicatorLeft, jokerIndicatorTop, jokerIndicatorRight, getHeight());
        mJokerIndicator.draw(canvas);
    }
}
