/*
 * Decides whether an uncaught exception should be kept from the previous crash handler, using the
 * thread name, marker text in the stack trace and the trace's hash. Branches are tried in order
 * and the first match wins. Only when none matches is the hash looked up in the fixed list.
 */
package name.belvilia.andutil.activity;

import android.content.Context;

public class IgnorableExceptions {	
	private static final String WEBVIEW_THREAD_NAME = "WebViewCoreThread";
	private static final String WEBVIEW_THREAD_NAME_2 = "WebViewWorkerThread";
	private static final String WEBVIEW_THREAD_NAME_3 = "CookieSyncManager";
	private static final String HTTPS_FAILURE_THREAD_PREFIX = "http";
	private static final String APPFLOOD_THREAD_PREFIX = "Thread-";
	private static final String APPFLOOD_STACK_CONTAINS = "com.papaya.cross.promotion";
	private static final String CHARTBOOST_THREAD_PREFIX = "AsyncTask";
	private static final String CHARTBOOST_STACK_CONTAINS = "CBAPIConnection";
	private static final String CHARTBOOST_STACK_CONTAINS2 = "CBAPIConnection.doInBackground";
	private static final String MAIN_THREAD_NAME = "main";

	//Hash is of stack trace
	private static String[] IGNORABLE_STACK_TRACE_HASHES = {
		"CD7FD2615F1EFE7CC95E961F840F025A",
		"64EA26C47F7570647C3D044138BB2CB1",
		"0EB6EE6F185C6B28E1CE5173C5045EF5"
	};

	public static boolean isIgnorable(String hash, Thread thread, String stackTrace, Context context) {
		boolean ignore = false;

		// A null thread leaves the name empty, which matches none of the names or prefixes, so
		// only the trace-based checks can apply.
		String name = "";

		if (thread != null) {
			name = thread.getName();
		}

		// A thread-name match here also deletes the two webview databases; any failure in that
		// cleanup is swallowed so the handler itself cannot throw.
		if (name.equals(WEBVIEW_THREAD_NAME) || name.equals(WEBVIEW_THREAD_NAME_2) || name.equals(WEBVIEW_THREAD_NAME_3) || name.startsWith(HTTPS_FAILURE_THREAD_PREFIX)) {
			ignore = true;
			try {
				context.deleteDatabase("webview.db");
				context.deleteDatabase("webviewCache.db");
			} catch (Throwable ignored) {
			}
		} else if (name.startsWith(APPFLOOD_THREAD_PREFIX) && stackTrace != null && stackTrace.contains(APPFLOOD_STACK_CONTAINS)) {
			ignore = true;
		} else if (name.startsWith(CHARTBOOST_THREAD_PREFIX) && stackTrace != null && stackTrace.contains(CHARTBOOST_STACK_CONTAINS)) {
			ignore = true;
		} else if (stackTrace != null && stackTrace.contains(CHARTBOOST_STACK_CONTAINS2)) {
			// This marker suffices on its own, whatever the thread name.
			ignore = true;
		} else if (!MAIN_THREAD_NAME.equals(name) && stackTrace != null && stackTrace.contains("com.millennialmedia.android.MMAdViewController")) {
			// This marker counts only off the main thread; the same trace on "main" falls through
			// to the hash lookup.
			ignore = true;
		} else if(hash == null) {
			ignore = false;
		} else {
			// Exact, case-sensitive comparison against each listed hash.
			for (String currentHash : IGNORABLE_STACK_TRACE_HASHES) {
				if (currentHash.equals(hash)) {
					ignore = true;
					break;
				}
			}
		}

		return ignore;
	}
}
