/*
 * Keeps the running score and a separate pool of points that buys jokers, whose rising price comes
 * from a JokerCostCalculator. incrementScore adds to both, then, outside double-lock and blitz
 * modes, spends the pool on jokers through awardJoker. awardJoker places a joker on the board;
 * when the board refuses it, the board is unlocked in deluxe mode and a doubling bonus is paid in
 * other modes. Each change is reported as an event on the game, and the whole state round-trips
 * through a Bundle.
 */
package com.allefen.locknroll.model;

import android.os.Bundle;

import com.allefen.locknroll.R;
import com.allefen.locknroll.activity.support.LNRPrefs;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class Score {

    private static final int INITIAL_MAX_JOKERS_BONUS = 1000;
    private static final int MAX_JOKER_BONUS_MULTIPLIER = 2;
    private static final int MAX_MAX_JOKERS_BONUS = 64000;

    static final int PAST_4_CLEARING_BONUS_PER_TILE = 50;
    static final int CLEARING_BONUS_THRESHOLD = 4;

    private int mPointsTowardJoker;
    private int mEarnedJokers;
    public JokerCostCalculator mJokerCostCalc;
    private long mScore;
    private final Game mGame;
    private final LNRPrefs mPrefs;
    private boolean mIsUnlockEarned;
    private final Set<Pattern.Arrangement> mCompletedThisLevel = new HashSet<Pattern.Arrangement>();
    /**
     * Doubles after each payout: 1000, 2000, 4000 and so on, reaching the 64000 cap after six
     * doublings.
     */
    private int mCurrentMaxJokerBonus = INITIAL_MAX_JOKERS_BONUS;
    public final Board mBoard;

    public Score(Game game, LNRPrefs prefs, Board board) {
        mGame = game;
        mPrefs = prefs;
        mBoard = board;
        mJokerCostCalc = new JokerCostCalculator();
        // Set the cost of the first joker
        mJokerCostCalc.incrementJokerCost();
    }

    public Bundle toBundle(String prefix, Bundle bundle) {
        bundle.putLong(prefix + "mScore", mScore);
        bundle.putInt(prefix + "mEarnedJokers", mEarnedJokers);
        bundle.putInt(prefix + "mPointsTowardJoker", mPointsTowardJoker);
        bundle.putInt(prefix + "mCurrentMaxJokerBonus", mCurrentMaxJokerBonus);
        for (Pattern.Arrangement arrangement : Pattern.Arrangement.values()) {
            // Keys use the enum ordinal, so reordering Arrangement would make saved bundles
            // restore the wrong arrangements.
            bundle.putBoolean(prefix + "mCompletedThisLevel" + arrangement.ordinal(),
                    mCompletedThisLevel.contains(arrangement));
        }
        mJokerCostCalc.toBundle(prefix + "mJokerCostCalc.", bundle);
        return bundle;
    }

    public void fromBundle(String prefix, Bundle bundle) {
        mScore = bundle.getLong(prefix + "mScore");
        mEarnedJokers = bundle.getInt(prefix + "mEarnedJokers");
        mPointsTowardJoker = bundle.getInt(prefix + "mPointsTowardJoker");
        mCurrentMaxJokerBonus = bundle.getInt(prefix + "mCurrentMaxJokerBonus");
        for (Pattern.Arrangement arrangement : Pattern.Arrangement.values()) {
            // Adds to the set without clearing it, so arrangements already present stay.
            if (bundle.getBoolean(prefix + "mCompletedThisLevel" + arrangement.ordinal(), false)) {
                mCompletedThisLevel.add(arrangement);
            }
        }
        mJokerCostCalc.fromBundle(prefix + "mJokerCostCalc.", bundle);
    }

    public void incrementScore(int numberToShow, int numberToAddTowardJoker, int descriptionResource, Pattern pattern) {
        mScore += numberToShow;
        // The pool grows by its own argument, independent of the points added to the score.
        mPointsTowardJoker += numberToAddTowardJoker;
        mGame.mEvents.addEvent(new UIEvents.ScoredEvent(numberToShow, mScore, descriptionResource, pattern));
        if (! mGame.mGameType.isDoubleLockOrBlitzMode()) {
            // Each pass buys one joker at the current cost and then raises the cost. With a cost
            // of 250 and a pool of 600, one joker is bought, the pool drops to 350, and the new
            // cost of 500 ends the loop. The loop ends only while the cost is positive, which the
            // constructor's first increment provides.
            while (mPointsTowardJoker >= mJokerCostCalc.getCost()) {
                mPointsTowardJoker -= mJokerCostCalc.getCost();
                mGame.mEvents.addEvent(new UIEvents.PlaySoundEvent(R.raw.joker));
                awardJoker(R.string.score_gained_joker, true, mJokerCostCalc.getCost());
                mJokerCostCalc.incrementJokerCost();
            }
        }
        mPrefs.highScore.set(mScore);
    }

    public void awardJoker(int resourceId, boolean offerShareScore, Object... formatArgs) {
        if (mGame.mGameType.isDoubleLockOrBlitzMode()) {
            return;
        }
        // Counted even when the board refuses the joker.
        mEarnedJokers++;
        // A false result means no joker was placed, which leads to the max-jokers handling below.
        if (mBoard.addJoker()) {
            mGame.mEvents.addEvent(new UIEvents.ScoringMessageEvent(resourceId, formatArgs));
        } else {
            Map<String, String> maxJokersProperties = new HashMap<String, String>();
            maxJokersProperties.put("mJokerCost", mJokerCostCalc.getCost() + "");
            mGame.mEvents.addEvent(new UIEvents.MetricsEvent("Max Jokers Bonus", maxJokersProperties));
            if (mGame.mGameType.isDeluxeMode()) {
                mGame.mBoard.unlock();
                mGame.mEvents.addEvent(new UIEvents.AnimateUnlockBoardEvent());
                mGame.mEvents.addEvent(new UIEvents.ScoringMessageEvent(R.string.score_max_jokers_reached_unlock));
                mIsUnlockEarned = true;
            } else {
                mScore += mCurrentMaxJokerBonus;
                mGame.mEvents.addEvent(new UIEvents.ScoringMessageEvent(resourceId, formatArgs));
                mGame.mEvents.addEvent(new UIEvents.ScoredEvent(
                        mCurrentMaxJokerBonus, mScore, R.string.score_max_jokers_reached_suffix, null, mCurrentMaxJokerBonus));
                // Raised after paying, so the first refused joker pays 1000 and the next pays
                // 2000.
                mCurrentMaxJokerBonus *= MAX_JOKER_BONUS_MULTIPLIER;
                if (mCurrentMaxJokerBonus > MAX_MAX_JOKERS_BONUS) {
                    mCurrentMaxJokerBonus = MAX_MAX_JOKERS_BONUS;
                }
                mPrefs.highScore.set(mScore);
            }
        }
        if (offerShareScore) {
            mGame.mEvents.addEvent(new UIEvents.OfferSharedJokerEvent());
        }
    }

    /**
     * Returns the same calculator that scoring uses, so changes made through it affect joker
     * prices.
     */
    public JokerCostCalculator getJokerProgress() {
        return mJokerCostCalc;
    }

    public long getScore() {
        return mScore;
    }

    public int getEarnedJokers() {
        return mEarnedJokers;
    }

    public boolean isUnlockEarned() {
        return mIsUnlockEarned;
    }

    public void resetIsUnlockEarned() {
        mIsUnlockEarned = false;
    }

    public void setCheapJokers(boolean cheap) {
        mJokerCostCalc.setCheapJokers(cheap);
    }

    public void completeArrangement(Pattern.Arrangement arrangement) {
        if (arrangement != null) {
            mCompletedThisLevel.add(arrangement);
        }
    }

    public Set<Pattern.Arrangement> getCompletedArrangements() {
        return mCompletedThisLevel;
    }

    public long getCurrentAmountTowardJoker() {
        return mPointsTowardJoker;
    }

    public long getTotalAmountNeededJoker() {
        return mJokerCostCalc.getCost();
    }
}
