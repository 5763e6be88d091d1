/*
 * Builds the intent that opens the Pro edition's page in the store selected by Flags.MARKET. Only
 * GOOGLE and AMAZON have a page URI, so callers must be ready for null.
 */
package com.allefen.locknroll.activity.support;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.allefen.locknroll.Flags;

/**
 * Links to the Pro edition in the market this build is published in.
 */
public class MarketUtil {

	public static final String PRO_PACKAGE = "com.allefen.locknroll.pro";

	/**
	 * An ACTION_VIEW intent for the Pro edition's page in Flags.MARKET, or null where that market
	 * has no such page.
	 */
	public static Intent getViewProOnMarketIntent(Activity activity) {
		final Uri proPage;
		switch (Flags.MARKET) {
		case GOOGLE:
			proPage = Uri.parse("market://details?id=" + PRO_PACKAGE);
			break;
		case AMAZON:
			proPage = Uri.parse("amzn://apps/android?p=" + PRO_PACKAGE);
			break;
		// Every other market value returns before an intent is built.
		default:
			return null;
		}
		return new Intent(Intent.ACTION_VIEW, proPage);
	}
}
