/*
 * IntentService that takes the crash Bundle built by the uncaught exception handler and posts it
 * as form data to submit_exception.php on the score server, off the main thread. A missing intent,
 * missing extras or missing Bundle is logged and dropped.
 */
package name.belvilia.andutil.activity;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;

import name.belvilia.andutil.Constants;
import name.belvilia.andutil.util.ALog;
import name.belvilia.andutil.util.HttpUtil;

public class CrashReportingService extends IntentService {
	/**
	 * Built from the class name so it stays distinct from other extras; the submitter stores its
	 * Bundle under this key.
	 */
	public static final String CRASH_DATA_EXTRA_KEY = CrashReportingService.class.getName() + ".CRASH_DATA";

	private static final String SERVER_PAGE = "submit_exception.php";

	public CrashReportingService() {
		super("CrashReportingService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		ALog.m(intent);

		if (intent == null) {
			ALog.e(null, "Missing intent.");
			return;
		}
		
		Bundle extras = intent.getExtras();

		if (extras == null) {
			ALog.e(null, "Missing extras.");
			return;
		}

		Bundle data = extras.getBundle(CRASH_DATA_EXTRA_KEY);

		if (data == null) {
			ALog.e(null, "Missing crash data extra.");
			return;
		}

		HttpUtil.httpPost(Constants.SCORE_SERVER + SERVER_PAGE, HttpUtil.createPostData(data));
	}
}
