/*
 * Reads the app's own package name and versionName from PackageManager, and joins them into one
 * "package:version" string.
 */
package name.belvilia.andutil.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

public class ManifestReader {

	public static String getPackageName(Context context) {
		return context.getPackageName();
	}

	/**
	 * The manifest's versionName, or null if the package info cannot be read.
	 */
	public static String getShortVersionName(Context context) {
		try {
			// Flag 0 fetches the basic PackageInfo, which is enough for versionName.
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			Log.e(LOG_TAG, "ManifestReader#getShortVersionName: package info not found.", e);
			return null;
		}
	}

	/**
	 * "package:versionName", the version string scores and crash reports carry.
	 */
	public static String getPackageAndVersionName(Context context) {
		// With version 1.0 this gives com.allefen.locknroll:1.0; when versionName is null, the
		// string ends in ":null".
		return getPackageName(context) + ":" + getShortVersionName(context);
	}

	static private final String LOG_TAG = "AndUtil";
}
