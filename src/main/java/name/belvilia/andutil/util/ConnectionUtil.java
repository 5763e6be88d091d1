/*
 * Reports whether the device has a connected network at this moment, as ConnectivityManager sees
 * it.
 */
package name.belvilia.andutil.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class ConnectionUtil {

	/**
	 * True when the active network is connected.
	 */
	public static boolean isOnline(Context context) {
		ConnectivityManager cm =
				(ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null) {
			return false;
		}
		NetworkInfo info = cm.getActiveNetworkInfo();
		// getActiveNetworkInfo returns null when there is no default network; a network that is
		// still connecting reports isConnected false and counts as offline.
		return info != null && info.isConnected();
	}
}
