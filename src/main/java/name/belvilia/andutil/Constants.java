package name.belvilia.andutil;

import android.net.Uri;

/**
 * Constants for AndUtil.
 */
public class Constants {
	/**
	 * Whether to log stuff or not.
	 */
	public static final boolean LOG = true;
	/** Tag to log under. */
	public static final String TAG = "AndUtil";
	/** Whether benchmarking should be performed. */
	public static final boolean BENCHMARKING = false;
	/** Whether extra error checking should be performed. */
	public static final boolean EXTRA_ERROR_CHECKING = false;
	/** Minimum distance for finger movement to be considered a fling on HVGA screens. */
	public static final int MIN_FLING_DISTANCE_HVGA = 100;

	/**
	 * Parsed once when the class loads, so callers share one Uri.
	 */
	public static final Uri NEATO_CODE_WEBSITE_URI = Uri.parse("http://devsite.example/");

	/**
	 * Prefixed with the class name so the intent extra key cannot collide with other extras.
	 */
	public static final String WALL_POST_PARAMS_EXTRA_KEY = Constants.class.getName() + ".WALL_POST_PARAMS_EXTRA_KEY";

	/**
	 * Base URL of the score server, ending in '/'; the system property "andutil.score_server"
	 * overrides it. Not final, and read by the URL sites at call time, so a test can point it at
	 * its own server.
	 */
	public static String SCORE_SERVER =
			System.getProperty("andutil.score_server", "http://scores.example/andutil_score_server_dev/");
}
