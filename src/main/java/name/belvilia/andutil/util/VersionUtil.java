/*
 * Compares the API level parsed from Build.VERSION.SDK with a given level; both checks are strict,
 * so an equal level gives false.
 */
package name.belvilia.andutil.util;

import android.os.Build;

public class VersionUtil {

	public static boolean isEarlierThan(int requiredVersion) {
		int version = Integer.parseInt(Build.VERSION.SDK);
		return version < requiredVersion;
	}
	
	public static boolean isLaterThan(int requiredVersion) {
		int version = Integer.parseInt(Build.VERSION.SDK);
		return version > requiredVersion;
	}

}
