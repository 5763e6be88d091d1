/*
 * Android logging helpers that prefix each message with the calling class's simple name, source
 * line and method. The i, w and e methods write "Class:line#method: a, b" at info, warning or
 * error level, and one e overload also passes a Throwable. The m method writes the call as
 * "Class:line#method(a, b)" at info level. Every message is logged under the "AndUtil" tag.
 */
package name.belvilia.andutil.util;

import android.util.Log;

public class ALog {

    public static void i(Object... params) {
        StringBuilder sb = getStackInfo();
        sb.append(": ");
        appendSeparated(sb, params);
        Log.i("AndUtil", sb.toString());
    }

    public static void w(Object... params) {
        StringBuilder sb = getStackInfo();
        sb.append(": ");
        appendSeparated(sb, params);
        Log.w("AndUtil", sb.toString());
    }

    public static void e(Throwable t, Object... params) {
        StringBuilder sb = getStackInfo();
        sb.append(": ");
        appendSeparated(sb, params);
        Log.e("AndUtil", sb.toString(), t);
    }

    public static void e(Object... params) {
        StringBuilder sb = getStackInfo();
        sb.append(": ");
        appendSeparated(sb, params);
        Log.e("AndUtil", sb.toString());
    }

    /**
     * Prints stack info and given parameters.
     * @param params
     */
    public static void m(Object... params) {
        // Each public method calls getStackInfo directly, so the caller always sits at the same
        // stack depth.
        StringBuilder sb = getStackInfo();
        sb.append('(');
        appendSeparated(sb, params);
        sb.append(')');
        Log.i("AndUtil", sb.toString());
    }

    /**
     * Joins params with ", ". A null param prints as "null", and an empty list appends nothing.
     */
    private static StringBuilder appendSeparated(StringBuilder sb, Object... params) {
        boolean first = true;
        for (Object param : params) {
            if (!first) {
                sb.append(", ");
            }
            sb.append(param);
            first = false;
        }
        return sb;
    }

    private static StringBuilder getStackInfo() {
        StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
        StackTraceElement caller;
        StringBuilder sb = new StringBuilder();
        // Element 4 is taken as the caller of the public logging method. With fewer than five
        // elements the prefix stays empty.
        if (stackTrace != null && stackTrace.length >= 5) {
            caller = stackTrace[4];
            String classname = caller.getClassName();
            int dotIndex = classname.lastIndexOf('.');
            if (-1 == dotIndex) {
                sb.append(classname);
            }
            else {
                // Keeps only the simple name, so "com.example.Foo" becomes "Foo".
                sb.append(classname.substring(dotIndex + 1));
            }

            int lineNumber = caller.getLineNumber();
            // An unknown line (-1) is left out, giving "Foo#bar" instead of "Foo:42#bar".
            if (-1 != lineNumber) {
                sb.append(':');
                sb.append(lineNumber);
            }

            sb.append('#');
            sb.append(caller.getMethodName());
        }
        return sb;
    }
}
