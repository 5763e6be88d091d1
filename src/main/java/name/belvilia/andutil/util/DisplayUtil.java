/*
 * Reads screen density and width from the platform's display metrics and window manager.
 */
package name.belvilia.andutil.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;

public class DisplayUtil {

    @TargetApi(4)
    public static boolean isLowDensityDisplay(Context context) {
        // Counts any density at or below DENSITY_LOW as low.
        return context.getResources().getDisplayMetrics().densityDpi <= DisplayMetrics.DENSITY_LOW;
    }

    @TargetApi(4)
    public static int getScreenDensity(Context context) {
        return context.getResources().getDisplayMetrics().densityDpi;
    }

    public static int getScreenWidth(Activity activity) {
        // Width in pixels of the activity's default display.
        return activity.getWindowManager().getDefaultDisplay().getWidth();
    }
}
