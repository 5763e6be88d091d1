/*
 * Gives deluxe players a one-time credit bonus once at least a day has passed since the last
 * bonus, measuring time with a timestamp kept in LNRPrefs and showing a floating message on the
 * play screen when views are supplied.
 */
package com.allefen.locknroll.activity.support;

import com.allefen.locknroll.R;
import com.allefen.locknroll.deluxe.CreditTracker;
import com.allefen.locknroll.model.Game;

public class PlayedNewDayBonusCoins {
    /**
     * 86,400,000 ms, which still fits in an int.
     */
    private static final int ONE_DAY_IN_MS = 1000 * 60 * 60 * 24;

    private static final int REWARD_AMOUNT_CREDITS = 150;

    public void update(LNRApp app, GameType gameType, CreditTracker creditTracker, Game game, PlayGameViews playGameViews) {
        if (gameType == null || !gameType.isDeluxeMode()) {
            return;
        }
        long now = System.currentTimeMillis();
        LNRPrefs prefs = app.getPrefs();
        Long lastMillis = prefs.lastCurrentTimeMillisGaveReward.get();

        // The first call ever only records the current time, so the first bonus can come at least
        // a day later.
        if (lastMillis == null) {
            prefs.lastCurrentTimeMillisGaveReward.set(now);
            return;
        }

        // Example: a last reward at 1,000 and now at 86,401,000 gives a delta of exactly one day,
        // which passes the check below.
        long deltaMillis = now - lastMillis.longValue();
        if (deltaMillis < ONE_DAY_IN_MS) {
            return;
        }

        // The timestamp moves forward only when credits are really added, so with no credit
        // tracker the next call tries again.
        if (creditTracker != null) {
            creditTracker.addCredits(REWARD_AMOUNT_CREDITS, game);
            prefs.lastCurrentTimeMillisGaveReward.set(now);
            if (playGameViews != null) {
                playGameViews.displayTemporaryTextMessage(app.getString(R.string.game_new_day_bonus_x_coins), null /*boundingRect*/, playGameViews.mPaints.mOutlinedRedScoreText);
            }
        }
    }
}
