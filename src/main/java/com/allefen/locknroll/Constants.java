/*
 * Holds the app's shared constant values: the intent extra keys PlayGame reads to start a
 * challenge game, two fixed URIs, and the market and payment enums that Flags uses.
 */
package com.allefen.locknroll;

import android.net.Uri;

/**
 * Constants for Lock'N'Roll.
 */
public class Constants {
	/**
	 * Intent extra keys, prefixed with the class name so they cannot collide with other extras.
	 */
	public static final String SEED_EXTRA_KEY = Constants.class.getName() + ".SEED_EXTRA_KEY";
	/**
	 * This extra is sent along with the seed, and PlayGame reads both as longs that default to 0
	 * when absent.
	 */
	public static final String CHALLENGED_SCORE_EXTRA_KEY = Constants.class.getName() + ".CHALLENGED_SCORE_EXTRA_KEY";
	public static final String CHALLENGED_SCORE_ID_EXTRA_KEY = Constants.class.getName() + ".CHALLENGED_SCORE_ID_EXTRA_KEY";

	/** The game designer's site. */
	public static final Uri CANNED_BANANAS_SITE = Uri.parse("http://designer.example/");

	public static final Uri SUPPORT_EMAIL_LINK = Uri.parse("mailto:support@locknroll.example?subject=Lock'N'Roll%20support");

	/**
	 * The markets a build can be published in (Flags.MARKET).
	 */
	public enum Market {
		GOOGLE,
		AMAZON,
		SAMSUNG
	}

	/** How the store is paid. */
	public enum PaymentMethod {
		GOOGLE,
		PAYPAL
	}
}
