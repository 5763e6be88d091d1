/*
 * Tracks the point cost of the next joker, which rises by a fixed step on each increment up to a
 * cap. The step and the cap are smaller while cheap jokers are set. The cost and the flag can be
 * saved to and restored from a Bundle under a prefix the caller gives.
 */
package com.allefen.locknroll.model;

import android.os.Bundle;

import com.allefen.locknroll.Flags;

public class JokerCostCalculator {

    private static final int CHEAP_JOKER_COST_INCREASE = 200;
    private static final int JOKER_COST_INCREASE = 250;
    private static final int CHEAP_MAX_JOKER_COST = 1000;
    private static final int MAX_JOKER_COST = 1500;
    private boolean mCheapJokers;
    private int mJokerCost;

    public int getCostIncrease() {
        return mCheapJokers ? CHEAP_JOKER_COST_INCREASE : JOKER_COST_INCREASE;
    }

    /**
     * A non-null debug override replaces the step that incrementJokerCost uses, but
     * getJokerCostProgress still divides by the normal step.
     */
    public int getJokerCostIncrease() {
        if (Flags.DEBUG_OVERRIDE_JOKER_COST != null) {
            return Flags.DEBUG_OVERRIDE_JOKER_COST;
        }
        return getCostIncrease();
    }

    public int getMaxJokerCost() {
        return mCheapJokers ? CHEAP_MAX_JOKER_COST : MAX_JOKER_COST;
    }

    public void toBundle(String prefix, Bundle bundle) {
        bundle.putInt(prefix + ".mJokerCost", mJokerCost);
        bundle.putBoolean(prefix +".mCheapJokers", mCheapJokers);
    }

    public void fromBundle(String prefix, Bundle bundle) {
        // A missing cost key reads as 0.
        mJokerCost = bundle.getInt(prefix +".mJokerCost");
        mCheapJokers = bundle.getBoolean(prefix +".mCheapJokers", false);
    }

    public int getCost() {
        return mJokerCost;
    }

    /**
     * Adds the step, then clamps. Normal pricing goes 0, 250, 500 and reaches 1500 after six
     * calls, cheap pricing reaches 1000 after five, and later calls stay at the cap.
     */
    void incrementJokerCost() {
        mJokerCost = mJokerCost + getJokerCostIncrease();
        mJokerCost = Math.min(mJokerCost, getMaxJokerCost());
    }

    public void setCheapJokers(boolean cheapJokers) {
        mCheapJokers = cheapJokers;
    }

    /**
     * Integer division gives the number of whole steps reached, so a cost of 750 at normal pricing
     * gives 3.
     */
    public int getJokerCostProgress() {
        return mJokerCost / getCostIncrease();
    }
}
