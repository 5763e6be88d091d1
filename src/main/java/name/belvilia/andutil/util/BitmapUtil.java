/*
 * Creates and decodes bitmaps whose pixel size is not changed by screen density. Decoding uses one
 * shared options object set to RGB_565. On platforms newer than API 3, density scaling is switched
 * off during decoding and the result's density is cleared. Calls that need API 4 sit in a nested
 * class and run only after the version check.
 */
package name.belvilia.andutil.util;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;

public class BitmapUtil {


    /**
     * One options instance is set up in the static block and shared by every decodeResource call.
     */
    private static final BitmapFactory.Options BITMAP_FACTORY_OPTIONS = new BitmapFactory.Options();

    static {
        BITMAP_FACTORY_OPTIONS.inPreferredConfig = Bitmap.Config.RGB_565;
        // Build.VERSION.SDK is a string, so it is parsed before the comparison.
        if (Integer.parseInt(Build.VERSION.SDK) > 3) {
            SDK4Operations.disableInScaling(BITMAP_FACTORY_OPTIONS);
        }
    }

    public static Bitmap createBitmap(int width, int height) {
        // Created bitmaps use ARGB_8888, while decoded ones use RGB_565 from the shared options.
        Bitmap b = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

        if (Integer.parseInt(Build.VERSION.SDK) > 3) {
            SDK4Operations.removeDensity(b);
        }

        return b;
    }

    /**
     * Create Bitmap ignoring scaling and target density.
     * @param res
     * @param resId
     * @return
     */
    public static Bitmap decodeResource(Resources res, int resId) {
        Bitmap bitmap = BitmapFactory.decodeResource(res, resId, BITMAP_FACTORY_OPTIONS);

        if (Integer.parseInt(Build.VERSION.SDK) > 3) {
            SDK4Operations.removeDensity(bitmap);
        }

        return bitmap;
    }

    private static class SDK4Operations {
        private static void disableInScaling(final BitmapFactory.Options options) {
            options.inScaled = false;
        }

        private static void removeDensity(final Bitmap b) {
            // A density of 0 means the bitmap carries no density, so it is not scaled when drawn.
            b.setDensity(0);
        }
    }
}
