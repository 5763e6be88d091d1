/*
 * Holds build-wide switches that are read statically: the market, optional debug overrides, and
 * the edition chosen from a system property. The payment method is picked at run time by checking
 * whether the Market app is installed.
 */
package com.allefen.locknroll;

import android.content.Context;
import android.content.pm.PackageManager;

import com.allefen.locknroll.activity.support.GameType;

/**
 * The build's flags.
 */
public class Flags {
	/** The market this build is published in. */
	public static final Constants.Market MARKET = Constants.Market.GOOGLE;

	/** Debug only: the game ends once the score passes this. Null in a release build. */
	public static Integer DEBUG_FORCE_GAME_OVER_SCORE = null;
	/** Debug only: every joker costs this. Null in a release build. */
	public static Integer DEBUG_OVERRIDE_JOKER_COST = null;

	/** Package of the Android Market (Google Play) app, which Google in-app billing goes through. */
	private static final String MARKET_APP_PACKAGE = "com.android.vending";

	/**
	 * The edition this build plays, from the system property "locknroll.edition" (free, pro,
	 * blitz or deluxe; free when absent). Not final, so tests can switch it.
	 */
	public static GameType GAME_TYPE = GameType.forEdition(System.getProperty("locknroll.edition", "free"));

	/**
	 * GOOGLE where the Market app is installed, else PAYPAL.
	 */
	public static Constants.PaymentMethod getPaymentMethod(Context context) {
		// getPackageInfo throws NameNotFoundException when the package is absent, so the catch is
		// the only way to PAYPAL. The flag 0 asks for no extra package details.
		try {
			context.getPackageManager().getPackageInfo(MARKET_APP_PACKAGE, 0);
			return Constants.PaymentMethod.GOOGLE;
		} catch (PackageManager.NameNotFoundException e) {
			return Constants.PaymentMethod.PAYPAL;
		}
	}
}
