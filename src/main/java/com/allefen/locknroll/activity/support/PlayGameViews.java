/*
 * Looks up the play screen's views once, after the activity has set its content view, and keeps
 * them as fields so game code can reach the grid, joker tray, counters, score, timer and buttons
 * directly. The constructor styles each display with paints from one shared LNRPaints and sends
 * every button click back to a handler on the AbstractGameViewActivity. Views that only some
 * layouts contain are null-checked and may stay null. The grid, score and floating-message views
 * are used unchecked, so every layout must have them. Later calls repaint polling views, flash
 * scoring patterns with a floating message, and switch the clock between running and stopped.
 */
package com.allefen.locknroll.activity.support;

import android.app.Activity;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.allefen.locknroll.R;
import com.allefen.locknroll.activity.AbstractGameViewActivity;
import com.allefen.locknroll.activity.PlayGame;
import com.allefen.locknroll.model.Pattern;
import com.allefen.locknroll.view.ComboBar;
import com.allefen.locknroll.view.DieGrid;
import com.allefen.locknroll.view.FloatingDie;
import com.allefen.locknroll.view.FloatingScoreMessages;
import com.allefen.locknroll.view.GamePollingView;
import com.allefen.locknroll.view.JokerTray;
import com.allefen.locknroll.view.ScoreView;
import com.allefen.locknroll.view.TextPaint;
import com.allefen.locknroll.view.support.GlowingButton;

import name.belvilia.andutil.util.ALog;
import name.belvilia.andutil.util.DisplayUtil;
import name.belvilia.andutil.util.ViewUtil;

public class PlayGameViews {
    private static final String LOG_TAG = PlayGameViews.class.getSimpleName();

    /**
     * One duration serves both the grid flash and its floating message, so the two end together;
     * flashScoringPatternAndMessage returns it so the caller knows how long to wait.
     */
    static final int NORMAL_FLASH_LENGTH_MS = 750;

    /**
     * The public view fields are null whenever the current layout has no view with that id;
     * callers must check the ones the constructor checks.
     */
    public final View mGameView;
    public final ComboBar mComboBar;
    public final ScoreView mUnlockCounter;
    public final ScoreView mFreezeCounter;
    public final ScoreView mBombCounter;
    public final FloatingScoreMessages mFloatingScoreMessages;
    public final View mUnlockButton;
    public final View mFreezeButton;
    public final View mBombButton;
    public final DieGrid mGrid;
    public final JokerTray mJokerTray;
    public final FloatingDie mPickedUpDie;
    public final ScoreView mScore;
    public final ImageView mClockIcon;
    private final ImageView mClockIconHands;
    public final ScoreView mRemainingTime;
    public final View mShareJokerButton;
    public final View mJokerProgress;
    public final GlowingButton mRollButton;
    public final LNRPaints mPaints;

    /**
     * Not final, unlike the other views, so other code can replace it after construction.
     */
    public View mLogo;

    /**
     * Repaints only the polling views under the game view, not every view on screen.
     */
    public void invalidate() {
        invalidateAll(mGameView);
    }
    
    /**
     * Walks the tree depth first. A view that is both a GamePollingView and a ViewGroup is
     * invalidated and its children are still visited. Plain views and groups are passed over but
     * still searched.
     */
    public static void invalidateAll(View view) {
        if (view instanceof GamePollingView) {
            view.invalidate();
        }
        
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i += 1) {
                invalidateAll(group.getChildAt(i));
            }
        }
    }

    /**
     * Must run after the activity's setContentView, because every field comes from findViewById.
     * mPaints is built first because the counters and labels below read its paints.
     */
    public PlayGameViews(final AbstractGameViewActivity activity) {
        ALog.m();
        GameType gameType = ((LNRApp) activity.getApplicationContext()).getGameType();
        mPaints = new LNRPaints(activity);
        mGameView = activity.findViewById(R.id.game_view);
        mComboBar = (ComboBar) activity.findViewById(R.id.play_game_combo_bar);
        mUnlockCounter = (ScoreView) activity.findViewById(R.id.play_game_unlock_counter);
        if (mUnlockCounter != null) {
            mUnlockCounter.setPaints(mPaints.mOutlinedRedScoreText);
            mUnlockCounter.setPercentagePadding(.5f, 0f, 0f, .5f);
        }
        mFreezeCounter = (ScoreView) activity.findViewById(R.id.play_game_freeze_counter);
        if (mFreezeCounter != null) {
            mFreezeCounter.setPaints(mPaints.mOutlinedRedScoreText);
            mFreezeCounter.setPercentagePadding(.5f, 0f, 0f, .5f);
        }
        mBombCounter = (ScoreView) activity.findViewById(R.id.play_game_bomb_counter);
        if (mBombCounter != null) {
            mBombCounter.setPaints(mPaints.mOutlinedRedScoreText);
            mBombCounter.setPercentagePadding(.5f, 0f, 0f, .5f);
        }

        mLogo = activity.findViewById(R.id.image_title_bar_logo);
        int screenDensity = DisplayUtil.getScreenDensity(activity);
        // The logo shows only in pro mode on medium-density or denser screens, and is hidden with
        // GONE otherwise so it takes no space; nothing happens when the layout has no logo.
        if (mLogo != null && gameType.isProMode() && screenDensity >= DisplayMetrics.DENSITY_MEDIUM) {
            mLogo.setVisibility(View.VISIBLE);
        } else if (mLogo != null) {
            mLogo.setVisibility(View.GONE);
        }

        mClockIcon = (ImageView) activity.findViewById(R.id.play_game_clock_image);
        mClockIconHands = (ImageView) activity.findViewById(R.id.play_game_clock_image_hands);
        mJokerProgress = activity.findViewById(R.id.play_game_joker_progress);

        // Whichever roll label the current layout has gets the roll paint and text.
        ScoreView rollLabelView = null;
        ScoreView landRollLabelView = (ScoreView) activity.findViewById(R.id.play_game_roll_label_land);
        if (landRollLabelView != null) {
            landRollLabelView.setPercentagePadding(0, .27083334f, 0, .25f);
            rollLabelView = landRollLabelView;
        }
        // Checked after the landscape label, so a layout with both ends up styling the portrait
        // one.
        ScoreView portraitRollLabelView = (ScoreView) activity.findViewById(R.id.play_game_roll_label);
        if (portraitRollLabelView != null) {
            portraitRollLabelView.setPercentagePadding(.32244897f, .10691824f, .34285715f, .42138365f);
            rollLabelView = portraitRollLabelView;
        }
        if (rollLabelView != null) {
            rollLabelView.setPaints(mPaints.mRollPaint);
            rollLabelView.setTextValue(activity.getString(R.string.play_game_roll_button));
        }
        mFloatingScoreMessages = (FloatingScoreMessages) activity.findViewById(R.id.play_game_floating_score_messages);
        mGrid = (DieGrid) activity.findViewById(R.id.play_game_board);
        // Unchecked, so a layout without the board fails here.
        mGrid.setup(activity);
        mJokerTray = (JokerTray) activity.findViewById(R.id.play_game_joker);
        mPickedUpDie = (FloatingDie) activity.findViewById(R.id.play_game_picked_up_die);
        mScore = setupScoreView(activity, gameType, R.id.play_game_score);
        // The "score" label is added only outside blitz mode and on screens that are not low
        // density; otherwise the score shows without a label.
        if (!gameType.isBlitzMode() && !DisplayUtil.isLowDensityDisplay(activity)) {
            mScore.setTextLabel(activity.getString(R.string.play_game_score_label));
        }
        mRemainingTime = (ScoreView) activity.findViewById(R.id.play_game_time);
        if (mRemainingTime != null) {
            mRemainingTime.setIsTime(true);
            mRemainingTime.setPaints(mPaints.mTimePaint);
        }
        mShareJokerButton = activity.findViewById(R.id.playGameShareJokerWithFriendsButton);
        if (mShareJokerButton != null) {
            mShareJokerButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    activity.onShareJokerButtonClicked();
                }
            });
        }

        mUnlockButton = activity.findViewById(R.id.play_game_unlock_button);
        if (mUnlockButton != null) {
            mUnlockButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    activity.onUnlockButtonClicked(true);
                }
            });
        }

        mFreezeButton = activity.findViewById(R.id.play_game_freeze_button);
        if (mFreezeButton != null) {
            mFreezeButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    activity.onFreezeButtonClicked();
                }
            });
        }

        mBombButton = activity.findViewById(R.id.play_game_bomb_button);
        if (mBombButton != null) {
            mBombButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    activity.onBombButtonClicked();
                }
            });
        }

        // The listener reads mRollButton at click time, after the constructor has assigned it. The
        // glow is stopped before the activity handles the roll.
        mRollButton = (GlowingButton) ViewUtil.setOnClick(activity, R.id.play_game_roll_button, new View.OnClickListener() {
            public void onClick(View v) {
                mRollButton.stopGlow();
                activity.onRollButtonClicked();
            }
        });

        ViewUtil.setOnClick(activity, R.id.play_game_info_area, new View.OnClickListener() {
            public void onClick(View v) {
                activity.onMenuButtonClicked();
            }
        });
    }

    /**
     * Sets the score paint for the given game type. There is no null check, so the id must exist
     * in the current layout.
     */
    public static ScoreView setupScoreView(Activity activity, GameType gameType, int id) {
        ScoreView scoreView = (ScoreView) activity.findViewById(id);
        scoreView.setPaints(LNRPaints.getScorePaint(activity, gameType));
        return scoreView;
    }

    /**
     * Only the combo bar is repainted; it does nothing when the layout has no combo bar.
     */
    public void updateCompletedArrangements() {
        if (mComboBar != null) {
            mComboBar.invalidate();
        }
    }

    /**
     * The grid flash returns the rectangle around the pattern's dice, and the score message is
     * placed using that rectangle. Returns the flash length in milliseconds (750).
     */
    public int flashScoringPatternAndMessage(Pattern pattern) {
        Rect boundingRect = mGrid.flash(pattern, NORMAL_FLASH_LENGTH_MS);
        mFloatingScoreMessages.displayTemporaryTextMessage(pattern, boundingRect, NORMAL_FLASH_LENGTH_MS, mPaints.mOutlinedRedScoreText);
        return NORMAL_FLASH_LENGTH_MS;
    }

    /**
     * Does nothing unless both the clock face and the hands image exist. Running swaps in the
     * started face and spins the hands with R.anim.spin. Stopping restores the plain face and
     * clears the spin.
     */
    public void setClockRunning(PlayGame playGame, boolean running) {
        if (mClockIcon == null || mClockIconHands == null) {
            return;
        }
        if (running) {
            mClockIcon.setImageResource(R.drawable.image_clock_icon_started_no_hands);
            mClockIconHands.startAnimation(AnimationUtils.loadAnimation(playGame, R.anim.spin));
        } else {
            mClockIcon.setImageResource(R.drawable.image_clock_icon_no_hands);
            mClockIconHands.clearAnimation();
        }
    }

    /**
     * Shows a free-text message for the standard flash length. PlayedNewDayBonusCoins passes a
     * null rectangle here.
     */
    public void displayTemporaryTextMessage(String message, Rect boundingRect, TextPaint textPaint) {
        mFloatingScoreMessages.displayTemporaryTextMessage(message, boundingRect, NORMAL_FLASH_LENGTH_MS, textPaint);
    }
}
