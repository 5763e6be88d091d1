/*
 * Walks the player through a fixed sequence of tutorial steps over a sample board, with a text
 * prompt for each step. mCurrentStep starts at 0; nextStep, driven by the Next menu item, advances
 * it and calls displayStep, which stages dice on mGame's board, picks which of the game, rules and
 * joker views is visible, sets prompt and title, and hides Next on the last step. Deluxe games use
 * seven prompts and other games six, so the joker view at step 6 appears only in deluxe. Metrics
 * events are sent only on the very first tutorial run ever.
 */
package com.allefen.locknroll.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.allefen.locknroll.R;
import com.allefen.locknroll.activity.support.LNRApp;
import com.allefen.locknroll.model.Die;
import com.allefen.locknroll.model.Game;
import com.allefen.locknroll.model.Pattern;

import name.belvilia.andutil.fonts.ActionBarStyler;
import name.belvilia.andutil.util.DisplayUtil;

/**
 * This activity shows users the tutorial, step by step, over a sample game board.
 */
public class ShowTutorial extends AbstractGameViewActivity {

    /**
     * Formatted with the zero-based step index each time nextStep shows a new step during a first
     * run.
     */
    private static final String FLURRY_EVENT_INITIAL_TUTORIAL_INDEX_SHOWN_FORMAT = "Initial Tutorial Index %d Shown.";
    private static final String FLURRY_EVENT_INITIAL_TUTORIAL_COMPLETED = "Initial Tutorial Completed.";
    private static final String FLURRY_EVENT_INITIAL_TUTORIAL_SKIPPED = "Initial Tutorial Skipped.";
    private static final String FLURRY_DATA_KEY_LEFT_FROM_TUTORIAL_INDEX = "Left from tutorial index";

    /**
     * Index i holds the prompt for step i, so this array's length sets how many steps classic play
     * has.
     */
    private final Integer[] CLASSIC_TUTORIAL_STRINGS = {
            R.string.tutorial_text_1,
            R.string.tutorial_text_2,
            R.string.tutorial_text_3,
            R.string.tutorial_text_4,
            R.string.tutorial_text_5,
            R.string.tutorial_text_6,
    };

    /**
     * The seventh prompt makes step 6, the joker view, reachable.
     */
    private final Integer[] DELUXE_TUTORIAL_STRINGS = {
            R.string.tutorial_text_1,
            R.string.tutorial_text_2,
            R.string.tutorial_text_3,
            R.string.tutorial_text_4,
            R.string.tutorial_text_5,
            R.string.tutorial_text_6,
            R.string.tutorial_text_7,
    };
    
    /**
     * Chosen in onCreate from the game type; every step check reads it, so it must be set before
     * displayStep runs.
     */
    private Integer[] TUTORIAL_STRINGS;
    
    /**
     * Fixed dice placed at steps 2, 3 and 5; as final fields the same objects are reused across
     * steps.
     */
    private final Die red1 = new Die(Die.Color.RED, 1, false);

    private final Die green2 = new Die(Die.Color.GREEN, 2, false);

    private final Die blue3 = new Die(Die.Color.BLUE, 3, false);

    private final Die yellow4 = new Die(Die.Color.YELLOW, 4, false);
    
    /**
     * Created unlocked; step 5 sets locked on these same instances, which are already on the board
     * since step 3.
     */
    private final Die red3Locked = new Die(Die.Color.RED, 3, false);

    private final Die green1Locked = new Die(Die.Color.GREEN, 1, false);
    
    private TextView mTutorialText;

    private View mRulesView;
    
    private View mGameView;
    
    private MenuItem mNextMenuItem;

    private View mJokerDialogView;

    /**
     * True only if no tutorial had ever started before this one.
     */
    private boolean mFirstTimeInTutorial;

    private View mContent;

    private LNRApp mApp;

    /**
     * Zero-based; the action bar title shows it plus one.
     */
    private int mCurrentStep;
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.show_tutorial_menu, menu);
        // Kept so displayStep can hide Next; on each rebuild visibility is recomputed from the
        // step, so with six prompts step 5 hides it.
        mNextMenuItem = menu.findItem(R.id.menu_item_next);
        // The menu is made again after displayStep hides Next on the last step.
        mNextMenuItem.setVisible(TUTORIAL_STRINGS.length != mCurrentStep + 1);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Up button: Back to top.
            Intent intent = new Intent(this, PlayGame.class);
            // CLEAR_TOP with NEW_TASK brings an existing PlayGame forward and drops activities
            // above it; this screen also finishes itself.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            this.startActivity(intent);
            finish();
            return true;
        } else if (item.getItemId() == R.id.menu_item_next) {
            // They want to go to the next tutorial page.
            nextStep();
            return true;
        } else if (item.getItemId() == R.id.menu_item_done) {
            // They are done with the tutorial.
            if (mFirstTimeInTutorial) {
                // Only the first run ever is reported, so repeat visits never count as
                // completions. Done before the last step is a skip; the shown index events tell
                // where.
                mMetrics.trackEvent(TUTORIAL_STRINGS.length == mCurrentStep + 1
                        ? FLURRY_EVENT_INITIAL_TUTORIAL_COMPLETED : FLURRY_EVENT_INITIAL_TUTORIAL_SKIPPED, null);
            }
            finish();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected int getLayout() {
        // Styles the action bar as a side effect of supplying the layout id.
        new ActionBarStyler(this).style(true, LNRApp.getApp(this).actionBarTextAdjustor);
        return R.layout.show_tutorial;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        mApp = LNRApp.getApp(this);
        
        // Must be chosen before displayStep and before the menu reads its length.
        TUTORIAL_STRINGS = mApp.getGameType().isDeluxeMode() ? 
            DELUXE_TUTORIAL_STRINGS : CLASSIC_TUTORIAL_STRINGS;
        
        // A fresh Game built with the shared preferences gives the steps a board to stage dice on,
        // and the shown score starts at 0.
        mGame = new Game(mUiEvents, mGameType, LNRApp.getApp(this).getPrefs(), null, null, null);
        setScore(0L);
        
        // The flag is read before it is set; in the other order this would always be false and no
        // first-run metrics would be sent.
        mFirstTimeInTutorial = !LNRApp.getApp(this).getPrefs().hasTutorialEverStarted.get();
        mApp.getPrefs().hasTutorialEverStarted.set(true);
        
        mGameView = findViewById(R.id.game_view);
        mRulesView = findViewById(R.id.show_rules_clearing);
        mJokerDialogView = findViewById(R.id.joker_dialog_view);
        mContent = findViewById(R.id.show_tutorial_content);
        
        mTutorialText = (TextView) findViewById(R.id.show_tutorial_text);
        
        // Only display logo on higher res screens-- the logo is pretty wide, and doesn't
        // fit in smaller screens.
        int dpi = DisplayUtil.getScreenDensity(this);
        // DENSITY_MEDIUM is 160 dpi, so a 120 dpi screen keeps the logo hidden; a missing logo
        // view is skipped.
        if (mViews.mLogo != null && dpi >= DisplayMetrics.DENSITY_MEDIUM) {
            mViews.mLogo.setVisibility(View.VISIBLE);
        }
        // Draws step 0 once all views are found.
        displayStep();
    }
    
    private void displayStep() {
        // Staging builds on what earlier steps left, since nextStep only moves forward; step 4 has
        // no branch and keeps the step 3 board.
        if (mCurrentStep == 0) {
            // They haven't rolled yet, so light up the roll button telling them to do so.
            mViews.mRollButton.startGlow();
        } else if (mCurrentStep == 1) {
            // Show a roll: put one die of each color on the roll points.
            mViews.mRollButton.stopGlow();

            mApp.getSounds().play(R.raw.roll);
            // Each roll point gets the next Die.Color constant with a rising value: the first
            // point gets the first color with 1, the second the next color with 2.
            int dieIndex = 0;
            int dieValue = 1;
            for (Point point : mGame.mBoard.getRollPoints()) {
                Die die = new Die(Die.Color.values()[dieIndex], dieValue, false);
                mGame.mBoard.putDieClobber(point, die);
                dieValue++;
                dieIndex++;
            }
        } else if (mCurrentStep == 2) {
            // Show a die being picked up and dragged onto the grid.
            mGame.mBoard.clearPoint(new Point(0, 3)); // Clear some for rolling.
            mGame.mBoard.clearPoint(new Point(0, 2));
            mGame.mBoard.clearPoint(new Point(0, 1));
            // Green 2 is shown as the floating, picked-up die while three roll points are emptied.
            mGame.mFloatingDie = green2;
            
            int coordinates[] = new int[2];
            mViews.mGrid.getLocationInWindow(coordinates);
            int contentCoordinates[] = new int[2];
            mContent.getLocationInWindow(contentCoordinates);
            // Offsets of the grid within mContent in window coordinates. The drop point is a
            // quarter across and half down the grid: with the grid at x 40, content at x 10 and
            // width 400, x = 30 + 100 = 130. The integer division happens before the float
            // addition.
            float xDelta = coordinates[0] - contentCoordinates[0];
            float yDelta = coordinates[1] - contentCoordinates[1];
            float x = xDelta + mViews.mGrid.getWidth() / 4;
            float y = yDelta + mViews.mGrid.getHeight() / 2;
            // Picks up from the grid's first socket, then drags to the same point so the die
            // appears there.
            mViews.mPickedUpDie.pickUpDie(mViews.mGrid.getFirstSocket(), x, y);
            mViews.mPickedUpDie.dragPickedUpDie(x, y);
            mGame.mBoard.putDieClobber(new Point(3, 2), blue3);
            mGame.mBoard.putDieClobber(new Point(3, 1), yellow4);
        } else if (mCurrentStep == 3) {
            mGame.mBoard.clearPoint(new Point(0, 3)); // Clear some for rolling.
            mGame.mBoard.clearPoint(new Point(0, 2));
            mGame.mBoard.clearPoint(new Point(0, 1));
            // Also empties (0, 0) and drops the floating die, then places the four dice that step
            // 5 scores; this board stays behind the rules view until step 4.
            mGame.mBoard.clearPoint(new Point(0, 0));
            mGame.mFloatingDie = null;
            mGame.mBoard.putDieClobber(new Point(2, 1), red1);
            mGame.mBoard.putDieClobber(new Point(2, 2), green2);
            mGame.mBoard.putDieClobber(new Point(1, 1), red3Locked);
            mGame.mBoard.putDieClobber(new Point(1, 2), green1Locked);
        } else if (mCurrentStep == 5) {
            mApp.getSounds().play(R.raw.score1);

            // Its eight numbers match, in pairs, the four points cleared right after the flash.
            Pattern scoringPattern = new Pattern(mGame, mGame.mBoard, 3, 2, 3, 1, 2, 1, 2, 2);
            mViews.flashScoringPatternAndMessage(scoringPattern);

            mGame.mBoard.clearPoint(new Point(2, 1));
            mGame.mBoard.clearPoint(new Point(2, 2));
            mGame.mBoard.clearPoint(new Point(3, 1));
            mGame.mBoard.clearPoint(new Point(3, 2));

            // Fixed demo score once the pattern has scored.
            setScore(400L);

            // Lock.
            red3Locked.locked = true;
            green1Locked.locked = true;
            // A fresh roll refills the roll points the same way as step 1, and a joker is then
            // added to the board.
            int dieIndex = 0;
            int dieValue = 1;
            for (Point point : mGame.mBoard.getRollPoints()) {
                Die die = new Die(Die.Color.values()[dieIndex], dieValue, false);
                mGame.mBoard.putDieClobber(point, die);
                dieValue++;
                dieIndex++;
            }
            
            mGame.mBoard.addJoker();
        }
        
        // View choice is separate from staging: step 3 shows rules, step 6 the joker dialog, every
        // other step the game view.
        if (mCurrentStep == 3) {
            // Show the rules view on this one.
            mRulesView.setVisibility(View.VISIBLE);
            mGameView.setVisibility(View.GONE);
            mJokerDialogView.setVisibility(View.GONE);
        } else if (mCurrentStep == 6) {
            mRulesView.setVisibility(View.GONE);
            mGameView.setVisibility(View.GONE);
            mJokerDialogView.setVisibility(View.VISIBLE);
        } else {
            // Show the main view most of the time.
            mRulesView.setVisibility(View.GONE);
            mGameView.setVisibility(View.VISIBLE);
            mJokerDialogView.setVisibility(View.GONE);
        }
        
        // Begin with the text hidden.
        mTutorialText.setVisibility(View.GONE);
        
        // If there is a tutorial string for this step.
        if (mCurrentStep < TUTORIAL_STRINGS.length && TUTORIAL_STRINGS[mCurrentStep] != null) {
            // Set the string and show.
            String text = getString(TUTORIAL_STRINGS[mCurrentStep]);
            mTutorialText.setText(text);
            mTutorialText.setVisibility(View.VISIBLE);
        }

        // Set the current step on the action bar.
        String message = getString(R.string.tutorial_title, mCurrentStep + 1);
        // Title uses the step plus one, so step 0 reads as 1.
        getSupportActionBar().setTitle(message);
        
        // Make the next button invisible on the last step.
        if (mNextMenuItem != null && TUTORIAL_STRINGS.length == mCurrentStep + 1) {
            // Hidden directly for older platforms; on API 11 and later the menu is also
            // invalidated and rebuilt, and onCreateOptionsMenu recomputes the same visibility.
            mNextMenuItem.setVisible(false);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                Api11InvalidateOptionsMenu.invalidateOptionsMenu(this);
            }
        }
        
        // Called last so the redraw sees the staged board and score.
        updateDisplay();
    }


    /**
     * Advances first, then stops once past the last prompt: with six prompts, moving from step 5
     * to 6 finishes and, on a first run, reports completion. Step 0 is never reported as shown,
     * since the index event follows the increment.
     */
    public void nextStep() {
        ++mCurrentStep;
        if (TUTORIAL_STRINGS.length <= mCurrentStep) {
            if (mFirstTimeInTutorial) {
                mMetrics.trackEvent(FLURRY_EVENT_INITIAL_TUTORIAL_COMPLETED, null);
            }
            finish();
            return;
        }
        
        if (mFirstTimeInTutorial) {
            String eventName = String.format(
                    FLURRY_EVENT_INITIAL_TUTORIAL_INDEX_SHOWN_FORMAT, mCurrentStep);
            mMetrics.trackEvent(eventName, null);
        }
        
        displayStep();
    }
    
    /**
     * Keeps the API 11 call in its own class so it is only reached behind the SDK check in
     * displayStep.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static class Api11InvalidateOptionsMenu {
        public static void invalidateOptionsMenu(Activity activity) {
            activity.invalidateOptionsMenu();
        }
    }
}
