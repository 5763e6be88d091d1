/*
 * Tests the game model's rules through Robolectric: pattern scoring and shapes, PatternCheck, the
 * board, moves, rolls, game over, undo and Bundle saves, the Blitz clock, the joker economy,
 * JokerCostCalculator and Die. The helpers build a fresh Game per edition with new prefs and seed
 * 1, and place dice straight onto the board with putDieClobber, bypassing play. Rolls are driven
 * through GameEvents.sendGameUpdate in two calls. The first sends StartRollEvent, and the second,
 * with null, lets the roll finish. UI effects are checked by scanning game.mEvents.events, which
 * tests clear before the step they inspect.
 */
package com.allefen.locknroll.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Point;
import android.os.Bundle;

import com.allefen.locknroll.R;
import com.allefen.locknroll.activity.support.GameType;
import com.allefen.locknroll.activity.support.LNRPrefs;

import java.util.Random;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The rules of the model that the game screen rests on.
 */
@RunWith(RobolectricTestRunner.class)
public class ModelRulesTest {
    /**
     * The trailing underscore keeps R_ apart from the resource class R that this class also uses.
     */
    private static final Die.Color R_ = Die.Color.RED, G_ = Die.Color.GREEN, B_ = Die.Color.BLUE,
            Y_ = Die.Color.YELLOW;

    private static Game game(GameType type) {
        // Seed 1 with no challenged score and no challenged score id; the challenge test below
        // passes those as 300 and 9.
        return new Game(new UIEvents(), type, new LNRPrefs(RuntimeEnvironment.getApplication()), 1L, null, null);
    }

    private static Die d(Die.Color color, int value) {
        return new Die(color, value, false);
    }

    private static Point p(int x, int y) {
        return new Point(x, y);
    }

    /** The four dice in column 1, as one pattern. */
    private static Pattern column(Die... dice) {
        // A throwaway Classic game whose only use is to hold these four dice at x = 1, y = 0 to 3.
        Game game = game(GameType.CLASSIC);
        for (int y = 0; y < 4; y++) {
            game.mBoard.putDieClobber(p(1, y), dice[y]);
        }
        // The Pattern constructor takes four x, y pairs, so this pattern covers (1,0), (1,1),
        // (1,2) and (1,3).
        return new Pattern(game, game.mBoard, 1, 0, 1, 1, 1, 2, 1, 3);
    }

    private static void assertPattern(int score, boolean clearing, int description, Pattern pattern) {
        assertEquals(score, pattern.getScoreTowardJoker());
        assertEquals(clearing, pattern.isClearing());
        assertEquals(description, (int) pattern.getDescription());
    }

    /**
     * Matches subclasses too, since isInstance is used rather than an exact class check.
     */
    private static boolean hasEvent(Game game, Class<?> type) {
        for (UIEvents.Event event : game.mEvents.events) {
            if (type.isInstance(event)) {
                return true;
            }
        }
        return false;
    }

    /** Rolls, lets the roll finish as the screen's plain update does, and forgets the events. */
    private static void roll(Game game) {
        // The update carrying StartRollEvent starts the roll, and the null update, like the
        // screen's periodic one, completes it. The events are then dropped so a test sees only
        // what follows.
        GameEvents events = new GameEvents();
        events.sendGameUpdate(game, new GameEvents.StartRollEvent());
        events.sendGameUpdate(game, null);
        game.mEvents.events.clear();
    }

    @Test
    public void patternsScoreByTheFirstRuleTheyMeetAndJokersAreWild() {
        // The rules are tried from highest to lowest: 400, then 200, 100, 60, 40, 20, 10, 5 and
        // finally 0. Only the four highest, every die sharing or spreading both color and number,
        // are clearing.
        assertPattern(400, true, R.string.same_color_and_number_dice_pattern, column(d(R_, 1), d(R_, 1), d(R_, 1), d(R_, 1)));
        assertPattern(200, true, R.string.same_color_and_each_number_dice_pattern, column(d(R_, 1), d(R_, 2), d(R_, 3), d(R_, 4)));
        assertPattern(200, true, R.string.each_color_and_same_number_dice_pattern, column(d(R_, 1), d(G_, 1), d(B_, 1), d(Y_, 1)));
        assertPattern(100, true, R.string.each_color_and_each_number_dice_pattern, column(d(R_, 1), d(G_, 2), d(B_, 3), d(Y_, 4)));
        assertPattern(60, false, R.string.number_and_color_pair_dice_pattern, column(d(R_, 1), d(R_, 1), d(G_, 2), d(G_, 2)));
        assertPattern(40, false, R.string.same_color_dice_pattern, column(d(R_, 1), d(R_, 2), d(R_, 2), d(R_, 3)));
        assertPattern(40, false, R.string.same_number_dice_pattern, column(d(R_, 1), d(G_, 1), d(B_, 1), d(B_, 1)));
        assertPattern(20, false, R.string.number_pair_color_pair_dice_pattern, column(d(R_, 1), d(R_, 2), d(G_, 1), d(G_, 2)));
        assertPattern(10, false, R.string.each_color_dice_pattern, column(d(R_, 1), d(G_, 1), d(B_, 2), d(Y_, 3)));
        assertPattern(10, false, R.string.each_number_dice_pattern, column(d(R_, 1), d(G_, 2), d(B_, 3), d(B_, 4)));
        assertPattern(5, false, R.string.color_pair_dice_pattern, column(d(R_, 1), d(R_, 1), d(G_, 2), d(G_, 3)));
        assertPattern(5, false, R.string.number_pair_dice_pattern, column(d(R_, 1), d(G_, 1), d(B_, 2), d(B_, 2)));
        // Three red 1s plus a green 2 meets none of the rules above, so it scores 0.
        assertPattern(0, false, R.string.no_score_dice_pattern, column(d(R_, 1), d(R_, 1), d(R_, 1), d(G_, 2)));

        // A joker in place of the fourth red 1 still meets the top rule, but it scores 300 rather
        // than 400 and the pattern is not natural.
        Pattern withJoker = column(d(R_, 1), d(R_, 1), d(R_, 1), new Die());
        assertPattern(300, true, R.string.same_color_and_number_dice_pattern, withJoker);
        assertFalse(withJoker.isNatural());
        // Four jokers alone score nothing toward a joker.
        assertEquals(0, column(new Die(), new Die(), new Die(), new Die()).getScoreTowardJoker());

        // A null die leaves the pattern incomplete, with its own description.
        Pattern incomplete = column(d(R_, 1), null, d(R_, 1), d(R_, 1));
        assertTrue(incomplete.isIncomplete());
        assertEquals(R.string.incomplete_dice_pattern, (int) incomplete.getDescription());
        // A pattern made only of locked dice is not just created, which is how PatternCheck tells
        // old patterns from new ones.
        assertFalse(column(new Die(R_, 1, true), new Die(G_, 2, true), new Die(B_, 3, true), new Die(Y_, 4, true)).isJustCreated());
    }

    @Test
    public void patternArrangementsAreLinesDiagonalsAndCentralQuadrants() {
        Game game = game(GameType.CLASSIC);
        Board board = game.mBoard;
        assertEquals(Pattern.Arrangement.VERTICAL, new Pattern(game, board, 1, 0, 1, 1, 1, 2, 1, 3).getArrangement());
        // Horizontal runs along row 2 from x = 1 to 4, and the diagonal runs from (4,0) down to
        // (1,3).
        assertEquals(Pattern.Arrangement.HORIZONTAL, new Pattern(game, board, 1, 2, 2, 2, 3, 2, 4, 2).getArrangement());
        assertEquals(Pattern.Arrangement.DIAGONAL, new Pattern(game, board, 4, 0, 3, 1, 2, 2, 1, 3).getArrangement());
        assertEquals(Pattern.Arrangement.TOP_LEFT_QUADRANT, new Pattern(game, board, 1, 1, 2, 1, 1, 2, 2, 2).getArrangement());
        assertEquals(Pattern.Arrangement.LOWER_RIGHT_QUADRANT, new Pattern(game, board, 2, 2, 3, 2, 2, 3, 3, 3).getArrangement());
        // The four corners and the top 2x2 block at (1,0) to (2,1) have no arrangement, so only
        // the central quadrants count as squares.
        assertNull(new Pattern(game, board, 1, 0, 4, 0, 1, 3, 4, 3).getArrangement());
        assertNull(new Pattern(game, board, 1, 0, 2, 0, 1, 1, 2, 1).getArrangement());
    }

    @Test
    public void patternCheckKeepsNewPatternsAndCountsEachRolledDieOnce() {
        // Builds an L of seven just-rolled red 1s: column x = 1 from y = 0 to 3, and row y = 0
        // from x = 2 to 4, sharing (1,0).
        Game game = game(GameType.CLASSIC);
        for (int i = 0; i < 4; i++) {
            Die column = d(R_, 1);
            column.justRolled = true;
            game.mBoard.putDieClobber(p(1, i), column);
            if (i > 0) {
                Die row = d(R_, 1);
                row.justRolled = true;
                game.mBoard.putDieClobber(p(1 + i, 0), row);
            }
        }
        PatternCheck check = new PatternCheck(game, game.mBoard);
        // Both lines are clearing patterns, yet the shared die counts once: 4 + 4 - 1 = 7.
        assertEquals(2, check.getNewlyCompleted().size());
        assertEquals(2, check.getClearingComboCount());
        assertEquals(7, check.getDiceUsedFromRoll());

        // Locking every die turns both patterns into old ones, so a new check finds none newly
        // completed.
        for (Point point : game.mBoard.getPlayingAreaPoints()) {
            if (game.mBoard.hasDie(point)) {
                game.mBoard.getDie(point).locked = true;
            }
        }
        assertEquals(0, new PatternCheck(game, game.mBoard).getNewlyCompleted().size());
    }

    @Test
    public void boardTraysLocksAndTheDoubleLockCenter() {
        Board board = game(GameType.CLASSIC).mBoard;
        // The roll tray is column 0 read from bottom to top, so the first roll point is (0,3) and
        // the fourth is (0,0).
        assertEquals(p(0, 3), board.getRollPoints().get(0));
        assertEquals(p(0, 0), board.getRollPoints().get(3));
        // A 4x4 playing area out of 25 points, which also cover the tray column and the joker row.
        assertEquals(16, board.getPlayingAreaPoints().size());
        assertEquals(25, board.getAllPoints().size());
        // The joker tray takes two jokers and refuses a third.
        assertTrue(board.addJoker());
        assertTrue(board.addJoker());
        assertFalse(board.addJoker());
        assertTrue(board.isPlayingAreaLocked());
        // clearPoint reports false for an empty Classic point.
        assertFalse(board.clearPoint(p(1, 1)));

        Board pro = game(GameType.PRO).mBoard;
        // Pro starts with a double-locked die in the center, and its playing area has 12 points
        // and the whole board 20.
        Die center = pro.getDie(p(2, 2));
        assertTrue(center.doubleLocked);
        assertEquals(12, pro.getPlayingAreaPoints().size());
        assertEquals(20, pro.getAllPoints().size());
        // The center has no coin while (1,1) does, so Pro's coins are not all cleared at the
        // start.
        assertFalse(pro.hasCoin(p(2, 2)));
        assertTrue(pro.hasCoin(p(1, 1)));
        assertFalse(pro.allCoinsCleared());
        assertFalse(pro.clearPoint(p(2, 2)));
        // Neither a random bomb nor a general unlock moves or frees the center: the same die stays
        // there, locked and double-locked.
        pro.bombRandom();
        pro.unlock();
        assertSame(center, pro.getDie(p(2, 2)));
        assertTrue(center.locked && center.doubleLocked);
    }

    @Test
    public void movesSwapPlaceJokersOverDiceAndRefuseLockedOrWrongTargets() {
        Game game = game(GameType.CLASSIC);
        Board board = game.mBoard;
        // a and b sit on roll points, the locked die on the playing area at (2,0), and the joker
        // in the joker row at (0,4).
        Die a = d(R_, 1), b = d(G_, 2), locked = new Die(B_, 3, true), joker = new Die();
        board.putDieClobber(p(0, 0), a);
        board.putDieClobber(p(1, 0), b);
        board.putDieClobber(p(2, 0), locked);
        board.putDieClobber(p(0, 4), joker);

        // A locked die cannot be picked up.
        assertFalse(game.pickUpDie(p(2, 0)));
        assertTrue(game.pickUpDie(p(0, 0)));
        // Dropping onto an occupied free point swaps the two dice and marks the game dirty.
        assertTrue(game.dropAt(p(1, 0)));
        assertSame(a, board.getDie(p(1, 0)));
        assertSame(b, board.getDie(p(0, 0)));
        assertTrue(game.mIsDirty);

        game.pickUpDie(p(1, 0));
        // (1,4) lies in the joker row, which takes only jokers.
        assertFalse("only jokers go to the joker tray", game.dropAt(p(1, 4)));
        game.pickUpDie(p(1, 0));
        assertFalse("a locked die stays", game.dropAt(p(2, 0)));
        assertSame(a, board.getDie(p(1, 0)));

        // A joker may cover a locked die. It keeps the covered die in replaced, and picking the
        // joker up again puts that die back and leaves the joker floating.
        game.pickUpDie(p(0, 4));
        assertTrue(game.dropAt(p(2, 0)));
        assertSame(locked, joker.replaced);
        game.pickUpDie(p(2, 0));
        assertSame(locked, board.getDie(p(2, 0)));
        assertSame(joker, game.getFloatingDie());
    }

    @Test
    public void rollsFinishOnTheNextUpdateAndStopWhileRolledDiceAreUnused() {
        Game game = game(GameType.CLASSIC);
        GameEvents events = new GameEvents();
        roll(game);
        // The first roll counts 1 and records an undo snapshot, but undo stays unavailable until a
        // move is made.
        assertEquals(1, game.getRollCount());
        assertNotNull(game.getUndo());
        assertFalse(game.canUndo());

        // The tray dice are still unused, so a second roll is refused and the count stays 1.
        roll(game);
        assertEquals("unused dice: no new roll", 1, game.getRollCount());

        // Empties the tray and lays the same L of seven red 1s as in the pattern check test, this
        // time not flagged as just rolled.
        for (int y = 0; y < 4; y++) {
            game.mBoard.putDieClobber(p(0, y), null);
            game.mBoard.putDieClobber(p(1, y), d(R_, 1));
            if (y > 0) {
                game.mBoard.putDieClobber(p(1 + y, 0), d(R_, 1));
            }
        }
        // Marked as moved, so the roll below is accepted; the roll count rises to 2.
        game.mIsDirty = true;
        events.sendGameUpdate(game, new GameEvents.StartRollEvent());
        assertFalse(game.canUndo());
        assertNotNull("not cleared before the next update", game.getDie(p(1, 0)));
        // Two clearing patterns at combo 2 (400 * 2 each) bring two jokers; clearing 7 dice adds
        // (7 - 4) * 50, and the cleared board's joker finds the tray full: 1000 instead.
        events.sendGameUpdate(game, null);
        // 1600 + 150 + 1000 = 2750.
        assertEquals(2750, game.getScore());
        // (4,0), the end of the row, was cleared with the patterns.
        assertNull(game.getDie(p(4, 0)));
        assertTrue(hasEvent(game, UIEvents.OfferSharedJokerEvent.class));
        // Three jokers earned: two from the patterns and one from the cleared board, paid as 1000
        // points because the tray is full.
        assertEquals(3, game.getEarnedJokers());
        assertEquals(2, game.getRollCount());
    }

    @Test
    public void aFullLockedBoardEndsTheGameUnlessAJokerCanStillBePlaced() {
        Game game = game(GameType.CLASSIC);
        roll(game);
        for (Point point : game.mBoard.getAllPoints()) {
            boolean board = point.x > 0 && point.y < 4;
            // Fills the playing area with locked red dice of value 1 + (x + 2y) % 4 and empties
            // the tray and joker row. For example (1,0) gets 2, (2,0) gets 3 and (1,1) gets 4.
            game.mBoard.putDieClobber(point, board ? new Die(R_, 1 + (point.x + 2 * point.y) % 4, true) : null);
        }
        // With a joker still in the tray the roll does not end the game.
        game.mBoard.addJoker();
        roll(game);
        assertFalse(game.isOver());

        // Removing the tray's joker at (0,4) leaves a full locked board with nothing to place, so
        // the next roll ends the game and raises GameOverEvent.
        game.mBoard.putDieClobber(p(0, 4), null);
        GameEvents events = new GameEvents();
        events.sendGameUpdate(game, new GameEvents.StartRollEvent());
        assertTrue(game.isOver());
        assertTrue(hasEvent(game, UIEvents.GameOverEvent.class));

        game.mEvents.events.clear();
        // Once the game is over, even a bomb request produces no event.
        events.sendGameUpdate(game, new GameEvents.RequestSpendBombBonusEvent());
        assertTrue("ignored once over", game.mEvents.events.isEmpty());
    }

    @Test
    public void undoAndSavedStatesRestoreTheGame() {
        Game game = game(GameType.CLASSIC);
        roll(game);
        // The rolled die is moved from the tray at (0,3) onto the board at (2,2), which makes undo
        // available.
        Die rolled = game.getDie(p(0, 3));
        game.pickUpDie(p(0, 3));
        game.dropAt(p(2, 2));
        assertTrue(game.canUndo());

        Game undone = game(GameType.CLASSIC);
        // Restoring the snapshot taken at the roll puts the die back in the tray and empties
        // (2,2). The snapshot itself cannot be undone again.
        undone.fromUndo(null, game.getUndo());
        assertEquals(rolled, undone.getDie(p(0, 3)));
        assertNull(undone.getDie(p(2, 2)));
        assertFalse(undone.canUndo());

        // Seed 5, challenged score 300 and challenged score id 9 must all survive the Bundle round
        // trip.
        Game challenge = new Game(new UIEvents(), GameType.CLASSIC,
                new LNRPrefs(RuntimeEnvironment.getApplication()), 5L, 300L, 9L);
        roll(challenge);
        Game restored = game(GameType.CLASSIC);
        // Writing and reading use the same key prefix "g.", which fromBundle needs to find the
        // values.
        restored.fromBundle("g.", challenge.toBundle("g.", new Bundle(), true));
        assertEquals(5L, (long) restored.getSeed());
        assertEquals(300L, (long) restored.getChallengedScore());
        assertEquals(9L, (long) restored.getChallengedScoreId());
        assertEquals(1, restored.getRollCount());
        assertEquals(challenge.getDie(p(0, 0)), restored.getDie(p(0, 0)));

        Game pro = game(GameType.PRO);
        // A cleared coin is saved and stays cleared after restore, while the untouched coin at
        // (1,2) stays.
        pro.mBoard.setCoin(p(1, 1), false);
        Game proRestored = game(GameType.PRO);
        proRestored.fromBundle("g.", pro.toBundle("g.", new Bundle(), false));
        assertFalse("a cleared coin stays cleared", proRestored.hasCoin(p(1, 1)));
        assertTrue(proRestored.hasCoin(p(1, 2)));
    }

    @Test
    public void blitzTimeRunsAfterTheFirstRollPausesWhileFrozenAndForcesARollAtZero() {
        Game game = game(GameType.BLITZ);
        // Before the first roll the Blitz clock does not run, so it stays at 60000 ms.
        game.timeElapsed(5000);
        assertEquals(60000, game.getRemainingMs());
        roll(game);
        assertTrue(game.mBoard.isPlayingAreaFull());
        // After the roll fills the board, time counts: 60000 - 5000 = 55000.
        game.timeElapsed(5000);
        assertEquals(55000, game.getRemainingMs());

        game.requestSpendFreezeBonus();
        assertFalse(game.isClockRunning());
        // Frozen, only 2000 of these 12000 ms are charged, 55000 to 53000, so 10000 ms were
        // absorbed by the freeze.
        game.timeElapsed(12000);
        assertEquals(53000, game.getRemainingMs());
        game.mEvents.events.clear();
        // With no freeze bonus left, the request yields only one event, the error sound.
        game.requestSpendFreezeBonus();
        assertEquals("none left: only the error sound", 1, game.mEvents.events.size());
        assertTrue(hasEvent(game, UIEvents.PlaySoundEvent.class));

        game.mEvents.events.clear();
        // Elapsing more than remains clamps the clock at 0 and forces a roll.
        game.timeElapsed(60000);
        assertEquals(0, game.getRemainingMs());
        assertTrue(hasEvent(game, UIEvents.RollEvent.class));

        Game classic = game(GameType.CLASSIC);
        roll(classic);
        // Classic has no running clock: time passed after a roll leaves 60000.
        classic.timeElapsed(5000);
        assertEquals(60000, classic.getRemainingMs());
    }

    @Test
    public void scoreBuysJokersWithRisingCostsAndPaysABonusWhenTheTrayIsFull() {
        Game game = game(GameType.CLASSIC);
        // The score becomes 10, one joker is earned, 350 counts toward the next, and the next
        // joker now costs 500.
        game.mScore.incrementScore(10, 600, R.string.same_color_dice_pattern, null);
        assertEquals(1, game.getEarnedJokers());
        assertEquals(350, game.getCurrentAmountTowardJoker());
        assertEquals(500, game.getJokerProgress().getCost());
        game.mBoard.addJoker();
        // Once the tray has a joker added, each further award pays a rising bonus instead: 10 +
        // 1000 = 1010, then 1010 + 2000 = 3010.
        game.mScore.awardJoker(R.string.game_bought_joker, false);
        assertEquals(1010, game.getScore());
        game.mScore.awardJoker(R.string.game_bought_joker, false);
        assertEquals(3010, game.getScore());

        Game deluxe = game(GameType.DELUXE);
        deluxe.mBoard.addJoker();
        deluxe.mBoard.addJoker();
        // With Deluxe's tray full, an award earns the unlock and adds no score.
        deluxe.mScore.awardJoker(R.string.game_bought_joker, false);
        assertTrue(deluxe.mScore.isUnlockEarned());
        assertEquals(0, deluxe.getScore());

        Game blitz = game(GameType.BLITZ);
        blitz.mScore.incrementScore(10, 600, R.string.same_color_dice_pattern, null);
        // Blitz earns no jokers from score.
        assertEquals(0, blitz.getEarnedJokers());
    }

    @Test
    public void jokerCostsRiseByStepsToACap() {
        JokerCostCalculator normal = new JokerCostCalculator();
        JokerCostCalculator cheap = new JokerCostCalculator();
        cheap.setCheapJokers(true);
        for (int i = 0; i < 8; i++) {
            normal.incrementJokerCost();
            cheap.incrementJokerCost();
        }
        // After eight steps normal costs have reached 1500 and cheap ones 1000, while the progress
        // counter shows 6.
        assertEquals(1500, normal.getCost());
        assertEquals(1000, cheap.getCost());
        assertEquals(6, normal.getJokerCostProgress());

        // A bundle holding no values for the prefix resets the cost to 0.
        normal.fromBundle("none", new Bundle());
        assertEquals(0, normal.getCost());
    }

    @Test
    public void diceKeepWhatTheyCoverAndCompareByFaceAndLocks() {
        Die joker = new Die();
        joker.replaced = new Die(G_, 4, true);
        Die back = new Die();
        // The joker and the locked die it covers both survive a Bundle round trip.
        back.fromBundle("j.", joker.toBundle("j.", new Bundle()));
        assertTrue(back.isJoker());
        assertEquals(joker.replaced, back.replaced);

        Die rolled = d(R_, 2);
        rolled.justRolled = true;
        // equals ignores justRolled but not locked, whereas sameValueAndColor also ignores locks.
        // The static Die.equals returns false when its first argument is null.
        assertEquals(d(R_, 2), rolled);
        assertFalse(d(R_, 2).equals(new Die(R_, 2, true)));
        assertTrue(Die.sameValueAndColor(d(R_, 2), new Die(R_, 2, true)));
        assertFalse(Die.equals(null, d(R_, 2)));

        // Fifty draws from a seeded Random never yield a joker, and every value falls in 1 to 4.
        Random random = new Random(3);
        for (int i = 0; i < 50; i++) {
            Die die = Die.randomNonJoker(random);
            assertFalse(die.isJoker());
            assertTrue(die.value >= 1 && die.value <= 4);
        }
    }
}
