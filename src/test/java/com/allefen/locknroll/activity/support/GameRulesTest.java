/*
 * Checks how LNRApp picks the edition in effect, what a fresh LNRPrefs holds, how CreditTracker
 * keeps the credits balance, and how Flags chooses the payment method. The edition comes from the
 * static Flags.GAME_TYPE together with the isForceClassic preference, so several tests change that
 * static value. It is saved when the test object is built and restored after each test so no later
 * test runs under another edition. The credit and payment checks read the shared application's
 * prefs and package manager.
 */
package com.allefen.locknroll.activity.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.widget.TextView;

import com.allefen.locknroll.Constants;
import com.allefen.locknroll.Flags;
import com.allefen.locknroll.R;
import com.allefen.locknroll.deluxe.CreditTracker;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The editions' rules, the settings' defaults, the credits balance and the payment method.
 */
@RunWith(RobolectricTestRunner.class)
public class GameRulesTest {

	/**
	 * JUnit builds a new instance for every test, so this holds the edition as it was before that
	 * test changed it.
	 */
	private final GameType mBuildEdition = Flags.GAME_TYPE;

	@After
	public void restoreEdition() {
		// Flags.GAME_TYPE is static and outlives the test, so without this restore the next test
		// would start in whatever edition this one left.
		Flags.GAME_TYPE = mBuildEdition;
	}

	private LNRApp app() {
		return (LNRApp) RuntimeEnvironment.getApplication();
	}

	@Test
	public void forcedClassicMakesProPlayClassicRulesButStayPro() {
		LNRApp app = app();
		Flags.GAME_TYPE = GameType.PRO;
		GameType pro = app.getGameType();
		// Baseline: plain Pro has both the double-lock rule and the combined double-lock-or-blitz
		// rule.
		assertTrue(pro.isProMode() && pro.isDoubleLockMode() && pro.isDoubleLockOrBlitzMode());

		// With the preference set, the edition still reports Pro, but it drops the double-lock
		// rules and files high scores under Classic's level, not Pro's.
		app.getPrefs().isForceClassic.set(true);
		GameType forced = app.getGameType();
		assertTrue(forced.isProMode());
		assertFalse(forced.isDoubleLockOrBlitzMode());
		assertEquals(GameType.CLASSIC.getHighScoreLevel(), forced.getHighScoreLevel());
		assertFalse(pro.getHighScoreLevel().equals(forced.getHighScoreLevel()));

		// Only Pro offers the mode button: other editions keep their rules.
		Flags.GAME_TYPE = GameType.BLITZ;
		// isForceClassic is still true here, yet Blitz comes back as the very same constant, so
		// forcing only changes Pro.
		assertSame(GameType.BLITZ, app.getGameType());
		assertTrue(app.getGameType().isDoubleLockOrBlitzMode());
		assertFalse(app.getGameType().isDoubleLockMode());
	}

	@Test
	public void prefsStartWithTheirDefaults() {
		// Built over a fresh Robolectric application where nothing is stored yet, so every get
		// returns its declared default.
		LNRPrefs prefs = new LNRPrefs(app());
		assertTrue(prefs.isSoundEnabled.get());
		assertFalse(prefs.isForceClassic.get());
		assertFalse(prefs.isResetNeeded.get());
		assertEquals(0L, prefs.highScore.get().longValue());
		assertEquals(0L, prefs.credits.get().longValue());
		// These two have no default and stay null until first set.
		assertNull(prefs.lastCurrentTimeMillisGaveReward.get());
		assertNull(prefs.lastScoresTab.get());
		assertEquals(0, prefs.lastWorldWideScoringPeriodSelection.get().intValue());
	}

	@Test
	public void creditsAreSpentOnlyWhenTheBalanceIsEnough() {
		// The tracker finds R.id.credits_text in the activity it is given, so the label must be in
		// the content view before the tracker is built.
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		TextView creditsText = new TextView(activity);
		creditsText.setId(R.id.credits_text);
		activity.setContentView(creditsText);
		CreditTracker tracker = new CreditTracker(activity);

		tracker.addCredits(150, null);
		assertEquals("150", creditsText.getText().toString());
		// 200 exceeds the 150 balance, so the spend is refused and the stored balance is left
		// unchanged.
		assertFalse(tracker.spendCredits(200, null));
		assertEquals(150L, app().getPrefs().credits.get().longValue());
		// 150 - 100 = 50, and the label is updated along with the stored value.
		assertTrue(tracker.spendCredits(100, null));
		assertEquals("50", creditsText.getText().toString());
		// Another tracker sees the same balance.
		assertTrue(new CreditTracker(app()).spendCredits(50, null));
		assertFalse(tracker.spendCredits(1, null));
	}

	@Test
	public void paymentIsGoogleOnlyWhereTheMarketAppIsInstalled() {
		// Robolectric's package manager starts without that package, so PayPal is chosen.
		assertSame(Constants.PaymentMethod.PAYPAL, Flags.getPaymentMethod(app()));
		PackageInfo market = new PackageInfo();
		market.packageName = "com.android.vending";
		// Registering the package with the shadow package manager is enough for getPaymentMethod
		// to switch to Google.
		shadowOf(app().getPackageManager()).installPackage(market);
		assertSame(Constants.PaymentMethod.GOOGLE, Flags.getPaymentMethod(app()));
	}
}
