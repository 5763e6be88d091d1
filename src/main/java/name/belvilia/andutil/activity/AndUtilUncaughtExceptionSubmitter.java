/*
 * Installs a process-wide default uncaught exception handler that logs each crash and passes a
 * report Bundle to CrashReportingService. It then hands the exception to the handler that was the
 * default before, unless IgnorableExceptions says to swallow it. add wraps the current default,
 * and uncaughtException builds and sends the report.
 */
package name.belvilia.andutil.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import java.util.Date;

import name.belvilia.andutil.util.ALog;
import name.belvilia.andutil.util.ManifestReader;
import name.belvilia.andutil.util.StringUtil;

public class AndUtilUncaughtExceptionSubmitter implements Thread.UncaughtExceptionHandler {
	private final Context mContext;
	private final Thread.UncaughtExceptionHandler mOriginal;

	private AndUtilUncaughtExceptionSubmitter(Context context,
			Thread.UncaughtExceptionHandler original) {
		mOriginal = original;
		mContext = context;
	}

	public static void add(Context context) {
		Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();

		// Prevents chaining two submitters, which would report each crash twice.
		if (current instanceof AndUtilUncaughtExceptionSubmitter) {
			//Already added.
			return;
		}

		Thread.setDefaultUncaughtExceptionHandler(new AndUtilUncaughtExceptionSubmitter(
				context, current));
	}

	@Override
	public void uncaughtException(Thread t, Throwable e) {

		ALog.m(e);

		String stackTrace = Log.getStackTraceString(e);
		String hash = StringUtil.getMD5Hash(stackTrace);
		boolean ignored = false;

		// An empty trace skips the ignore check, so ignored stays false and the crash goes on to
		// the previous handler.
		if (!StringUtil.isEmpty(stackTrace)) { // Can only check if we have a
												// trace.
			ignored = IgnorableExceptions.isIgnorable(hash, t, stackTrace, mContext);
		} 

		Bundle crashData = new Bundle();
		crashData.putString("build", BuildInfo.value(mContext));
		crashData.putString("version", ManifestReader.getPackageAndVersionName(mContext));	
		crashData.putLong("time", new Date().getTime());
		crashData.putString("thread", t.getName());
		crashData.putString("trace", stackTrace);
		crashData.putBoolean("ignored", ignored);
		crashData.putString("hash", hash);
		
		Intent reportIntent = new Intent(mContext, CrashReportingService.class);
		reportIntent.putExtra(CrashReportingService.CRASH_DATA_EXTRA_KEY, crashData);
		mContext.startService(reportIntent);

		// Ignored crashes are still reported, flagged ignored=true, but never reach the previous
		// handler, so its crash handling does not run for them.
		if (!ignored) {
			if (mOriginal != null) {
				mOriginal.uncaughtException(t, e);
			}
		}
	}

}
