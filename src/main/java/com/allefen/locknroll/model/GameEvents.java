/*
 * Wraps player and timer actions as command objects that act on a Game. sendGameUpdate first lets
 * finishRoll settle any roll that startRoll left in progress, then runs the event, and does
 * nothing at all once the game is over. Each subclass forwards to one Game or Score method, and a
 * subclass that carries a point or a time delta keeps it in a final field.
 */
package com.allefen.locknroll.model;

import android.graphics.Point;

import com.allefen.locknroll.R;

public class GameEvents {

    /**
     * The base execute does nothing, so a plain subclass only triggers the finishRoll step of
     * sendGameUpdate.
     */
    public static abstract class Event {
        public void execute(Game game) {
        }
    }

    public static class RedeemJokerEvent extends Event {
        public RedeemJokerEvent() {
            super();
        }

        @Override
        public void execute(Game game) {
            game.mScore.awardJoker(R.string.got_a_joker_from_a_friend, false);
        }
    }

    public static class AwardJokerEvent extends Event {
        public AwardJokerEvent() {
            super();
        }

        @Override
        public void execute(Game game) {
            game.mScore.awardJoker(R.string.game_bought_joker, false);
        }
    }

    public static class CheapJokerEvent extends Event {
        public CheapJokerEvent() {
            super();
        }

        @Override
        public void execute(Game game) {
            // Turns on cheaper jokers in Score rather than awarding one.
            game.mScore.setCheapJokers(true);
        }
    }

    public static class StartRollEvent extends Event {
        public StartRollEvent() {
            super();
        }

        @Override
        public void execute(Game game) {
            game.startRoll();
        }
    }

    public static class DropDieEvent extends Event {
        private final Point mPoint;

        public DropDieEvent(Point point) {
            mPoint = point;
        }

        @Override
        public void execute(Game game) {
            game.dropAt(mPoint);
        }
    }

    public static class PickupDieEvent extends Event {
        private final Point mPoint;

        public PickupDieEvent(Point point) {
            mPoint = point;
        }

        @Override
        public void execute(Game game) {
            game.pickUpDie(mPoint);
        }
    }

    public static class TimeElapsedEvent extends Event {
        private final long mTimeElapsedMs;

        public TimeElapsedEvent(long timeElapsedMs) {
            super();
            mTimeElapsedMs = timeElapsedMs;
        }

        @Override
        public void execute(Game game) {
            game.timeElapsed(mTimeElapsedMs);
        }
    }

    public static class RequestSpendUnlockBonusEvent extends Event {
        @Override
        public void execute(Game game) {
            game.requestSpendUnlockBonus();
        }
    }

    public static class RequestSpendFreezeBonusEvent extends Event {
        @Override
        public void execute(Game game) {
            game.requestSpendFreezeBonus();
        }
    }

    public static class RequestSpendBombBonusEvent extends Event {
        @Override
        public void execute(Game game) {
            game.requestSpendBombBonus();
        }
    }

    /**
     * A null update still settles the pending roll. This is how a roll delayed by a dirty board in
     * startRoll reaches finishRoll.
     */
    public void sendGameUpdate(Game game, Event update) {
        if (game.isOver()) {
            // Return if the game has already ended
            return;
        }
        // Returns at once when no roll is in progress, so calling it before every event is
        // harmless.
        game.finishRoll();
        if (update != null) {
            update.execute(game);
        }
    }
}
