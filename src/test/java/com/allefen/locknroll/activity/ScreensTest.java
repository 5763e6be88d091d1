/*
 * Starts each menu activity directly and checks what its buttons, menu items and dialogs do: which
 * activity intents they start, which prefs they change and whether the screen finishes. Started
 * activities are never run; their intents are read from the shadow with getNextStartedActivity.
 * setUp pins the edition to CLASSIC and keeps score requests on the local machine, and tearDown
 * restores the edition because Flags.GAME_TYPE is a static shared across tests. Prefs come from
 * the app singleton, so a value one screen writes is read back from the same object.
 */
package com.allefen.locknroll.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.allefen.locknroll.Constants;
import com.allefen.locknroll.Flags;
import com.allefen.locknroll.R;
import com.allefen.locknroll.activity.support.GameType;
import com.allefen.locknroll.activity.support.LNRApp;
import com.allefen.locknroll.activity.support.LNRPrefs;

import java.util.Date;

import name.belvilia.andutil.scores.db.HighScore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The menu screens, started as the app starts them: options, tutorial, rules, credits and the
 * score lists.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    /**
     * The edition in force before the test, kept so tearDown can restore it.
     */
    private GameType mGameType;

    @Before
    public void setUp() {
        mGameType = Flags.GAME_TYPE;
        // Each test starts from the classic edition unless it switches the edition itself.
        Flags.GAME_TYPE = GameType.CLASSIC;
        // The worldwide list may start a request: it must not leave the machine.
        name.belvilia.andutil.Constants.SCORE_SERVER = "http://127.0.0.1:9/";
    }

    @After
    public void tearDown() {
        Flags.GAME_TYPE = mGameType;
    }

    /**
     * Returns the app-wide prefs object, which is the same object the screens under test write to.
     */
    private static LNRPrefs prefs() {
        return LNRApp.getApp(RuntimeEnvironment.getApplication()).getPrefs();
    }

    /**
     * Returns null if the click started nothing. Reading the intent consumes it, so each call sees
     * only what its own click started.
     */
    private static Intent clickAndGetStarted(android.app.Activity activity, int id) {
        activity.findViewById(id).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    private static void assertStarts(Class<?> expected, Intent intent) {
        // A null intent fails the test here with NullPointerException.
        assertEquals(expected.getName(), intent.getComponent().getClassName());
    }

    @Test
    public void optionsButtonsOpenTheirScreens() {
        prefs().highScore.set(4321L);
        ShowOptions options = Robolectric.buildActivity(ShowOptions.class).setup().get();

        // The mode button is hidden in the classic edition.
        assertEquals(View.GONE, options.findViewById(R.id.show_options_mode_button).getVisibility());
        assertStarts(ShowGlobalScores.class, clickAndGetStarted(options, R.id.show_options_high_scores_button));
        assertStarts(ShowLocalScores.class, clickAndGetStarted(options, R.id.show_options_score));
        assertStarts(ShowTutorial.class, clickAndGetStarted(options, R.id.show_options_tutorial_button));
        assertStarts(ShowRules.class, clickAndGetStarted(options, R.id.show_options_rules_button));
        Intent video = clickAndGetStarted(options, R.id.show_options_howto_video_button);
        assertEquals(Intent.ACTION_VIEW, video.getAction());
        assertTrue(video.getDataString().contains("youtube"));
        // In classic, the upgrade button opens the listing link for the pro package.
        assertEquals("market://details?id=com.allefen.locknroll.pro",
                clickAndGetStarted(options, R.id.show_options_get_pro_button).getDataString());
        assertEquals(Constants.SUPPORT_EMAIL_LINK,
                clickAndGetStarted(options, R.id.show_options_email_button).getData());

        // Done finishes the screen without starting anything else.
        shadowOf(options).clickMenuItem(R.id.menu_item_done);
        assertTrue(options.isFinishing());
    }

    @Test
    public void optionsSoundButtonTogglesSound() {
        ShowOptions options = Robolectric.buildActivity(ShowOptions.class).setup().get();
        Button sound = (Button) options.findViewById(R.id.show_options_sound_button);
        // TitleButton spaces its letters out with no-break spaces.
        assertEquals("Turn sounds off", sound.getText().toString().replace("\u00A0", ""));

        // One click turns sound off in prefs and relabels the button with the opposite action.
        sound.performClick();
        assertFalse(prefs().isSoundEnabled.get());
        assertEquals("Turn sounds on", sound.getText().toString().replace("\u00A0", ""));
    }

    @Test
    public void optionsResetAsksThenFlagsTheReset() {
        ShowOptions options = Robolectric.buildActivity(ShowOptions.class).setup().get();
        shadowOf(options).clickMenuItem(R.id.menu_item_reset);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Opening the dialog alone changes nothing: the flag stays false until the positive button
        // is clicked.
        assertFalse(prefs().isResetNeeded.get());

        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The dialog's click is handled through the main looper, so it must be drained before the
        // flag is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(prefs().isResetNeeded.get());
        assertTrue(options.isFinishing());
    }

    @Test
    public void optionsModeButtonInProSwitchesToClassic() {
        // Pro shows the mode button and hides the upgrade button.
        Flags.GAME_TYPE = GameType.PRO;
        ShowOptions options = Robolectric.buildActivity(ShowOptions.class).setup().get();
        Button mode = (Button) options.findViewById(R.id.show_options_mode_button);
        assertEquals(View.VISIBLE, mode.getVisibility());
        assertEquals(View.GONE, options.findViewById(R.id.show_options_get_pro_button).getVisibility());

        mode.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Confirming sets both the force-classic flag and the reset flag, and the app then reports
        // PRO_FORCED_CLASSIC.
        assertTrue(prefs().isForceClassic.get());
        assertTrue(prefs().isResetNeeded.get());
        assertEquals(GameType.PRO_FORCED_CLASSIC, LNRApp.getApp(options).getGameType());
    }

    /** Walks every step with Next, checking each one's title and text; one more step finishes. */
    private void walkTutorial(int stepCount) {
        ShowTutorial tutorial = Robolectric.buildActivity(ShowTutorial.class).setup().get();
        TextView text = (TextView) tutorial.findViewById(R.id.show_tutorial_text);
        int[] texts = { R.string.tutorial_text_1, R.string.tutorial_text_2, R.string.tutorial_text_3,
                R.string.tutorial_text_4, R.string.tutorial_text_5, R.string.tutorial_text_6,
                R.string.tutorial_text_7 };
        // Step indexes start at 0, while the title counts from 1.
        for (int step = 0; step < stepCount; step++) {
            assertEquals("Tutorial " + (step + 1), tutorial.getSupportActionBar().getTitle().toString());
            assertEquals(tutorial.getString(texts[step]), text.getText().toString());
            // Step index 3 shows the clearing panel instead of the game view, and step index 6
            // (deluxe only) shows the joker view instead.
            assertEquals(step == 3, tutorial.findViewById(R.id.show_rules_clearing).getVisibility() == View.VISIBLE);
            assertEquals(step == 6, tutorial.findViewById(R.id.joker_dialog_view).getVisibility() == View.VISIBLE);
            assertEquals(step != 3 && step != 6, tutorial.findViewById(R.id.game_view).getVisibility() == View.VISIBLE);
            assertFalse(tutorial.isFinishing());
            boolean last = step == stepCount - 1;
            // Drains the looper so the options menu is built before the Next item is looked up.
            shadowOf(Looper.getMainLooper()).idle();
            View next = tutorial.findViewById(R.id.menu_item_next);
            // Next is shown on every step but the last, where Done is clicked instead.
            assertEquals(!last, next != null && next.isShown());
            shadowOf(tutorial).clickMenuItem(last ? R.id.menu_item_done : R.id.menu_item_next);
        }
        assertTrue(tutorial.isFinishing());
    }

    @Test
    public void tutorialClassicHasSixSteps() {
        // Classic has six steps, so its walk stops before the joker step.
        walkTutorial(6);
    }

    @Test
    public void tutorialDeluxeEndsWithTheJokerStep() {
        Flags.GAME_TYPE = GameType.DELUXE;
        // Deluxe adds a seventh step, the joker step.
        walkTutorial(7);
    }

    @Test
    public void tutorialTapAdvancesAndDoneFinishes() {
        ShowTutorial tutorial = Robolectric.buildActivity(ShowTutorial.class).setup().get();
        // The touch goes to the parent of the text view, and a single ACTION_DOWN moves on one
        // step.
        View tutorialView = (View) tutorial.findViewById(R.id.show_tutorial_text).getParent();
        long now = SystemClock.uptimeMillis();
        tutorialView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        assertEquals("Tutorial 2", tutorial.getSupportActionBar().getTitle().toString());

        shadowOf(tutorial).clickMenuItem(R.id.menu_item_done);
        assertTrue(tutorial.isFinishing());
        // Finishing the tutorial leaves a record in prefs that it was started.
        assertTrue(prefs().hasTutorialEverStarted.get());
    }

    @Test
    public void rulesShowTheClearingPatternsAndDoneFinishes() {
        ShowRules rules = Robolectric.buildActivity(ShowRules.class).setup().get();
        assertEquals(View.VISIBLE, rules.findViewById(R.id.show_rules_clearing).getVisibility());

        shadowOf(rules).clickMenuItem(R.id.menu_item_done);
        assertTrue(rules.isFinishing());
    }

    @Test
    public void creditsLinksOpenTheWebsites() {
        ShowCredits credits = Robolectric.buildActivity(ShowCredits.class).setup().get();
        assertEquals(Constants.CANNED_BANANAS_SITE,
                clickAndGetStarted(credits, R.id.show_credits_game_design_logo).getData());
        assertEquals(name.belvilia.andutil.Constants.NEATO_CODE_WEBSITE_URI,
                clickAndGetStarted(credits, R.id.show_credits_programming_text).getData());
    }

    @Test
    public void scoreTabsRememberTheLastTab() {
        ShowScoresTabs tabs = Robolectric.buildActivity(ShowScoresTabs.class).setup().get();
        TabHost host = tabs.getTabHost();
        // With no tab saved yet, the local tab opens first.
        assertEquals(ShowScoresTabs.LOCAL_TAB, host.getCurrentTabTag());

        // Switching tabs saves the tag right away, and a newly built screen opens on that tab.
        host.setCurrentTabByTag(ShowScoresTabs.GLOBAL_TAB);
        assertEquals(ShowScoresTabs.GLOBAL_TAB, prefs().lastScoresTab.get());
        TabHost reopened = Robolectric.buildActivity(ShowScoresTabs.class).setup().get().getTabHost();
        assertEquals(ShowScoresTabs.GLOBAL_TAB, reopened.getCurrentTabTag());
    }

    @Test
    public void localScoresListTheStoredScores() {
        // The score level depends on the edition, so the inserted score lands in the list this
        // screen shows.
        String level = LNRApp.getApp(RuntimeEnvironment.getApplication()).getGameType().getHighScoreLevel();
        LNRApp.getApp(RuntimeEnvironment.getApplication()).getData().insert(new HighScore(null,
                "Lock'N'Roll", level, "Ann", null, new Date(), 1234L, "com.allefen.locknroll.pro:1", false));
        ShowLocalScores scores = Robolectric.buildActivity(ShowLocalScores.class).setup().get();
        ListView list = scores.getListView();
        // Exactly the one stored score is listed.
        assertEquals(1, list.getAdapter().getCount());

        View row = list.getAdapter().getView(0, null, list);
        // The row shows rank 1, the plain score, the player name after "by" and the pro icon.
        assertEquals("1", ((TextView) row.findViewById(R.id.show_high_scores_row_rank)).getText().toString());
        assertEquals("1234", ((TextView) row.findViewById(R.id.show_high_scores_row_score)).getText().toString());
        assertEquals("by Ann", ((TextView) row.findViewById(R.id.show_high_scores_row_player)).getText().toString());
        assertEquals(View.VISIBLE, row.findViewById(R.id.show_high_scores_row_pro_icon).getVisibility());
        // The empty view is hidden because the list has a row.
        assertEquals(View.GONE, scores.findViewById(android.R.id.empty).getVisibility());
    }
}
