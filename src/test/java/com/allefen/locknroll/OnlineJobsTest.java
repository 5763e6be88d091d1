/*
 * Exercises the app's online features end to end under Robolectric, against a ScoreServer started
 * afresh for each test. It covers worldwide score listing and its period filter, challenge rows
 * and responses, score submission at game over, shared joker links and install referrers, and
 * crash reporting. setUp points SCORE_SERVER at that server, and tearDown restores the Flags the
 * tests change. Requests finish on background threads while results land on the main looper, so
 * each test polls with waitFor. Helpers seed scores over HTTP and play games through to a forced
 * game over.
 */
package com.allefen.locknroll;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.allefen.locknroll.activity.PlayGame;
import com.allefen.locknroll.activity.RedeemRewardActivity;
import com.allefen.locknroll.activity.SeeChallengeResponses;
import com.allefen.locknroll.activity.ShowGlobalScores;
import com.allefen.locknroll.activity.support.GameType;
import com.allefen.locknroll.activity.support.LNRApp;
import com.allefen.locknroll.activity.support.LNRPrefs;
import com.allefen.locknroll.activity.support.RewardRedeemer;
import com.allefen.locknroll.activity.support.ShowScoreList;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;

import name.belvilia.andutil.activity.AndUtilUncaughtExceptionSubmitter;
import name.belvilia.andutil.activity.CrashReportingService;
import name.belvilia.andutil.scores.db.HighScore;
import name.belvilia.andutil.util.HttpUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import scoreserver.ScoreServer;

/** The jobs that talk to the score server, against the stand-in started on loopback. */
@RunWith(RobolectricTestRunner.class)
public class OnlineJobsTest {
	/**
	 * In milliseconds, matching the System.currentTimeMillis values that ago works with.
	 */
	private static final long MINUTE = 60000L;
	private static final long DAY = 24 * 60 * MINUTE;
	/**
	 * Captured when the class initializes, so tearDown can restore the edition after a test
	 * switches it.
	 */
	private static final GameType EDITION = Flags.GAME_TYPE;

	private ScoreServer server;
	private Application app;

	@Before
	public void setUp() throws Exception {
		// Port 0 lets the system pick a free port, and getBaseUrl carries the port it chose.
		server = ScoreServer.start(0);
		// A static field read by every screen under test; it is set before any activity is built
		// so their requests reach this server.
		name.belvilia.andutil.Constants.SCORE_SERVER = server.getBaseUrl();
		app = RuntimeEnvironment.getApplication();
		// Granted before any screen starts, so code that checks READ_PHONE_STATE finds it held.
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
	}

	@After
	public void tearDown() {
		// Reset so a forced game over does not carry into the next test's games.
		Flags.DEBUG_FORCE_GAME_OVER_SCORE = null;
		Flags.GAME_TYPE = EDITION;
		// Null when the test has already stopped the server itself.
		if (server != null) {
			server.stop();
		}
	}

	@Test
	public void worldwideScoresFollowTheChosenPeriod() throws Exception {
		// Without a time field, a score gets addScore's default of one minute ago.
		addScore("player=Ann&score=200");
		addScore("player=Bob&score=100&time=" + ago(20 * MINUTE));
		// Two days old: outside the last hour but inside the last week.
		addScore("player=Old&score=900&time=" + ago(2 * DAY));
		// The same age, but its version carries the Pro package, which the all-time list keeps.
		addScore("player=Pro&score=500&time=" + ago(2 * DAY) + "&version=com.allefen.locknroll.pro:1.0");
		ActivityController<ShowGlobalScores> controller = Robolectric.buildActivity(ShowGlobalScores.class).setup();
		final ShowGlobalScores screen = controller.get();
		// Only the two scores from the last hour show; both two-day-old ones are left out.
		waitFor(() -> loaded(screen, 200L, 100L)); // last hour, best first
		// Pausing and resuming must refetch with the same period still selected, so the 150 added
		// in between shows up in its place.
		controller.pause();
		addScore("player=Dee&score=150");
		controller.resume(); // back from another screen: still the last hour
		waitFor(() -> loaded(screen, 200L, 150L, 100L));

		Spinner periods = (Spinner) screen.findViewById(R.id.scoring_period_spinner);
		// All five scores now fall inside the period and come back ordered from high to low.
		periods.setSelection(2); // last week
		waitFor(() -> loaded(screen, 900L, 500L, 200L, 150L, 100L));
		periods.setSelection(3); // all time: the Pro versions only
		// Only the Pro-versioned score is listed, even though the 900 is higher.
		waitFor(() -> loaded(screen, 500L));
	}

	@Test
	public void worldwideScoresSayNoneFoundOrUnavailable() throws Exception {
		// With no scores posted, the empty view must say that none were found, not that the server
		// is unavailable.
		final ShowGlobalScores empty = Robolectric.buildActivity(ShowGlobalScores.class).setup().get();
		waitFor(() -> emptyText(empty).equals(empty.getString(R.string.no_worldwide_scores_found)));

		// Stopping the server makes the next request fail, which the screen must tell apart from
		// an empty answer.
		server.stop();
		// Cleared so tearDown does not stop the server a second time.
		server = null;
		final ShowGlobalScores offline = Robolectric.buildActivity(ShowGlobalScores.class).setup().get();
		waitFor(() -> emptyText(offline).equals(offline.getString(R.string.scores_unavailable)));
		boolean dialogShown = false;
		// ProgressDialog extends AlertDialog, so it is excluded: only a message dialog counts.
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			dialogShown |= dialog instanceof AlertDialog && !(dialog instanceof ProgressDialog)
					&& dialog.isShowing();
		}
		assertTrue(dialogShown);
	}

	@Test
	public void challengeRowLeadsToResponsesAndPlaysTheSeed() throws Exception {
		// addScore returns the server's id for this score, which the response below links to.
		long challenged = addScore("player=Ann&score=500&seed=42&allows_challenge=1");
		// The same seed plus challenged_score_id mark this 300 as a response to the 500.
		addScore("player=Bob&score=300&seed=42&challenged_score_id=" + challenged);
		// Without allows_challenge, its row, the last one by score, must hide the challenge
		// button.
		addScore("player=Cy&score=100&seed=7");
		final ShowGlobalScores screen = Robolectric.buildActivity(ShowGlobalScores.class).setup().get();
		waitFor(() -> scores(screen).size() == 3);
		assertEquals(View.GONE, challengeButton(screen, 2).getVisibility());
		View button = challengeButton(screen, 0);
		assertEquals(View.VISIBLE, button.getVisibility());
		// The click must open SeeChallengeResponses for that score rather than start a game.
		button.performClick();

		Intent toResponses = shadowOf(screen).getNextStartedActivity();
		assertEquals(SeeChallengeResponses.class.getName(), toResponses.getComponent().getClassName());
		final SeeChallengeResponses responses =
				Robolectric.buildActivity(SeeChallengeResponses.class, toResponses).setup().get();
		// Only the response to this challenge is listed, neither the challenged score itself nor
		// the score on the other seed.
		waitFor(() -> scores(responses).equals(Arrays.asList(300L)));

		// Taking the challenge passes on the seed, the score to beat and its id, then closes the
		// responses screen.
		shadowOf(responses).clickMenuItem(R.id.menu_item_challenge);
		Intent play = shadowOf(responses).getNextStartedActivity();
		assertEquals(PlayGame.class.getName(), play.getComponent().getClassName());
		assertEquals(42L, play.getLongExtra(Constants.SEED_EXTRA_KEY, 0));
		assertEquals(500L, play.getLongExtra(Constants.CHALLENGED_SCORE_EXTRA_KEY, 0));
		assertEquals(challenged, play.getLongExtra(Constants.CHALLENGED_SCORE_ID_EXTRA_KEY, 0));
		assertTrue(responses.isFinishing());

		// The game on that seed ends below 500: its score goes back as a lost response.
		Map<String, String> sent = playUntilOver(play);
		// The submitted form links back to the challenge by id and seed, and marks the loss with
		// 0.
		assertEquals(String.valueOf(challenged), sent.get("challenged_score_id"));
		assertEquals("42", sent.get("seed"));
		assertEquals("0", sent.get("won_challenge"));
	}

	@Test
	public void challengeResponsesCloseWithoutTheChallengedScoreId() {
		// Seed and challenged score alone, without CHALLENGED_SCORE_ID_EXTRA_KEY, must make the
		// screen finish during create.
		Intent intent = new Intent(app, SeeChallengeResponses.class)
				.putExtra(Constants.SEED_EXTRA_KEY, 42L)
				.putExtra(Constants.CHALLENGED_SCORE_EXTRA_KEY, 500L);
		assertTrue(Robolectric.buildActivity(SeeChallengeResponses.class, intent).create().get().isFinishing());
	}

	@Test
	public void gameOverSendsTheScoreToTheWorldwideList() throws Exception {
		Map<String, String> sent = playUntilOver(new Intent(app, PlayGame.class));
		// A normal game's score is offered for challenges.
		assertEquals("1", sent.get("allows_challenge"));
		final ShowGlobalScores screen = Robolectric.buildActivity(ShowGlobalScores.class).setup().get();
		waitFor(() -> scores(screen).size() == 1);
		// The listed row comes from this same submission, matched by player name.
		assertEquals(sent.get("player"), ((HighScore) screen.getListAdapter().getItem(0)).getPlayer());
		// In the package:versionName form that ManifestReader.getPackageAndVersionName also
		// produces.
		assertEquals("com.allefen.locknroll:1.0", sent.get("version"));

		// The Pro edition's scores carry its own package: "All time" lists them, with the Pro icon.
		Flags.GAME_TYPE = GameType.PRO;
		final Map<String, String> proSent = playUntilOver(new Intent(app, PlayGame.class));
		assertEquals("com.allefen.locknroll.pro:1.0", proSent.get("version"));
		// The local score list keeps the same version string that was sent.
		assertEquals(proSent.get("version"), LNRApp.getApp(app).getData().getScores("Lock'N'Roll", "double_lock").get(0).getVersion());
		final ShowGlobalScores pro = Robolectric.buildActivity(ShowGlobalScores.class).setup().get();
		((Spinner) pro.findViewById(R.id.scoring_period_spinner)).setSelection(3);
		// Waits until the all-time list shows only this Pro game's score.
		waitFor(() -> loaded(pro, Long.valueOf(proSent.get("score"))));
		// A row from a Pro version shows the Pro icon.
		assertEquals(View.VISIBLE, pro.getListAdapter().getView(0, null, pro.getListView())
				.findViewById(R.id.show_high_scores_row_pro_icon).getVisibility());
	}

	@Test
	public void sharedJokerLinkGivesOneJokerPerCode() throws Exception {
		final LNRPrefs prefs = new LNRPrefs(app);
		// The link taken from the share text must resolve to RedeemRewardActivity through the
		// manifest's intent filters.
		Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse(shareJokerLink()));
		assertEquals(RedeemRewardActivity.class.getName(),
				app.getPackageManager().resolveActivity(link, 0).activityInfo.name);

		// Opening the link redeems the code and stores one joker to hand over.
		Robolectric.buildActivity(RedeemRewardActivity.class, link).setup();
		waitFor(() -> prefs.redeemedJokers.get() == 1);
		Intent open = shadowOf(app).getNextStartedActivity();
		// The game screen is then opened; creating it moves the stored joker into the game and
		// leaves 0 in prefs.
		assertEquals(PlayGame.class.getName(), open.getComponent().getClassName());
		PlayGame game = Robolectric.buildActivity(PlayGame.class, open).setup().get();
		assertEquals(0, (int) prefs.redeemedJokers.get());
		assertEquals(1, game.mGame.getEarnedJokers());

		// A used code and an unknown one give nothing: each ends in a second toast.
		int toasts = ShadowToast.shownToastCount();
		// Two toasts for each failed attempt, so four new ones in all.
		Robolectric.buildActivity(RedeemRewardActivity.class, link).setup();
		RewardRedeemer.redeemReward(app, "unknown");
		waitFor(() -> ShadowToast.shownToastCount() == toasts + 4);
		assertEquals(0, (int) prefs.redeemedJokers.get());
		// No game screen opens when nothing was redeemed.
		assertNull(shadowOf(app).getNextStartedActivity());

		// The install referrer's utm_campaign redeems the same way, given as a data uri or, as the
		// Market sends it, in the "referrer" extra; a referrer without a campaign gives nothing.
		String code = Uri.parse(shareJokerLink()).getQueryParameter("reward_id");
		// Shared again to get a fresh code, because a code redeems only once and each referrer
		// form needs its own.
		String marketCode = Uri.parse(shareJokerLink()).getQueryParameter("reward_id");
		// First form: the campaign sits in the data uri.
		new RewardRedeemer().onReceive(app, new Intent("com.android.vending.INSTALL_REFERRER",
				Uri.parse("market://details?id=com.allefen.locknroll&utm_campaign=" + code)));
		waitFor(() -> prefs.redeemedJokers.get() == 1);
		// Second form: the referrer extra holds a bare query string with no uri.
		new RewardRedeemer().onReceive(app, new Intent("com.android.vending.INSTALL_REFERRER")
				.putExtra("referrer", "utm_source=share&utm_campaign=" + marketCode));
		waitFor(() -> prefs.redeemedJokers.get() == 2);
		int checks = ShadowToast.shownToastCount();
		// With no campaign, nothing is redeemed and not even a toast appears, so the count must
		// not change.
		new RewardRedeemer().onReceive(app, new Intent("com.android.vending.INSTALL_REFERRER")
				.putExtra("referrer", "utm_source=share"));
		assertEquals(checks, ShadowToast.shownToastCount());
	}

	@Test
	public void uncaughtExceptionIsReportedAndIgnorableOnesStopThere() throws Exception {
		// The submitter is already the default handler by the time the test starts.
		assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof AndUtilUncaughtExceptionSubmitter);
		Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
		final List<Throwable> reachedDefault = new ArrayList<>();
		try {
			// reachedDefault records each exception that gets past the submitter that add installs
			// next.
			Thread.setDefaultUncaughtExceptionHandler((t, e) -> reachedDefault.add(e));
			AndUtilUncaughtExceptionSubmitter.add(app);
			Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();

			// A crash on a thread named "main" is reported as not ignored and is still passed on.
			handler.uncaughtException(new Thread("main"), new IllegalStateException("boom"));
			// The submitter only starts CrashReportingService; running that service is what sends
			// the report.
			runCrashReportingService();
			waitFor(() -> server.getExceptions().size() == 1);
			Map<String, String> report = server.getExceptions().get(0);
			assertEquals("false", report.get("ignored"));
			assertTrue(report.get("trace").contains("IllegalStateException: boom"));
			assertEquals(1, reachedDefault.size());

			// The same kind of exception on WebViewCoreThread is reported as ignored and goes no
			// further, so reachedDefault stays at 1.
			handler.uncaughtException(new Thread("WebViewCoreThread"), new IllegalStateException("web"));
			runCrashReportingService();
			waitFor(() -> server.getExceptions().size() == 2);
			assertEquals("true", server.getExceptions().get(1).get("ignored"));
			assertEquals(1, reachedDefault.size());
		} finally {
			// Restored so later tests keep the handler they started with.
			Thread.setDefaultUncaughtExceptionHandler(previous);
		}
	}

	/** Runs the service the submitter started, as the system would. */
	private void runCrashReportingService() {
		Intent started = shadowOf(app).getNextStartedService();
		// Fails if the submitter started no service or a different one.
		assertEquals(CrashReportingService.class.getName(), started.getComponent().getClassName());
		// startCommand with flags 0 and start id 1, as a first start would have.
		Robolectric.buildService(CrashReportingService.class, started).create().startCommand(0, 1);
	}

	/** Shares a joker from the game screen and returns the link in the shared text. */
	private String shareJokerLink() throws Exception {
		final PlayGame game = Robolectric.buildActivity(PlayGame.class).setup().get();
		// The share completes asynchronously, so the chooser intent is polled for below.
		game.onShareJokerButtonClicked();
		final Intent[] chooser = new Intent[1];
		waitFor(() -> (chooser[0] = shadowOf(game).getNextStartedActivity()) != null);
		// The chooser carries the share intent in EXTRA_INTENT, and that intent's text holds the
		// link.
		Intent share = chooser[0].getParcelableExtra(Intent.EXTRA_INTENT);
		Matcher link = java.util.regex.Pattern.compile("locknroll://reward\\?reward_id=\\w+")
				.matcher(share.getStringExtra(Intent.EXTRA_TEXT));
		assertTrue(link.find());
		return link.group();
	}

	/** Plays a game until a forced game over and returns the score the server received. */
	private Map<String, String> playUntilOver(Intent intent) throws Exception {
		// Counted first, so the wait below sees this game's submission and not an older one.
		final int scoresBefore = server.getScores().size();
		// Set before the screen is built and reset to null in tearDown.
		Flags.DEBUG_FORCE_GAME_OVER_SCORE = -1;
		final PlayGame game = Robolectric.buildActivity(PlayGame.class, intent).setup().get();
		// One roll starts play, and the forced setting then ends the game.
		game.onRollButtonClicked();
		// Both must hold: the game is over and its score has reached the server.
		waitFor(() -> game.mGame.isOver() && server.getScores().size() > scoresBefore);
		// The newest submission is this game's.
		return server.getScores().get(server.getScores().size() - 1);
	}

	/** Posts a score of the current level; fields given override the defaults. */
	private long addScore(String fields) {
		// The level follows the current edition, so seeded scores land in the list the screens
		// show.
		String level = LNRApp.getApp(app).getGameType().getHighScoreLevel();
		// The game name is encoded because of its apostrophe; the caller's fields come after the
		// defaults.
		String form = "game=" + HttpUtil.encode("Lock'N'Roll") + "&level=" + level
				+ "&version=com.allefen.locknroll:1.0&time=" + ago(MINUTE) + "&" + fields;
		// The server answers with the new score's id as text; a failed post returns null, and
		// Long.parseLong then throws NumberFormatException.
		return Long.parseLong(HttpUtil.httpPost(server.getBaseUrl() + "submit_score.php", form));
	}

	private static long ago(long ms) {
		// A timestamp ms milliseconds before now; ago(MINUTE) is one minute back.
		return System.currentTimeMillis() - ms;
	}

	private static List<Long> scores(ShowScoreList screen) {
		List<Long> scores = new ArrayList<>();
		ListAdapter adapter = screen.getListAdapter();
		// A screen with no adapter yet counts as an empty list instead of failing.
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			scores.add(((HighScore) adapter.getItem(i)).getScore());
		}
		return scores;
	}

	/** The list shows these scores and no request is still on its way (a selection made while
	 * one is on its way is not fetched). */
	private static boolean loaded(ShowScoreList screen, Long... expected) {
		// A visible ProgressDialog means a request is still running, so the rows may be stale.
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (dialog instanceof ProgressDialog && dialog.isShowing()) {
				return false;
			}
		}
		// Lists compare position by position, so the order of the scores matters.
		return scores(screen).equals(Arrays.asList(expected));
	}

	private static View challengeButton(ShowScoreList screen, int row) {
		// Builds a fresh view for that row and reads the challenge button from it.
		return screen.getListAdapter().getView(row, null, screen.getListView())
				.findViewById(R.id.show_high_scores_row_challenge_scores);
	}

	private static String emptyText(ShowScoreList screen) {
		// The list's empty view is a TextView whose text says why no rows show.
		return ((TextView) screen.getListView().getEmptyView()).getText().toString();
	}

	/** Idles the main looper until done holds; fails after ten seconds. */
	private static void waitFor(Callable<Boolean> done) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			// Idling runs posted main-thread work, such as the results that background requests
			// deliver.
			shadowOf(Looper.getMainLooper()).idle();
			if (done.call()) {
				return;
			}
			assertFalse("timed out", System.currentTimeMillis() > end);
			// Gives background threads time to finish before the next check.
			Thread.sleep(20);
		}
	}
}
