/*
 * Drives the game screen end to end. Each test launches PlayGame from the launcher intent or a
 * custom intent, acts only through clicks, synthetic touch drags and the main looper's clock, and
 * then checks the model, the views, the prefs and the saved state. A local score server is started
 * once for the class, and setUp points the score URL at it, so uploads can be counted. Helpers map
 * board coordinates to dice and socket views: x is the column, where x 0 is the roll tray, and y
 * is the row, where the joker tray row is special. Flags.GAME_TYPE is a static shared by all
 * tests; tests switch the edition and tearDown restores it.
 */
package com.allefen.locknroll.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.allefen.locknroll.Constants;
import com.allefen.locknroll.Flags;
import com.allefen.locknroll.R;
import com.allefen.locknroll.activity.support.GameType;
import com.allefen.locknroll.activity.support.LNRApp;
import com.allefen.locknroll.activity.support.LNRPrefs;
import com.allefen.locknroll.activity.support.SaveStateUtil;
import com.allefen.locknroll.deluxe.store.StoreActivity;
import com.allefen.locknroll.model.Board;
import com.allefen.locknroll.model.Die;
import com.allefen.locknroll.view.DiceColumn;
import com.allefen.locknroll.view.DieSocket;
import com.allefen.locknroll.view.TextPaint;

import java.time.Duration;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import scoreserver.ScoreServer;

/**
 * The game screen's jobs, each through PlayGame started as the launcher starts it.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayGameTest {
    /**
     * Indexed by board x: index 0 is the roll tray, and indexes 1 to 4 are board columns 0 to 3.
     */
    private static final int[] COLUMNS = { R.id.play_game_rolled_dice, R.id.play_game_col_0,
            R.id.play_game_col_1, R.id.play_game_col_2, R.id.play_game_col_3 };
    /**
     * Captured when the class loads, so tearDown can put back the edition the build set after a
     * test changes the static.
     */
    private static final GameType EDITION = Flags.GAME_TYPE;
    /**
     * Shared by every test in the class. Sent scores from earlier tests stay on it, which is why
     * sentScores filters by seed.
     */
    private static ScoreServer sServer;

    private ActivityController<PlayGame> mController;
    private PlayGame mGame;
    private Application mApp;
    private LNRPrefs mPrefs;

    @BeforeClass
    public static void startServer() throws Exception {
        // Port 0 lets the system choose a free port, and getBaseUrl then carries the chosen one.
        sServer = ScoreServer.start(0);
    }

    @AfterClass
    public static void stopServer() {
        sServer.stop();
    }

    @Before
    public void setUp() {
        // Must run before any launch, so every score upload the activity makes goes to the local
        // server.
        name.belvilia.andutil.Constants.SCORE_SERVER = sServer.getBaseUrl();
        mApp = RuntimeEnvironment.getApplication();
        mPrefs = LNRApp.getApp(mApp).getPrefs();
    }

    @After
    public void tearDown() {
        Flags.GAME_TYPE = EDITION;
    }

    /**
     * A null intent means the launcher intent, as a real launch uses. visible() gives the views
     * screen positions, which drag needs. Each call replaces mController and mGame, and every
     * other helper works on these two fields.
     */
    private PlayGame launch(Intent intent) {
        if (intent == null) {
            intent = mApp.getPackageManager().getLaunchIntentForPackage(mApp.getPackageName());
        }
        mController = Robolectric.buildActivity(PlayGame.class, intent).setup().visible();
        idle();
        return mGame = mController.get();
    }

    /**
     * The main looper is paused, so this advances its clock one second and runs everything due
     * within that window. Longer delays need their own idleFor.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private void click(int id) {
        mGame.findViewById(id).performClick();
        idle();
    }

    /**
     * Reads straight from the model, so results reflect the game state rather than what is drawn.
     */
    private Die die(int x, int y) {
        return mGame.mGame.getDie(new Point(x, y));
    }

    /**
     * Writes straight into the board, skipping the game's move rules. putDieClobber overwrites
     * whatever is in the cell, and null empties it.
     */
    private void put(int x, int y, Die die) {
        mGame.mGame.mBoard.putDieClobber(new Point(x, y), die);
    }

    /**
     * The joker tray row has separate views: x 0 maps to the first joker socket, and any other x
     * maps to the second.
     */
    private DieSocket socket(int x, int y) {
        if (y == Board.JOKER_TRAY_ROW_INDEX) {
            return (DieSocket) mGame.findViewById(x == 0 ? R.id.play_game_first_joker : R.id.play_game_second_joker);
        }
        return ((DiceColumn) mGame.findViewById(COLUMNS[x])).dice.get(y);
    }

    /** Drags with the finger, as DieSocket's touches do. */
    private void drag(int fromX, int fromY, int toX, int toY) {
        // All three events go to the source socket with screen coordinates at the centres of the
        // two sockets. The half width is used for both axes, which assumes square sockets of the
        // same size.
        DieSocket from = socket(fromX, fromY);
        int[] a = new int[2];
        int[] b = new int[2];
        from.getLocationOnScreen(a);
        socket(toX, toY).getLocationOnScreen(b);
        int half = from.getWidth() / 2;
        touch(from, MotionEvent.ACTION_DOWN, a[0] + half, a[1] + half);
        touch(from, MotionEvent.ACTION_MOVE, b[0] + half, b[1] + half);
        touch(from, MotionEvent.ACTION_UP, b[0] + half, b[1] + half);
        idle();
    }

    private static void touch(View view, int action, float x, float y) {
        // Down time and event time are the same instant, and the meta state is 0. The events are
        // not recycled.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    /**
     * Keeps only the uploads whose seed field equals the given seed, so uploads made by other
     * tests with other seeds are not counted.
     */
    private static List<Map<String, String>> sentScores(String seed) {
        List<Map<String, String>> sent = sServer.getScores();
        sent.removeIf(score -> !seed.equals(score.get("seed")));
        return sent;
    }

    private String nextStarted() {
        // getNextStartedActivity consumes the intent, and this throws NullPointerException if
        // nothing was started.
        return shadowOf(mGame).getNextStartedActivity().getComponent().getClassName();
    }

    /** Column 1 gets three red 1s, the roll tray one more and nothing else. */
    private void setUpRedColumn() {
        // Empties tray rows 0 to 3 only. The joker row 4 and the other board cells keep what the
        // roll left there.
        for (int y = 0; y < 4; y++) {
            put(0, y, null);
        }
        for (int y = 0; y < 3; y++) {
            put(1, y, new Die(Die.Color.RED, 1, false));
        }
        put(0, 3, new Die(Die.Color.RED, 1, false));
        put(2, 0, new Die(Die.Color.GREEN, 2, false));
    }

    @Test
    public void launchShowsTheGameAndTheRollButtonRollsIntoTheTray() {
        launch(null);
        for (int id : new int[] { R.id.game_view, R.id.play_game_board, R.id.play_game_picked_up_die,
                R.id.play_game_roll_label, R.id.play_game_score, R.id.play_game_joker,
                R.id.play_game_joker_progress, R.id.play_game_combo_bar, R.id.image_title_bar_logo,
                R.id.play_game_floating_score_messages, R.id.play_game_info_area, R.id.play_game_undo_button }) {
            assertNotNull(mGame.findViewById(id));
        }
        View roll = mGame.findViewById(R.id.play_game_roll_button);
        int[] at = new int[2];
        roll.getLocationInWindow(at);
        // The bottom edge of the button must fall inside the root view, so the button is not cut
        // off at the bottom of the screen.
        assertTrue("roll button on screen", roll.getHeight() > 0
                && at[1] + roll.getHeight() <= roll.getRootView().getHeight());
        assertEquals(0, mGame.mGame.getRollCount());

        click(R.id.play_game_roll_button);
        assertEquals(1, mGame.mGame.getRollCount());
        // After the first roll, every roll point holds a die.
        for (Point point : mGame.mGame.mBoard.getRollPoints()) {
            assertNotNull(mGame.mGame.getDie(point));
        }
        click(R.id.play_game_info_area);
        assertEquals(ShowOptions.class.getName(), nextStarted());
    }

    @Test
    public void dragMovesADieFromTheTrayOntoTheBoardAndUndoTakesItBack() {
        launch(null);
        click(R.id.play_game_roll_button);
        // (0, 3) is the tray's fourth slot; the drags below move this die.
        Die rolled = die(0, 3);
        View undo = mGame.findViewById(R.id.play_game_undo_button);
        // Undo is disabled until a move has been made.
        assertFalse(undo.isEnabled());

        drag(0, 3, 2, 1);
        assertEquals(rolled, die(2, 1));
        assertNull(die(0, 3));
        assertTrue(undo.isEnabled());

        drag(2, 1, 0, 0); // onto a die of the tray: they swap
        assertEquals(rolled, die(0, 0));

        click(R.id.play_game_undo_button);
        assertEquals(rolled, die(0, 3));
        assertNull(die(2, 1));
        assertFalse(undo.isEnabled());
    }

    @Test
    public void aScoredRollShowsItsScoreThenClearsLocksRollsAndEarnsAJoker() {
        launch(null);
        click(R.id.play_game_roll_button);
        setUpRedColumn();
        // This puts the fourth red 1 at the bottom of column 1, so the column holds four red 1s.
        drag(0, 3, 1, 3);

        // No idle after the click, so the score and the board can be checked while the score still
        // flashes.
        mGame.findViewById(R.id.play_game_roll_button).performClick();
        // The four red 1s in one column score 400 here.
        assertEquals(400, mGame.mGame.getScore());
        assertNotNull("not finished while the score flashes", die(1, 0));
        // One second of looper time covers the flash delay. After it, column 1 is cleared and the
        // tray is refilled.
        idle();
        for (int y = 0; y < 4; y++) {
            assertNull(die(1, y));
            assertNotNull(die(0, y));
        }
        // The green die placed at (2, 0) is not cleared, and the roll locks it.
        assertTrue(die(2, 0).locked);
        assertEquals(2, mGame.mGame.getRollCount());
        assertTrue(mGame.mGame.isJokerInTray());
        assertEquals(View.VISIBLE, mGame.findViewById(R.id.playGameShareJokerWithFriendsButton).getVisibility());
    }

    private static Bitmap draw(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    private static int drawnPixels(Bitmap bitmap, int fromX) {
        int count = 0;
        for (int x = fromX; x < bitmap.getWidth(); x++) {
            for (int y = 0; y < bitmap.getHeight(); y++) {
                count += Color.alpha(bitmap.getPixel(x, y)) > 0 ? 1 : 0;
            }
        }
        return count;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theScreenShowsTheWholeScoreTheJokerProgressAndMessagesThatFit() {
        launch(null);
        click(R.id.play_game_roll_button);
        // Baseline pixel count for the joker progress bar before any progress has been earned.
        int noProgress = drawnPixels(draw(mGame.mViews.mJokerProgress), 0);
        setUpRedColumn();
        drag(0, 3, 1, 3);
        click(R.id.play_game_roll_button);
        assertTrue(mGame.mGame.getCurrentAmountTowardJoker() > 0);
        assertTrue(drawnPixels(draw(mGame.mViews.mJokerProgress), 0) > noProgress);
        Bitmap score = draw(mGame.mViews.mScore);
        // The rightmost pixel column of the drawn score must be empty, so no digit is clipped at
        // the view's edge.
        assertEquals("the last digit is whole", 0, drawnPixels(score, score.getWidth() - 1));
        // The longest floating message, in the bounds paint, must fit inside the width of the
        // message area.
        String longest = mGame.getString(R.string.each_color_and_each_number_dice_pattern).toUpperCase() + " +100";
        assertTrue(mGame.mViews.mPaints.mOutlinedRedScoreText.getBoundsPaint().measureText(longest)
                <= mGame.mViews.mFloatingScoreMessages.getWidth());
        // Once a border colour is set, the bounds paint must share the text's alignment, or the
        // outline would be drawn apart from the text.
        TextPaint leftAligned = new TextPaint(mGame, null);
        leftAligned.setTextAlign(Paint.Align.LEFT);
        leftAligned.setBorderColor(Color.WHITE);
        assertEquals("the outline sits on the text", Paint.Align.LEFT, leftAligned.getBoundsPaint().getTextAlign());

        Flags.GAME_TYPE = GameType.DELUXE;
        // A last reward 25 hours ago is more than a day old, so the deluxe launch that follows
        // shows the new-day bonus message.
        mPrefs.lastCurrentTimeMillisGaveReward.set(System.currentTimeMillis() - 25 * 3600 * 1000L);
        launch(null);
        assertTrue("the new-day bonus message shows", drawnPixels(draw(mGame.mViews.mFloatingScoreMessages), 0) > 0);
    }

    @Test
    public void aRedeemedJokerComesToTheTrayAndCoversABoardDie() {
        // One redeemed joker is waiting; launch moves it into the joker tray and resets the count
        // to 0.
        mPrefs.redeemedJokers.set(1);
        launch(null);
        assertEquals(0, (int) mPrefs.redeemedJokers.get());
        // (0, 4) is the first slot of the joker tray row.
        assertTrue(die(0, 4).isJoker());

        click(R.id.play_game_roll_button);
        drag(0, 3, 1, 0);
        // The die just dragged onto (1, 0) is the one the joker then covers and keeps in replaced.
        Die covered = die(1, 0);
        drag(0, 4, 1, 0);
        assertTrue(die(1, 0).isJoker());
        assertEquals(covered, die(1, 0).replaced);
        drag(1, 0, 0, 4); // lifted back: the covered die shows again
        assertEquals(covered, die(1, 0));
    }

    @Test
    public void gameOverStoresAndSendsTheChallengeScoreOnceAndTheRollButtonStartsANewGame() throws Exception {
        Intent challenge = new Intent(mApp, PlayGame.class);
        // The seed makes the game repeatable. The two challenge extras are sent back with the
        // uploaded score.
        challenge.putExtra(Constants.SEED_EXTRA_KEY, 42L);
        challenge.putExtra(Constants.CHALLENGED_SCORE_EXTRA_KEY, 1000L);
        challenge.putExtra(Constants.CHALLENGED_SCORE_ID_EXTRA_KEY, 7L);
        launch(challenge);
        assertEquals(42L, (long) mGame.mGame.getSeed());
        click(R.id.play_game_roll_button);
        // Every board cell (x above 0 and below the joker row) gets a locked die whose colour is
        // chosen by its column and whose value is 1 + (x + y) % 4. For example, (2, 1) gets 1 + 3
        // % 4 = 4. Tray and joker cells are emptied, so the next roll can end the game.
        for (Point point : mGame.mGame.mBoard.getAllPoints()) {
            boolean board = point.x > 0 && point.y < Board.JOKER_TRAY_ROW_INDEX;
            put(point.x, point.y, board ? new Die(Die.Color.values()[point.x - 1], 1 + (point.x + point.y) % 4, true) : null);
        }
        put(1, 0, new Die(Die.Color.RED, 3, false)); // the last die scores, but clears nothing
        View roll = mGame.findViewById(R.id.play_game_roll_button);
        // Three taps in a row with no idle between them; the test expects exactly one game-over
        // dialog and one upload.
        roll.performClick();
        roll.performClick(); // taps while the score flashes do nothing
        roll.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5)); // five patterns flash

        assertTrue(mGame.mGame.isOver());
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        assertTrue(ShadowDialog.getLatestDialog() instanceof GameOverDialog);
        assertEquals(1, LNRApp.getApp(mApp).getData().getScores("Lock'N'Roll", "classic").size());
        assertNull(SaveStateUtil.loadState(mGame));
        List<Map<String, String>> sent = sentScores("42");
        // The upload completes away from the main thread, so this polls for up to 50 × 100 ms.
        for (int i = 0; i < 50 && sent.isEmpty(); i++) {
            Thread.sleep(100);
            sent = sentScores("42");
        }
        // The extra wait lets any second upload arrive before the count is checked to be exactly
        // one.
        Thread.sleep(500);
        assertEquals(1, sentScores("42").size());
        Map<String, String> score = sent.get(0);
        assertEquals("42", score.get("seed"));
        assertEquals("7", score.get("challenged_score_id"));
        assertEquals("0", score.get("won_challenge"));

        // After game over, the roll button starts a fresh game with no rolls made.
        click(R.id.play_game_roll_button);
        assertFalse(mGame.mGame.isOver());
        assertEquals(0, mGame.mGame.getRollCount());
    }

    @Test
    public void aRestartedScreenContinuesTheSavedGameAndAResetStartsANewOne() {
        launch(null);
        click(R.id.play_game_roll_button);
        drag(0, 3, 3, 2);
        Die moved = die(3, 2);
        Die tray = die(0, 0);
        // Destroying the activity must leave the game in saved state for the next launch to
        // continue.
        mController.pause().stop().destroy();
        // Dropping the in-memory copy makes the next launch read the state back from the file.
        LNRApp.getApp(mApp).mLastState = null; // read back from the file

        launch(null);
        assertEquals(moved, die(3, 2));
        assertEquals(tray, die(0, 0));
        assertEquals(1, mGame.mGame.getRollCount());
        // The undo history survives the restart as well, so the last drag can still be taken back.
        click(R.id.play_game_undo_button);
        assertNull(die(3, 2));

        mPrefs.isResetNeeded.set(true);
        // The reset flag is read on resume. Once reset, the flag is cleared and no saved state
        // remains.
        mController.pause().resume();
        assertFalse(mPrefs.isResetNeeded.get());
        assertEquals(0, mGame.mGame.getRollCount());
        assertNull(SaveStateUtil.loadState(mGame));
    }

    @Test
    public void deluxeSpendsPowerUpsAndBuysThemWithItsDailyCreditsOrOpensTheStore() {
        Flags.GAME_TYPE = GameType.DELUXE;
        // A reward two days old means launch grants the daily credits, and the counter shows 150.
        mPrefs.lastCurrentTimeMillisGaveReward.set(System.currentTimeMillis() - 2 * 24 * 3600 * 1000L);
        launch(null);
        TextView credits = (TextView) mGame.findViewById(R.id.credits_text);
        assertEquals(View.VISIBLE, mGame.findViewById(R.id.play_game_credits).getVisibility());
        assertEquals("150", credits.getText().toString());
        assertEquals(View.GONE, mGame.findViewById(R.id.play_game_freeze).getVisibility());

        click(R.id.play_game_roll_button);
        drag(0, 3, 1, 1);
        // The first bomb click spends the one bomb the game starts with and removes the die just
        // placed at (1, 1).
        click(R.id.play_game_bomb_button);
        assertNull(die(1, 1));
        assertEquals(0, mGame.mGame.mData.mBombPowerupCount);

        // With no bombs left, a click buys one: the count becomes 1 and the credits fall from 150
        // to 50.
        click(R.id.play_game_bomb_button);
        assertEquals(1, mGame.mGame.mData.mBombPowerupCount);
        assertEquals("50", credits.getText().toString());
        // The next click uses the bought bomb. The one after it cannot be paid for with 50
        // credits, so it opens the store.
        click(R.id.play_game_bomb_button);
        click(R.id.play_game_bomb_button);
        assertEquals(0, mGame.mGame.mData.mBombPowerupCount);
        assertEquals(StoreActivity.class.getName(), nextStarted());

        mPrefs.credits.set(5000L); // bought in the store
        // Resume reads the credits again, so credits bought in the store show up.
        mController.pause().resume();
        assertEquals("5000", credits.getText().toString());
        mController.pause().stop().destroy();
        LNRApp.getApp(mApp).mLastState = null; // read back from the file
        launch(null);
        // Power-up counts are restored from saved state across the restart.
        assertEquals(0, mGame.mGame.mData.mBombPowerupCount);
        assertEquals(1, mGame.mGame.mData.mUnlockPowerupCount);
    }

    @Test
    public void blitzFillsTheBoardAndRunsTheClockUntilAFreezeAndForcesRollsOnceTimeIsUp() {
        Flags.GAME_TYPE = GameType.BLITZ;
        Intent seeded = new Intent(mApp, PlayGame.class);
        seeded.putExtra(Constants.SEED_EXTRA_KEY, 2L);
        launch(seeded);
        assertEquals(View.GONE, mGame.findViewById(R.id.play_game_rolled_dice).getVisibility());
        // The blitz clock starts at 60000 ms and does not run until the first roll.
        assertEquals(60000, mGame.mGame.getRemainingMs());

        click(R.id.play_game_roll_button);
        assertTrue(mGame.mGame.mBoard.isPlayingAreaFull());
        assertTrue(mGame.mGame.isClockRunning());
        int before = mGame.mGame.getRemainingMs();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        int passed = before - mGame.mGame.getRemainingMs();
        // The 2600 to 3400 ms range allows for the clock's tick granularity.
        assertTrue("3 s pass: " + passed, passed >= 2600 && passed <= 3400);

        click(R.id.play_game_freeze_button);
        assertFalse(mGame.mGame.isClockRunning());
        int frozen = mGame.mGame.getRemainingMs();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // While frozen, looper time passes but the remaining time does not change.
        assertEquals(frozen, mGame.mGame.getRemainingMs());

        for (Point point : mGame.mGame.mBoard.getPlayingAreaPoints()) {
            mGame.mGame.getDie(point).locked = true;
        }
        put(4, 0, null); // a bombed die: the roll at time up fills it, the next one ends the game
        // 80 seconds is more than the remaining time, so the clock runs down to 0. The forced
        // rolls then fill the one empty cell and end the game.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(80));
        assertEquals(0, mGame.mGame.getRemainingMs());
        assertTrue(mGame.mGame.isOver());
    }

    @Test
    public void proPlaysDoubleLockOnTwelvePointsAroundADoubleLockedCenter() {
        Flags.GAME_TYPE = GameType.PRO;
        launch(null);
        assertEquals(View.VISIBLE, mGame.findViewById(R.id.image_title_bar_logo).getVisibility());
        // The centre die starts double-locked, and the corner socket and the tray socket are
        // disabled.
        assertTrue(die(2, 2).doubleLocked);
        assertFalse(socket(1, 0).isEnabled());
        assertFalse(socket(0, 0).isEnabled());

        click(R.id.play_game_roll_button);
        // Pro plays on 12 points, and after a roll those points are full, (1, 0) stays empty and
        // no dice are left at the roll points.
        assertEquals(12, mGame.mGame.mBoard.getPlayingAreaPoints().size());
        assertTrue(mGame.mGame.mBoard.isPlayingAreaFull());
        assertNull(die(1, 0));
        for (Point point : mGame.mGame.mBoard.getRollPoints()) {
            assertNull(mGame.mGame.getDie(point));
        }
    }

    @Test
    public void shareJokerSendsThePictureWithTheRewardLink() throws Exception {
        // Grants the phone-state permission before launch.
        shadowOf(mApp).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        launch(null);
        // Makes the share button appear without having to earn a joker first.
        mGame.offerShareJoker();
        View share = mGame.findViewById(R.id.playGameShareJokerWithFriendsButton);
        assertEquals(View.VISIBLE, share.getVisibility());

        share.performClick();
        Intent chooser = null;
        // The share finishes asynchronously: the loop sleeps and drains the looper until an
        // activity start appears, for up to about five seconds.
        for (int i = 0; i < 50 && chooser == null; i++) {
            Thread.sleep(100);
            idle();
            chooser = shadowOf(mGame).getNextStartedActivity();
        }
        // The started intent is a chooser, and the real share intent is carried in its
        // EXTRA_INTENT.
        Intent sent = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/jpeg", sent.getType());
        assertTrue(sent.getParcelableExtra(Intent.EXTRA_STREAM).toString().startsWith("file:///"));
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).matches(".*locknroll://reward\\?reward_id=\\w+.*"));
        assertEquals(View.GONE, share.getVisibility());
    }
}
