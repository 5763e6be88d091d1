package name.belvilia.andutil.activity;

import android.content.Context;
import android.os.Build;

import name.belvilia.andutil.util.StringUtil;

/** Build info. */
public class BuildInfo {
	private static final String NA = "(N/A)";	

	/** Build info value. */
	public static String value(Context context) {
		// NA fills a fixed slot so the field order stays the same on every device.
		return StringUtil.join(
				Build.BRAND,
				getManufacturer(),
				Build.DEVICE,
				Build.MODEL,
				Build.ID,
				Build.DISPLAY,
				Build.PRODUCT,
				NA,
				Build.VERSION.RELEASE,
				getCodename()
		);
	}

	private static String getManufacturer() {
		// Build.VERSION.SDK is a string, hence the parse; below level 4 the newer fields do not
		// exist.
		if (Integer.parseInt(Build.VERSION.SDK) < 4) {
			return NA;
		} else {
			// Field access stays inside SDK4 so that class is only loaded on level 4 and up.
			return SDK4.manufacturer();
		}						
	}
	
	private static String getCodename() {
		if (Integer.parseInt(Build.VERSION.SDK) < 4) {
			return NA;
		} else {
			return SDK4.codename();
		}						
	}

	/** Holds access to fields only available from SDK 4 on, so they are only touched on those versions. */
	private static final class SDK4 {
		public static String manufacturer() {
			return Build.MANUFACTURER;
		}

		public static String codename() {
			return Build.VERSION.CODENAME;
		}
	}
}
