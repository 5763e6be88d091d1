/*
 * Runs one game screen. Taps, drags and power-up buttons become GameEvents sent to mGame, and the
 * UIEvents that leaves in mUiEvents are then played one at a time, each returning to
 * processNextUIEvent. Two flags gate that queue: mRollPending makes a drained roll send a
 * follow-up null update, and mWaitingForFlash holds the queue until a scoring flash ends. In Blitz
 * a repeating handler tick feeds elapsed time to the game only while the queue is idle. On pause
 * the game is saved with its undo point and power-up counts; onCreate restores it, and game over
 * clears it.
 */
package com.allefen.locknroll.activity;

import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.view.View;
import android.view.animation.AnimationUtils;

import com.allefen.locknroll.Constants;
import com.allefen.locknroll.R;
import com.allefen.locknroll.activity.support.LNRPrefs;
import com.allefen.locknroll.activity.support.MarketUtil;
import com.allefen.locknroll.activity.support.PlayedNewDayBonusCoins;
import com.allefen.locknroll.activity.support.RewardRedeemer;
import com.allefen.locknroll.activity.support.SaveStateUtil;
import com.allefen.locknroll.activity.support.ShareUtil;
import com.allefen.locknroll.deluxe.CreditTracker;
import com.allefen.locknroll.deluxe.store.StoreActivity;
import com.allefen.locknroll.model.Board;
import com.allefen.locknroll.model.Game;
import com.allefen.locknroll.model.GameEvents;
import com.allefen.locknroll.model.Pattern;
import com.allefen.locknroll.model.UIEvents;
import com.allefen.locknroll.view.DiceColumn;
import com.allefen.locknroll.view.DieSocket;

import java.util.Date;
import java.util.List;

import name.belvilia.andutil.scores.db.HighScore;
import name.belvilia.andutil.scores.global.SendOnlineScore;
import name.belvilia.andutil.util.ManifestReader;
import name.belvilia.andutil.util.ViewUtil;

/**
 * The game screen. Every change to the model goes through one GameEvents; the UIEvents it leaves
 * are then played back in order, and the display refreshes once the queue is empty.
 */
public class PlayGame extends AbstractGameViewActivity {
    private static final String LOG_TAG = PlayGame.class.getSimpleName();

    /** The game name scores are stored and sent under. */
    private static final String HIGH_SCORE_GAME = "Lock'N'Roll";

    /**
     * Every key of the saved bundle starts with this prefix, including the power-up counts written
     * beside the game's own keys. Saving, restoring and undoing must all use the same prefix.
     */
    private static final String SAVE_KEY_PREFIX = PlayGame.class.getName() + ".mGame.";

    /** How often the Blitz clock counts the time that passed. */
    private static final long CLOCK_TICK_MS = 200;

    /** The DiceColumns as Board numbers them: 0 the roll tray, 1 to 4 the board. */
    private static final int[] COLUMN_IDS = {
            R.id.play_game_rolled_dice,
            R.id.play_game_col_0,
            R.id.play_game_col_1,
            R.id.play_game_col_2,
            R.id.play_game_col_3,
    };

    /**
     * This is the only route by which the model changes: sendGameUpdate and onPause both pass
     * through it.
     */
    private final GameEvents mGameEvents = new GameEvents();

    /**
     * Runs both the Blitz tick and the end of the scoring flash on the activity's thread. Removing
     * mClockTick in onPause is what stops the tick loop.
     */
    private final Handler mHandler = new Handler();

    private CreditTracker mCreditTracker;

    private View mUndoButton;

    /** A roll was started; it is finished by a plain update once its events have played. */
    private boolean mRollPending;

    /** A scored pattern is flashing; the queue goes on when the flash is over. */
    private boolean mWaitingForFlash;

    /**
     * This moves forward only on ticks that send time, so time held back while events play is sent
     * whole later. Resetting it on resume keeps the paused interval out.
     */
    private long mLastClockTickMs;

    /** The clock state last shown, null before the first. */
    private Boolean mClockShownRunning;

    /**
     * scored posts this after the flash length; it clears the wait and resumes the queue where
     * scored left it.
     */
    private final Runnable mAfterFlash = new Runnable() {
        public void run() {
            mWaitingForFlash = false;
            processNextUIEvent();
        }
    };

    private final Runnable mClockTick = new Runnable() {
        public void run() {
            long now = SystemClock.uptimeMillis();
            // The time counts on while frozen, so that the freeze wears off, and once time is up,
            // so that Game forces the next roll; while events play it is kept and sent with the
            // next tick.
            if (mGame.isOver() || mGame.getRollCount() == 0) {
                mLastClockTickMs = now;
            } else if (mUiEvents.events.isEmpty() && !mWaitingForFlash) {
                // Example: a tick at 600 ms sends time, a tick at 800 ms is skipped because events
                // are playing, and a tick at 1000 ms sends 400 ms.
                long elapsedMs = now - mLastClockTickMs;
                mLastClockTickMs = now;
                sendGameUpdate(new GameEvents.TimeElapsedEvent(elapsedMs));
            }
            // This runs on every tick, even when no time was sent, so a freeze or time running out
            // shows without waiting for the next event.
            updateClock();
            // The tick reposts itself until onPause removes it. Late ticks lose nothing, because
            // the elapsed time is measured rather than assumed to be 200 ms.
            mHandler.postDelayed(this, CLOCK_TICK_MS);
        }
    };

    @Override
    protected int getLayout() {
        return R.layout.play_game;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The info area is the menu, so the game gets the whole screen.
        getSupportActionBar().hide();

        mCreditTracker = new CreditTracker(this);
        // setOnClick returns the view, which is kept so updateDisplay can enable or dim it.
        mUndoButton = ViewUtil.setOnClick(this, R.id.play_game_undo_button, new View.OnClickListener() {
            public void onClick(View v) {
                onUndoButtonClicked();
            }
        });

        // Power-ups are bought with Deluxe credits; the freeze and the clock are Blitz's.
        boolean powerUps = mGameType.isDeluxeMode() || mGameType.isBlitzMode();
        findViewById(R.id.play_game_unlock).setVisibility(powerUps ? View.VISIBLE : View.GONE);
        findViewById(R.id.play_game_bomb).setVisibility(powerUps ? View.VISIBLE : View.GONE);
        findViewById(R.id.play_game_freeze).setVisibility(mGameType.isBlitzMode() ? View.VISIBLE : View.GONE);
        findViewById(R.id.play_game_clock).setVisibility(mGameType.isBlitzMode() ? View.VISIBLE : View.GONE);
        mViews.mRemainingTime.setVisibility(mGameType.isBlitzMode() ? View.VISIBLE : View.GONE);
        if (mGameType.isDeluxeMode()) {
            findViewById(R.id.play_game_credits).setVisibility(View.VISIBLE);
        }

        // The challenge is checked first, so a challenge intent wins over a saved game. A non-null
        // savedInstanceState means the activity was recreated, and then the same intent does not
        // start the challenge again.
        Intent intent = getIntent();
        Bundle state = SaveStateUtil.loadState(this);
        if (savedInstanceState == null && intent.hasExtra(Constants.SEED_EXTRA_KEY)) {
            // A challenge (SeeChallengeResponses): a new game on its seed against its score.
            startNewGame(intent.getLongExtra(Constants.SEED_EXTRA_KEY, 0),
                    intent.getLongExtra(Constants.CHALLENGED_SCORE_EXTRA_KEY, 0),
                    intent.getLongExtra(Constants.CHALLENGED_SCORE_ID_EXTRA_KEY, 0));
        } else if (state != null) {
            mGame = restoreGame(state, false);
            // Each power-up count falls back to the freshly built game's value when the saved
            // bundle lacks its key.
            mGame.mData.mUnlockPowerupCount = state.getInt(SAVE_KEY_PREFIX + "mUnlockPowerupCount",
                    mGame.mData.mUnlockPowerupCount);
            mGame.mData.mFreezePowerupCount = state.getInt(SAVE_KEY_PREFIX + "mFreezePowerupCount",
                    mGame.mData.mFreezePowerupCount);
            mGame.mData.mBombPowerupCount = state.getInt(SAVE_KEY_PREFIX + "mBombPowerupCount",
                    mGame.mData.mBombPowerupCount);
            showGame();
        } else {
            // With no challenge and no saved game, a new game starts without a seed or a
            // challenged score.
            startNewGame(null, null, null);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        LNRPrefs prefs = app.getPrefs();
        if (prefs.isResetNeeded.get()) {
            // Options asked for a reset or a mode change.
            prefs.isResetNeeded.set(false);
            SaveStateUtil.clearState(this);
            startNewGame(null, null, null);
        }
        // Jokers that friends' rewards brought (RewardRedeemer); they wait while the game is over.
        while (!mGame.isOver() && prefs.redeemedJokers.get() > 0) {
            // The stored count drops by one for each joker sent. Jokers still left when a joker
            // ends the game wait for a later resume.
            prefs.redeemedJokers.decrement();
            sendGameUpdate(new GameEvents.RedeemJokerEvent());
        }
        // Credits may have been bought in the store meanwhile.
        mCreditTracker.updateText(mGame);
        // The bonus message is placed on the laid-out screen.
        mViews.mFloatingScoreMessages.post(new Runnable() {
            public void run() {
                new PlayedNewDayBonusCoins().update(app, mGameType, mCreditTracker, mGame, mViews);
            }
        });

        if (mGameType.isBlitzMode()) {
            // Counting starts from now, so the time spent paused is never sent as elapsed.
            mLastClockTickMs = SystemClock.uptimeMillis();
            mHandler.postDelayed(mClockTick, CLOCK_TICK_MS);
        }
    }

    @Override
    protected void onPause() {
        // The tick is removed before saving, so no tick sends time to a game that is being saved
        // or left.
        mHandler.removeCallbacks(mClockTick);
        // A roll still showing its score is finished first, so the restored game does not score
        // it again.
        mGameEvents.sendGameUpdate(mGame, null);
        // A finished game has had its state cleared.
        if (!mGame.isOver()) {
            // The undo point goes along, so that undo works on the restored game, and so do the
            // power-ups, which the game's bundle does not hold.
            Bundle state = mGame.toBundle(SAVE_KEY_PREFIX, new Bundle(), mGame.getUndo() != null);
            state.putInt(SAVE_KEY_PREFIX + "mUnlockPowerupCount", mGame.mData.mUnlockPowerupCount);
            state.putInt(SAVE_KEY_PREFIX + "mFreezePowerupCount", mGame.mData.mFreezePowerupCount);
            state.putInt(SAVE_KEY_PREFIX + "mBombPowerupCount", mGame.mData.mBombPowerupCount);
            SaveStateUtil.saveState(this, state);
        }
        super.onPause();
    }

    /**
     * Null seed, score and id give an unseeded, unchallenged game; a challenge passes all three
     * from the intent. Queued events of the old game are dropped and the roll flag is cleared, so
     * nothing left over plays against the new Game.
     */
    private void startNewGame(Long seed, Long challengedScore, Long challengedScoreId) {
        // The mode may have changed in Options.
        mGameType = app.getGameType();
        mUiEvents.events.clear();
        mRollPending = false;
        mGame = new Game(mUiEvents, mGameType, app.getPrefs(), seed, challengedScore, challengedScoreId);
        if (mViews.mShareJokerButton != null) {
            mViews.mShareJokerButton.setVisibility(View.GONE);
        }
        // Nothing is on the board until the first roll.
        mViews.mRollButton.startGlow();
        showGame();
    }

    /**
     * A game rebuilt from a saved state, or from the undo point when fromUndo.
     */
    private Game restoreGame(Bundle state, boolean fromUndo) {
        // A blank unseeded game is built first and then overwritten from the bundle, so its
        // constructor arguments other than the UI queue, type and prefs do not matter here.
        Game game = new Game(mUiEvents, mGameType, app.getPrefs(), null, null, null);
        if (fromUndo) {
            game.fromUndo(SAVE_KEY_PREFIX, state);
        } else {
            game.fromBundle(SAVE_KEY_PREFIX, state);
        }
        return game;
    }

    /**
     * Called whenever mGame is replaced (new game, restore or undo), so every part of the screen
     * is redrawn from the new game.
     */
    private void showGame() {
        enablePlayableSockets();
        mViews.mScore.setScoreValue(mGame.getScore(), mGame.getChallengedScore(), null);
        mViews.updateCompletedArrangements();
        mCreditTracker.updateText(mGame);
        updateClock();
        updateDisplay();
    }

    /**
     * Double-lock and Blitz play without the roll tray and on fewer points: the other sockets are
     * disabled, so they show dark and take no dice.
     */
    private void enablePlayableSockets() {
        List<Point> playable = mGame.mBoard.getPlayingAreaPoints();
        boolean rollTray = !mGameType.isDoubleLockOrBlitzMode();
        for (int x = 0; x < COLUMN_IDS.length; x++) {
            DiceColumn column = (DiceColumn) findViewById(COLUMN_IDS[x]);
            for (int y = 0; y < Board.NORMAL_ROWS; y++) {
                // Column 0 is the tray and depends only on the mode. Columns 1 to 4 enable row y
                // only if Board lists Point(x, y) as playable. Example: in Blitz the whole tray is
                // dark, and column 2 row 1 is lit only if Point(2, 1) is listed.
                column.setDieEnabled(y, x == 0 ? rollTray : playable.contains(new Point(x, y)));
            }
        }
    }

    /**
     * Sends one change to the model, then plays the events it left.
     */
    public void sendGameUpdate(GameEvents.Event event) {
        // The queue starts right after the model change; if the change queued nothing, this goes
        // straight to finishing a pending roll or refreshing the display.
        mGameEvents.sendGameUpdate(mGame, event);
        processNextUIEvent();
    }

    /**
     * Plays the next UI event; each one comes back here when it is done. With the queue empty, a
     * started roll is finished by a plain update, and otherwise the display refreshes.
     */
    public void processNextUIEvent() {
        // While a flash shows, the queue is left alone; mAfterFlash calls back here when it ends.
        if (mWaitingForFlash) {
            return;
        }
        if (mUiEvents.events.isEmpty()) {
            if (mRollPending) {
                // A roll takes two updates: StartRollEvent, then a null update once its events
                // have played. Clearing the flag before sending stops the nested call from
                // starting a third.
                mRollPending = false;
                sendGameUpdate(null);
            } else {
                updateDisplay();
            }
            return;
        }
        // Each event is removed before it runs, so an event that calls back here at once moves on
        // to the next one instead of repeating itself.
        UIEvents.Event event = mUiEvents.events.remove(0);
        event.execute(app.getSounds(), app, this);
    }

    @Override
    public void updateDisplay() {
        super.updateDisplay();
        if (mUndoButton != null) {
            boolean canUndo = mGame.canUndo();
            mUndoButton.setEnabled(canUndo);
            mUndoButton.setAlpha(canUndo ? 1f : .4f);
        }
    }

    private void updateClock() {
        boolean running = mGame.isClockRunning();
        // Only a change of state reaches the views; the initial null forces the first call
        // through.
        if (mClockShownRunning == null || mClockShownRunning != running) {
            mClockShownRunning = running;
            mViews.setClockRunning(this, running);
        }
    }

    //region Input

    @Override
    public void onRollButtonClicked() {
        // A tap while the last roll's events still play does nothing. Blitz's forced roll
        // (UIEvents.RollEvent) is the last event of its update, so it still rolls.
        if (mRollPending || mWaitingForFlash || !mUiEvents.events.isEmpty()) {
            return;
        }
        // With the game over, the roll button starts a new game instead of rolling.
        if (mGame.isOver()) {
            startNewGame(null, null, null);
            return;
        }
        // Set before sending, so that when the roll's events have drained, processNextUIEvent
        // sends the finishing null update.
        mRollPending = true;
        sendGameUpdate(new GameEvents.StartRollEvent());
    }

    @Override
    public void pickUpDie(DieSocket socket, float x, float y) {
        // The model decides whether the die can be lifted, and the view follows only if a floating
        // die now exists.
        sendGameUpdate(new GameEvents.PickupDieEvent(socket.mBoardLocation));
        if (mGame.getFloatingDie() != null) {
            mViews.mPickedUpDie.pickUpDie(socket, x, y);
        }
    }

    @Override
    public void dragPickedUpDie(float x, float y) {
        if (mGame.getFloatingDie() != null) {
            mViews.mPickedUpDie.dragPickedUpDie(x, y);
        }
    }

    @Override
    public void dropPickedUpDie(float x, float y) {
        if (mGame.getFloatingDie() == null) {
            return;
        }
        DieSocket target = mViews.mGrid.getPositionAtPixelLocation(x, y);
        // A drop outside every socket is sent as a null location, for the model to handle.
        sendGameUpdate(new GameEvents.DropDieEvent(target == null ? null : target.mBoardLocation));
        mViews.mPickedUpDie.dropPickedUpDie();
    }

    @Override
    public void onUndoButtonClicked() {
        if (!mGame.canUndo()) {
            return;
        }
        // The undo point is rebuilt as a new Game, but the current power-up data is carried over.
        // Undo therefore neither refunds a spent power-up nor removes a bought one.
        Game undone = restoreGame(mGame.getUndo(), true);
        // The power-ups are not part of the undo point.
        undone.mData = mGame.mData;
        mGame = undone;
        showGame();
    }

    @Override
    public void onMenuButtonClicked() {
        startActivity(new Intent(this, ShowOptions.class));
    }

    @Override
    public void onUnlockButtonClicked(boolean buying) {
        // A held power-up is spent through the model. With none held, a successful purchase only
        // raises the count, and the next tap spends it.
        if (mGame.mData.mUnlockPowerupCount > 0) {
            sendGameUpdate(new GameEvents.RequestSpendUnlockBonusEvent());
        } else if (buyPowerUp()) {
            mGame.mData.mUnlockPowerupCount++;
            updateDisplay();
        }
    }

    @Override
    public void onFreezeButtonClicked() {
        // Works the same way as unlock, for the freeze count.
        if (mGame.mData.mFreezePowerupCount > 0) {
            sendGameUpdate(new GameEvents.RequestSpendFreezeBonusEvent());
        } else if (buyPowerUp()) {
            mGame.mData.mFreezePowerupCount++;
            updateDisplay();
        }
    }

    @Override
    public void onBombButtonClicked() {
        // Works the same way as unlock, for the bomb count.
        if (mGame.mData.mBombPowerupCount > 0) {
            sendGameUpdate(new GameEvents.RequestSpendBombBonusEvent());
        } else if (buyPowerUp()) {
            mGame.mData.mBombPowerupCount++;
            updateDisplay();
        }
    }

    /**
     * Pays for one power-up, or opens the store when the credits are short.
     */
    private boolean buyPowerUp() {
        // A false result from spendCredits leads to the store, and nothing is bought.
        if (mCreditTracker.spendCredits(StoreActivity.BONUS_COST, mGame)) {
            return true;
        }
        startActivity(new Intent(this, StoreActivity.class));
        return false;
    }

    @Override
    public void onShareJokerButtonClicked() {
        // The result comes later through the receiver. The share button is hidden only once a code
        // has come back, so a failed request leaves it available to tap again.
        RewardRedeemer.generateReward(this, new RewardRedeemer.GenerateRewardResultReceiver() {
            public void receiveGenerateRewardResult(String rewardCode) {
                // No code when the server could not be reached.
                if (rewardCode == null) {
                    return;
                }
                mViews.mShareJokerButton.setVisibility(View.GONE);
                ShareUtil.shareJoker(PlayGame.this, rewardCode);
            }
        });
    }

    //endregion

    //region UIEvents callbacks

    public void scored(int increase, long total, int description, Pattern pattern, Object... args) {
        int flashMs = 0;
        if (pattern != null) {
            flashMs = mViews.flashScoringPatternAndMessage(pattern);
        } else {
            scoringMessage(description, args);
        }
        setScore(total);
        app.getSounds().play(R.raw.score1, R.raw.score2);
        // ScoredEvent does not go on by itself: the queue waits for the flash.
        mWaitingForFlash = true;
        // With no pattern, flashMs stays 0, so the queue resumes on the handler's next turn rather
        // than inside this call.
        mHandler.postDelayed(mAfterFlash, flashMs);
    }

    public void scoringMessage(int stringId, Object... args) {
        mViews.displayTemporaryTextMessage(getString(stringId, args), null,
                mViews.mPaints.mOutlinedRedScoreText);
    }

    public void onRollFinished(long bananasEarned) {
        updateDisplay();
        updateClock();
    }

    public void shakeRolledDice() {
        mViews.mGrid.shakeRolledDice(AnimationUtils.loadAnimation(this, R.anim.shake));
    }

    public void shakeJokers() {
        mViews.mGrid.shakeJokers(AnimationUtils.loadAnimation(this, R.anim.shake));
    }

    public void animateUnlockingBoard() {
        mViews.mJokerTray.flashUnlock();
    }

    public void animateFreezeEvent() {
        // Recording the stopped state here keeps the next updateClock from drawing it again.
        mClockShownRunning = false;
        mViews.setClockRunning(this, false);
    }

    public void offerShareJoker() {
        if (mViews.mShareJokerButton != null) {
            mViews.mShareJokerButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows the game over, stores the score and sends it, and clears the saved game.
     */
    public void gameOver() {
        new GameOverDialog(this).show();

        long score = mGame.getScore();
        Long challengedScore = mGame.getChallengedScore();
        // A tie does not win, because the score must be strictly above the challenged one.
        // Example: 500 against 500 loses, and 501 wins.
        boolean wonChallenge = challengedScore != null && score > challengedScore;
        // PRO_FORCED_CLASSIC gives the classic level here, so forced-classic games share the
        // classic score table.
        String level = mGameType.getHighScoreLevel();
        // The Pro edition is its own app: its scores carry the Pro package.
        String version = mGameType.isProMode()
                ? MarketUtil.PRO_PACKAGE + ":" + ManifestReader.getShortVersionName(this)
                : ManifestReader.getPackageAndVersionName(this);
        HighScore highScore = new HighScore(null, HIGH_SCORE_GAME, level,
                getString(R.string.play_game_default_player_name), null, new Date(), score,
                version, false, mGame.getSeed(),
                mGame.getChallengedScoreId(), true, wonChallenge);
        // The score is stored locally first, then posted online, both under the same game name and
        // level.
        app.getData().insert(highScore);
        new SendOnlineScore(null, HIGH_SCORE_GAME, level).postHighScore(this, highScore);

        // onPause does not save a finished game, so once this is cleared the finished game is
        // never restored.
        SaveStateUtil.clearState(this);
    }

    //endregion
}
