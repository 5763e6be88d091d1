/*
 * Runs one game: it holds the Board and Score, a seeded Random that deals dice, the die the player
 * is carrying, and the level and timers used by the blitz and double-lock modes. The player picks
 * up and drops dice through pickUpDie, dropAt and moveDie. startRoll scores newly completed
 * patterns, and finishRoll then clears dice, locks the board, checks for game over and deals new
 * dice. completeRoll ends each dealt roll by snapshotting all state into an undo Bundle. Every
 * effect visible to the UI is queued on mEvents. Saved state restores the Random by reseeding it
 * and replaying the counted draws, so each die drawn must bump mRandomCalls.
 */
package com.allefen.locknroll.model;

import android.graphics.Point;
import android.os.Bundle;

import com.allefen.locknroll.Flags;
import com.allefen.locknroll.R;
import com.allefen.locknroll.activity.support.GameType;
import com.allefen.locknroll.activity.support.LNRPrefs;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import name.belvilia.andutil.util.ALog;
import name.belvilia.andutil.util.MathUtil;

/**
 * Game model: owns the board and the score and runs each roll.
 */
public class Game {

    // Number of calls that have been made to the random number generator to draw this board
    private long mRandomCalls;
    /**
     * Saved as epoch milliseconds in toBundle and rebuilt from them in fromBundle.
     */
    private Date mStartTime = new Date();
    public GameType mGameType;
    private Random mRandom;

    /**
     * Null until completeRoll, fromBundle or fromUndo has set a snapshot.
     */
    public Bundle getUndo() {
        return mUndoPoint;
    }

    // true if the board has changed since the last completed roll
    public boolean mIsDirty;
    public UIEvents mEvents;
    /**
     * The carried die and its source point are set together in pickUpDie and cleared together in
     * moveDie or returnPickedUpDieToSource.
     */
    public Die mFloatingDie;
    private Point mFloatingDieSource;

    public Score mScore;
    private long mSeed;

    /**
     * Nullable; toBundle writes it only when non-null, so getLongOrNull can restore the null.
     */
    private Long mChallengedScore;
    private Long mChallengedScoreId;
    public boolean mBoughtJoker;

    // state saved after the last completed roll, used for undo
    private Bundle mUndoPoint;

    /**
     * Counts down only after the first roll, while time is left and no freeze is active; for
     * example, 5000 ms of freeze left stops the clock even with 30000 ms remaining.
     */
    public boolean isClockRunning() {
        return mRemainingFreezeMs <= 0 && mRemainingMs > 0 && mRollCount > 0;
    }

    public long getCurrentAmountTowardJoker() {
        return mScore.getCurrentAmountTowardJoker();
    }

    /**
     * Incremented only when a roll is dealt after every rolled die was placed.
     */
    private long mRollCount;

    /**
     * Holds the power-up counts that the requestSpend methods check and decrement.
     */
    public PowerUpDisplay mData = new PowerUpDisplay();

    public Game(UIEvents events, GameType gameType, LNRPrefs prefs, Long seed,
                Long challengedScore, Long challengedScoreId) {
        mEvents = events;
        mGameType = gameType;
        // A null seed picks a fresh random one, while a given seed makes the whole sequence of
        // dealt dice repeatable.
        if (seed == null) {
            mSeed = MathUtil.RANDOM.nextLong();
        } else {
            mSeed = seed;
        }
        ALog.i("Using seed = " + mSeed);
        mRandom = new Random(mSeed);
        mChallengedScore = challengedScore;
        mChallengedScoreId = challengedScoreId;
        mBoard = new Board(this);
        // Built after the board because Score takes the board.
        mScore = new Score(this, prefs, mBoard);
    }

    /**
     * Writes every field under keyPrefix. With isUndoPoint, the snapshot's keys, which carry the
     * UNDO_SAVE_KEY prefix, are copied in first so the undo point travels in the same Bundle.
     */
    public Bundle toBundle(String keyPrefix, Bundle bundle, boolean isUndoPoint) {
        if (isUndoPoint) {
            bundle.putAll(mUndoPoint);
        }
        mScore.toBundle(keyPrefix + "mScore.", bundle);
        mBoard.toBundle(keyPrefix + "mBoard.", bundle);
        bundle.putLong(keyPrefix + "bananasEarnedThisRoll", bananasEarnedThisRoll);
        bundle.putBoolean(keyPrefix + "mIsDirty", mIsDirty);
        bundle.putBoolean(keyPrefix + "mIsOver", mIsOver);
        bundle.putLong(keyPrefix + "mRollCount", mRollCount);
        bundle.putLong(keyPrefix + "mStartTime", mStartTime.getTime());
        bundle.putLong(keyPrefix + "mSeed", mSeed);
        // Saving the draw count together with the seed lets fromBundle rebuild the Random at the
        // same position.
        bundle.putLong(keyPrefix + "mRandomCalls", mRandomCalls);
        if (mChallengedScore != null) {
            bundle.putLong(keyPrefix + "mChallengedScore", mChallengedScore);
        }
        if (mChallengedScoreId != null) {
            bundle.putLong(keyPrefix + "mChallengedScoreId", mChallengedScoreId);
        }
        bundle.putBoolean(keyPrefix + "mBoughtJoker", mBoughtJoker);
        bundle.putInt(
                keyPrefix + "mRollCurrentMultiplierForDiceUsedFromRoll",
                mRollCurrentMultiplierForDiceUsedFromRoll);
        bundle.putInt(keyPrefix + "mLevel", mLevel);
        bundle.putInt(keyPrefix + "mRemainingMs", mRemainingMs);
        return bundle;
    }

    /**
     * Reads fields under UNDO_SAVE_KEY, the prefix completeRoll writes with, and keeps the given
     * Bundle as the new undo point.
     */
    public void fromUndo(String keyPrefix, Bundle state) {
        fromBundle(UNDO_SAVE_KEY, state);
        mUndoPoint = state;
    }


    /**
     * A distinct prefix keeps the snapshot's keys apart from the live game's keys when both share
     * one Bundle.
     */
    private static final String UNDO_SAVE_KEY =
            Game.class.getName() + ".mUndoPoint.";

    /**
     * Score and Board are restored first, then the scalar fields. The Random is rebuilt from the
     * saved seed and draw count rather than stored directly.
     */
    public void fromBundle(String keyPrefix, Bundle b) {
        mScore.fromBundle(keyPrefix + "mScore.", b);
        mBoard.fromBundle(keyPrefix + "mBoard.", b);
        // The loaded Bundle becomes the undo point, so undo returns to this state.
        mUndoPoint = b;
        mIsDirty = b.getBoolean(keyPrefix + "mIsDirty");
        mIsOver = b.getBoolean(keyPrefix + "mIsOver");
        this.mRollCount = b.getLong(keyPrefix + "mRollCount");
        this.mStartTime = new Date(b.getLong(keyPrefix + "mStartTime"));
        this.bananasEarnedThisRoll = b.getLong(keyPrefix + "bananasEarnedThisRoll");
        mSeed = b.getLong(keyPrefix + "mSeed");
        mRandomCalls = b.getLong(keyPrefix + "mRandomCalls");

        // Reseeding and then calling exercise with the saved count advances the generator past the
        // draws already used. For example, seed S with 7 recorded calls gives new Random(S)
        // followed by 7 nextInt draws.
        mRandom = new Random(mSeed);
        exercise(mRandom, mRandomCalls);
        mChallengedScore = getLongOrNull(b, keyPrefix + "mChallengedScore");
        mChallengedScoreId = getLongOrNull(b, keyPrefix + "mChallengedScoreId");
        mBoughtJoker = b.getBoolean(keyPrefix + "mBoughtJoker");
        mRollCurrentMultiplierForDiceUsedFromRoll =
                b.getInt(keyPrefix + "mRollCurrentMultiplierForDiceUsedFromRoll", 0);
        // Older saves without these keys start at level 1 with a full MS_PER_LEVEL.
        mLevel = b.getInt(keyPrefix + "mLevel", 1);
        mRemainingMs = b.getInt(keyPrefix + "mRemainingMs", MS_PER_LEVEL);
    }

    /**
     * Returns null when the key is absent, so optional Long fields survive a round trip; otherwise
     * it returns the stored long.
     */
    private static final Long getLongOrNull(Bundle b, String key) {
        if (b.containsKey(key)) {
            return b.getLong(key, -1L);
        } else {
            return null;
        }
    }

    /**
     * Each replayed call draws nextInt over the number of die colours, the same bound as a colour
     * pick.
     */
    private static final void exercise(Random random, long calls) {
        for (int i = 0; i < calls; i++) {
            random.nextInt(Die.Color.values().length);
        }
    }

    public boolean mIsOver;
    private long bananasEarnedThisRoll;
    /**
     * 60,000 ms of play time at the start of a level.
     */
    private static final int MS_PER_LEVEL = 60 * 1000;
    /**
     * 10,000 ms during which the blitz clock stops after a freeze power-up.
     */
    private static final int FREEZE_TIME_MS = 10 * 1000;
    public static final String INCOMPLETE_METRICS = "invalid metrics";

    // patterns completed by the current roll, held until finishRoll clears them
    private List<Pattern> mRollCompletePatterns;
    /**
     * Deluxe mode adds to this in each startRoll and resets it to 0 whenever a roll is dealt.
     */
    private int mRollCurrentMultiplierForDiceUsedFromRoll;
    /**
     * The clearing combo count from PatternCheck, used as a score multiplier when it is above 0.
     */
    private int mBonus;
    private int mRemainingMs = MS_PER_LEVEL;
    /**
     * Spent before mRemainingMs in timeElapsed.
     */
    private int mRemainingFreezeMs;

    private int mLevel = 1;

    /**
     * Counts occupied points in the playing area only, leaving out the roll points.
     */
    private int countDiceOnBoard() {
        int count = 0;
        for (Point point : mBoard.getPlayingAreaPoints()) {
            if (mBoard.getDie(point) != null) {
                count++;
            }
        }
        return count;
    }

    /**
     * Scores the patterns completed on the current board. This is called after the user
     * signals that the board is set to go.
     */
    public void startRoll() {
        ALog.m();
        // A non-null list means a roll is already being scored and finishRoll has not yet cleared
        // it.
        if (mRollCompletePatterns != null) {
            // roll already in progress
            return;
        }
        // Passing null sends any carried die back to its source, so the board is whole before
        // patterns are checked.
        dropAt(null);
        PatternCheck patternCheck = new PatternCheck(this, mBoard);
        mRollCompletePatterns = patternCheck.getNewlyCompleted();
        mBonus = patternCheck.getClearingComboCount();
        mRollCurrentMultiplierForDiceUsedFromRoll +=
                patternCheck.getDiceUsedFromRoll();


        // Only one message is queued: the deluxe dice-used multiplier when it is above 1 and
        // something completed, or otherwise the blitz combo bonus when it is above 1.
        if (mGameType.isDeluxeMode() &&
                mRollCurrentMultiplierForDiceUsedFromRoll > 1 &&
                patternCheck.getNewlyCompleted().size() > 0) {
            mEvents.addEvent(new UIEvents.ScoringMessageEvent(
                    R.string.game_used_from_roll,
                    mRollCurrentMultiplierForDiceUsedFromRoll,
                    mRollCurrentMultiplierForDiceUsedFromRoll
            ));
        } else if (mGameType.isBlitzMode() && mBonus > 1) {
            mEvents.addEvent(new UIEvents.ScoringMessageEvent(R.string.combo_bonus, mBonus));
            mEvents.addEvent(new UIEvents.SetScoreEvent(mScore.getScore()));
        }
        for (int i = 0; i < mRollCompletePatterns.size(); i++) {
            // Any completed pattern leaves the board dirty, which stops the immediate finishRoll
            // below.
            mIsDirty = true;
            Pattern pattern = mRollCompletePatterns.get(i);
            if (pattern.isClearing()) {
                mScore.completeArrangement(pattern.getArrangement());
            }
            // For example, a pattern worth 50 points with mBonus 3 at level 2 adds 50*3*2 = 300,
            // and with mBonus 0 it adds 50*1*2 = 100.
            int multiplier = mBonus > 0 ? mBonus : 1;
            int scoreIncrement = pattern.getScoreTowardScoreCount() * multiplier * mLevel;
            mScore.incrementScore(scoreIncrement, pattern.getScoreTowardJoker(),
                                  pattern.getDescription(), pattern);
        }

        // If nothing marked the board dirty (no pattern now and no move since the last roll), the
        // roll finishes at once; otherwise finishRoll is left to a later caller such as
        // GameEvents.sendGameUpdate.
        if (!mIsDirty) {
            finishRoll();
        }
    }

    /**
     * Does nothing unless startRoll left a pattern list. It clears dice, awards bonuses, may level
     * up, locks dice, then either ends the game, reports unplaced rolled dice, or deals the next
     * roll and calls completeRoll.
     */
    void finishRoll() {
        if (mRollCompletePatterns == null) {
            return;
        }
        mEvents.addEvent(new UIEvents.UpdateDisplayEvent());
        int clearingPoints = 0;
        for (Pattern completedRollPattern : mRollCompletePatterns) {
            if (completedRollPattern.isClearing()) {
                // Each natural clearing pattern earns one banana, which is reported and zeroed in
                // completeRoll.
                if (completedRollPattern.isNatural()) {
                    bananasEarnedThisRoll++;
                }
                Point[] points = completedRollPattern.getPoints();
                ALog.i("Removing dice from clearing pattern: ", points);
                for (Point point : points) {
                    // Only points where clearPoint returns true count as cleared, and a coin there
                    // adds 1000 ms to the clock and is removed.
                    if (mBoard.clearPoint(point)) {
                        clearingPoints++;
                        if (mBoard.hasCoin(point)) {
                            mRemainingMs += 1000;
                            mBoard.setCoin(point, false);
                        }
                    }
                }
            }
        }
        // Clearing the list ends the roll in progress, so startRoll can run again and canUndo can
        // return true.
        mRollCompletePatterns = null;

        if (clearingPoints > Score.CLEARING_BONUS_THRESHOLD) {
            Map<String, String> params = new HashMap<>();
            params.put("amountCleared", clearingPoints + "");
            mEvents.addEvent(
                    new UIEvents.MetricsEvent("Cleared over 4", params)
            );
            // For example, clearing CLEARING_BONUS_THRESHOLD + 3 dice awards 3 *
            // PAST_4_CLEARING_BONUS_PER_TILE points.
            int diceClearedPastThreshold = clearingPoints - Score.CLEARING_BONUS_THRESHOLD;
            mScore.incrementScore(diceClearedPastThreshold * Score.PAST_4_CLEARING_BONUS_PER_TILE, 0,
                    R.string.game_cleared_over_4, null);
            mEvents.addEvent(new UIEvents.PlaySoundEvent(R.raw.clear_bonus));
        }
        // Emptying the whole playing area in a mode other than double-lock or blitz earns a joker,
        // or in deluxe after more than two rolls a full board.
        if (!mGameType.isDoubleLockMode() && !mGameType.isBlitzMode() &&
                clearingPoints > 0 &&
                countDiceOnBoard() == 0) {
            Map<String, String> params = new HashMap<String, String>();
            params.put("rollCount", mRollCount + "");
            mEvents.addEvent(
                    new UIEvents.MetricsEvent("Cleared board", params)
            );
            mEvents.addEvent(new UIEvents.PlaySoundEvent(R.raw.perfect));
            if (!mGameType.isDeluxeMode()) {
                mEvents.addEvent(new UIEvents.PlaySoundEvent(R.raw.joker));
                mScore.awardJoker(R.string.game_cleared_board_earned_joker, true);
            } else if (mRollCount > 2) {

                // The deluxe branch fills the board and the roll points and then calls
                // completeRoll directly, which skips locking, the roll count increment and the
                // game-over checks below. With two or fewer rolls, deluxe falls through with no
                // reward.
                fillPlayingArea();
                mScore.awardJoker(R.string.game_cleared_board_earned_fill, true);

                for (Point point : mBoard.getRollPoints()) {
                    if (!mBoard.hasDie(point)) {
                        Die die = Die.randomNonJoker(mRandom);
                        die.justRolled = true;
                        mBoard.putDieClobber(point, die);
                        mRandomCalls++;
                    }
                }
                mRollCurrentMultiplierForDiceUsedFromRoll = 0;
                completeRoll();
                return;
            }
        }

        // In double-lock and blitz, clearing every coin raises the level, which multiplies later
        // pattern scores, forgets completed arrangements and puts coins back on the board.
        if (mGameType.isDoubleLockOrBlitzMode() && mBoard.allCoinsCleared()) {
            mLevel++;
            mScore.getCompletedArrangements().clear();
            mEvents.addEvent(new UIEvents.ScoredEvent(
                    0, mScore.getScore(), R.string.level_up,
                    null, mLevel)
            );
            mBoard.resetCoins();
            mEvents.addEvent(new UIEvents.UpdateDisplayEvent());
        }

        // Unless an unlock was earned this roll, each unlocked die on the board becomes locked,
        // and in double-lock mode each already-locked die becomes double-locked. Any change marks
        // the board dirty.
        boolean locked = false;
        for (Point point : mBoard.getPlayingAreaPoints()) {
            Die die = mBoard.getDie(point);
            if (die != null) {
                die.justRolled = false;
                if (!mScore.isUnlockEarned()) {
                    if (!die.locked) {
                        die.locked = true;
                        locked = true;
                    } else if (mGameType.isDoubleLockMode() && !die.doubleLocked) {
                        die.doubleLocked = true;
                        locked = true;
                    }
                }
            }
        }
        if (locked) {
            mIsDirty = true;
            mEvents.addEvent(new UIEvents.PlaySoundEvent(R.raw.lock));
        }
        mScore.resetIsUnlockEarned();

        // A debug flag can end the game once the score passes a set value.
        if (Flags.DEBUG_FORCE_GAME_OVER_SCORE != null &&
                mScore.getScore() > Flags.DEBUG_FORCE_GAME_OVER_SCORE.intValue()) {
            completeRollAndEndGame();
            return;
        }

        // A full, locked board ends the game only when no joker can be placed; otherwise an error
        // is reported and the game waits for the joker.
        if (mBoard.isPlayingAreaFull() && mBoard.isPlayingAreaLocked()) {
            // game over unless a joker can still be placed
            boolean jokerAvailable = mBoard.isJokerAvailableToPlace();
            if (jokerAvailable) {
                mEvents.addEvent(new UIEvents.PlaySoundEvent(R.raw.error));
                mEvents.addEvent(new UIEvents.RollFinishedEvent(0L, false, true));
            } else {
                completeRollAndEndGame();
            }
            return;
        }

        // Any die left on a roll point means the roll isn't used up, so nothing is dealt and
        // mRollCount stays the same.
        boolean rollPointsAllEmpty = true;
        for (Point point : mBoard.getRollPoints()) {
            if (mBoard.hasDie(point)) {
                rollPointsAllEmpty = false;
                break;
            }
        }
        if (!rollPointsAllEmpty) {
            ALog.i("Not all rolled dice used.");
            mEvents.addEvent(new UIEvents.PlaySoundEvent(R.raw.error));
            mEvents.addEvent(new UIEvents.RollFinishedEvent(0L, true, false));
            return;
        }

        mBonus = 0;

        mEvents.addEvent(new UIEvents.SetScoreEvent(mScore.getScore()));
        mRollCount++;

        mRollCurrentMultiplierForDiceUsedFromRoll = 0;

        // Outside double-lock and blitz, roll points are filled in order, one per clear spot; for
        // example, 3 roll points and 2 clear spots fill only the first 2 points. Those modes
        // refill the whole playing area instead.
        if (!mGameType.isDoubleLockOrBlitzMode()) {
            int clearSpots = mBoard.countClearSpots();
            for (Point point : mBoard.getRollPoints()) {
                if (clearSpots > 0) {
                    Die die = Die.randomNonJoker(mRandom);
                    die.justRolled = true;
                    mBoard.putDieClobber(point, die);
                    // Every draw is counted so that fromBundle can replay the generator.
                    mRandomCalls++;
                    clearSpots--;
                } else {
                    break;
                }
            }
        } else {
            fillPlayingArea();
        }

        mEvents.addEvent(new UIEvents.PlaySoundEvent(R.raw.roll));

        completeRoll();
    }

    /**
     * The snapshot is taken before mIsOver is set, so the undo point records the game as still
     * running.
     */
    private void completeRollAndEndGame() {
        completeRoll();
        mIsOver = true;
        mEvents.addEvent(new UIEvents.PlaySoundEvent(R.raw.game_over));
        mEvents.addEvent(new UIEvents.GameOverEvent());
    }

    /**
     * Fills every empty playing-area point, counting each draw. Unlike roll-point dice, these dice
     * are not marked justRolled.
     */
    private void fillPlayingArea() {
        mEvents.addEvent(new UIEvents.PlaySoundEvent(R.raw.roll));
        for (Point point : mBoard.getPlayingAreaPoints()) {
            if (!mBoard.hasDie(point)) {
                Die die = Die.randomNonJoker(mRandom);
                mBoard.putDieClobber(point, die);
                mRandomCalls++;
            }
        }
    }

    /**
     * The banana count is handed to the event and zeroed before the snapshot, so the undo point
     * stores 0 bananas and a clean board.
     */
    private void completeRoll() {
        mUndoPoint = null;
        mIsDirty = false;
        final long bananasEarned = bananasEarnedThisRoll;
        bananasEarnedThisRoll = 0;
        // save state for undo use
        mUndoPoint = toBundle(UNDO_SAVE_KEY, new Bundle(), false);
        mEvents.addEvent(new UIEvents.RollFinishedEvent(bananasEarned, false, false));
    }

    /**
     * If clicked point has a non-locked die, pick it up. Otherwise, try to place a floating die at
     * the point. If the floating die can't be placed there, it is returned to its source.
     *
     * @return true if a die was picked up or dropped at the point
     */
    boolean pickUpDie(Point point) {
        if (point == null) return false;
        // While a die is being carried, a tap is treated as a drop attempt.
        if (mFloatingDie != null || mFloatingDieSource != null) {
            // instead of picking up a die, tried to drop at this point
            return dropAt(point);
        }
        Die die = getDie(point);
        if (die != null && !die.locked) {
            // Lifting a joker puts back the die it covered, which is null when it covered nothing,
            // and leaves the point empty.
            mBoard.putDieClobber(point, die.replaced);
            die.replaced = null;
            mFloatingDie = die;
            mFloatingDieSource = point;
            mEvents.addEvent(new UIEvents.PlaySoundEvent(R.raw.grab));
            mEvents.addEvent(new UIEvents.UpdateDisplayEvent());
            return true;
        }
        return false;
    }

    /**
     * If a floating die has been picked up, drop it at this point. If no point given or the die
     * can't be placed there, return the die to its source.
     */
    boolean dropAt(Point point) {
        // If the drop fails, the error feedback is given only when the die was actually returned
        // to its source.
        if (point != null && moveDie(point)) {
            mEvents.addEvent(new UIEvents.PlaySoundEvent(R.raw.drop));
            mEvents.addEvent(new UIEvents.UpdateDisplayEvent());
            return true;
        }
        if (returnPickedUpDieToSource()) {
            mEvents.addEvent(new UIEvents.PlaySoundEvent(R.raw.error));
            mEvents.addEvent(new UIEvents.UpdateDisplayEvent());
        }
        return false;
    }

    /**
     * Moves the carried die back to its source through moveDie. If either field is missing, both
     * are cleared so the carry state stays consistent.
     */
    boolean returnPickedUpDieToSource() {
        if (mFloatingDie != null && mFloatingDieSource != null) {
            return moveDie(mFloatingDieSource);
        }
        mFloatingDie = null;
        mFloatingDieSource = null;
        return false;
    }

    /**
     * With nothing carried, this first tries to pick up the die at the board's unused-die
     * location. It fails if that pick-up fails.
     */
    boolean moveDie(Point point) {
        ALog.m(point);
        if (mFloatingDie == null) {
            if (!pickUpDie(mBoard.getUnusedDieLocation())) {
                return false;
            }
        }
        // if attempted a placement on joker tray but the picked-up die is not a joker
        if (mBoard.isJokerTray(point) && !mFloatingDie.isJoker()) {
            mEvents.addEvent(new UIEvents.PlaySoundEvent(R.raw.error));
            returnPickedUpDieToSource();
            return false;
        }
        Die target = mBoard.getDie(point);
        boolean targetIsJoker = false;
        if (target != null) {
            targetIsJoker = target.isJoker();
        }
        // a joker can't be placed on another joker
        if (mFloatingDie.isJoker() && targetIsJoker) {
            returnPickedUpDieToSource();
            return false;
        }
        // a joker keeps the die it covers; other dice swap places with the target
        if (mFloatingDie.isJoker()) {
            // A joker covers the target and keeps it in replaced, and pickUpDie restores it later.
            mFloatingDie.replaced = target;
        } else if (target != null) {
            // A locked die, or one holding a covered die, cannot be swapped, so the carried die
            // goes back.
            if (target.locked || target.replaced != null) {
                returnPickedUpDieToSource();
                mEvents.addEvent(new UIEvents.PlaySoundEvent(R.raw.error));
                return false;
            }
            // Swap: the target moves to the carried die's source before the carried die takes its
            // point.
            mBoard.putDieClobber(mFloatingDieSource, target);
            mBoard.putDieClobber(point, null);
        }
        mBoard.putDieClobber(point, mFloatingDie);
        mFloatingDie = null;
        mFloatingDieSource = null;
        // Marking the board dirty allows undo and delays finishRoll after the next startRoll.
        mIsDirty = true;
        return true;
    }

    //region Powerups

    void redeemJoker() {
        // Awards a joker without the flag that the board-clear awards pass as true.
        mScore.awardJoker(R.string.got_a_joker_from_a_friend, false);
    }

    public Board mBoard;

    void timeElapsed(long diffMs) {
        // The clock runs only in blitz, after the first roll and before game over. Elapsed time is
        // taken from the freeze first, and any overflow comes out of mRemainingMs.
        if (0 != mRollCount && !mIsOver && mGameType.isBlitzMode()) {
            mRemainingFreezeMs -= diffMs;
            // If there's no remaining freeze time, decrement the actual duration
            if (mRemainingFreezeMs < 0) {
                // mRemainingFreezeMs is negative here; for example, 300 ms of freeze and a 1000 ms
                // tick leave -700, so 700 ms comes off the remaining time.
                mRemainingMs += mRemainingFreezeMs;
                mRemainingFreezeMs = 0;
                // If the actual duration has run out, finish rolling
                if (mRemainingMs < 0) {
                    // When time runs out, the clock stops at 0, the roll in progress is finished
                    // and a RollEvent is queued.
                    mRemainingMs = 0;
                    finishRoll();
                    mEvents.addEvent(new UIEvents.RollEvent());
                }
            }
        }
    }

    void requestSpendUnlockBonus() {
        if (isOver()) return;
        // Each power-up request is refused with an error sound when its count is 0 or less, and
        // ignored once the game is over.
        if (mData.mUnlockPowerupCount <= 0) {
            mEvents.addEvent(new UIEvents.PlaySoundEvent(R.raw.error));
            return;
        }
        mData.mUnlockPowerupCount--;
        mBoard.unlock();

        mEvents.addEvent(new UIEvents.AnimateUnlockBoardEvent());
        mEvents.addEvent(new UIEvents.UpdateDisplayEvent());
    }

    void requestSpendFreezeBonus() {
        if (isOver()) return;
        if (mData.mFreezePowerupCount <= 0) {
            mEvents.addEvent(new UIEvents.PlaySoundEvent(R.raw.error));
            return;
        }
        mData.mFreezePowerupCount--;

        mEvents.addEvent(new UIEvents.AnimateFreezeEvent());
        mEvents.addEvent(new UIEvents.ScoringMessageEvent(R.string.choose_bonus_dialog_freeze_timer));
        // Sets rather than adds, so a second freeze restarts the 10 seconds instead of stacking.
        mRemainingFreezeMs = FREEZE_TIME_MS;
        mEvents.addEvent(new UIEvents.UpdateDisplayEvent());

    }

    void requestSpendBombBonus() {
        if (isOver()) return;
        if (mData.mBombPowerupCount <= 0) {
            mEvents.addEvent(new UIEvents.PlaySoundEvent(R.raw.error));
            return;
        }
        mData.mBombPowerupCount--;
        mBoard.bombRandom();
        mEvents.addEvent(new UIEvents.UpdateDisplayEvent());
    }


    //endregion

    public int getMultiplierForDiceUsedFromRoll() {
        // Outside deluxe mode this is always 1; in deluxe it is the accumulated count, but never
        // below 1.
        if (!mGameType.isDeluxeMode()) {
            return 1;
        }
        return Math.max(1, mRollCurrentMultiplierForDiceUsedFromRoll);
    }

    public long getScore() {
        return mScore.getScore();
    }

    public int getEarnedJokers() {
        return mScore.getEarnedJokers();
    }

    public long getRollCount() {
        return mRollCount;
    }

    public Date getStartTime() {
        return mStartTime;
    }

    public boolean isJokerInTray() {
        return mBoard.isJokerInTray();
    }

    public JokerCostCalculator getJokerProgress() {
        return mScore.getJokerProgress();
    }

    public Long getSeed() {
        return mSeed;
    }

    public int getRemainingMs() {
        return mRemainingMs;
    }

    public boolean isOver() {
        return mIsOver;
    }

    public Long getChallengedScore() {
        return mChallengedScore;
    }

    public Long getChallengedScoreId() {
        return mChallengedScoreId;
    }

    public long getBananasEarnedThisRoll() {
        return bananasEarnedThisRoll;
    }

    public long getBonus() {
        return mBonus;
    }

    public long getLevel() {
        return mLevel;
    }

    public Set<Pattern.Arrangement> getCompletedArrangements() {
        return mScore.getCompletedArrangements();
    }

    public Die getFloatingDie() {
        return mFloatingDie;
    }

    public Die getDie(Point point) {
        return mBoard.getDie(point);
    }

    public boolean hasCoin(Point point) {
        return mBoard.hasCoin(point);
    }

    public boolean canUndo() {
        // Undo needs unsaved changes, a snapshot to return to and no roll currently being scored.
        return
                mIsDirty &&
                        mUndoPoint != null &&
                        mRollCompletePatterns == null;
    }

    public boolean canUnlock() {
        // True only after the first roll, before game over and while some die is locked.
        return mRollCount > 0 && !mIsOver && mBoard.isAnyLocked();
    }
}
