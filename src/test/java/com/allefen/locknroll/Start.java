/*
 * Starts the app's launcher activity under Robolectric the way the platform would, by resolving
 * the class from the package manager's launch intent instead of naming it. Once the main looper
 * drains, the decor view is drawn into a bitmap, saved as a PNG and walked to print every visible
 * text. ScoreView is not a TextView, so its label and value are read from its private fields by
 * reflection.
 */
package com.allefen.locknroll;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.allefen.locknroll.view.ScoreView;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: does the host's part under Robolectric. It starts the launcher activity as Android
 * would, writes what the screen shows to target/start-screen.png and prints the texts on it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // The class name comes from the launch intent's component. asSubclass throws
        // ClassCastException at once if that class is not an Activity.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // visible() shows the window, so the decor view is measured and laid out before it is
        // drawn below.
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().visible().get();
        // Runs work already posted to the main looper, so the screen is settled before it is
        // captured.
        shadowOf(Looper.getMainLooper()).idle();

        View screen = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size. If layout never ran, width or height is
        // 0 and createBitmap throws. Native graphics mode is what makes draw() produce real
        // pixels.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and the target directory must already
        // exist or FileOutputStream throws.
        File png = new File("target/start-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Started " + launcher.getName() + "; screen written to " + png.getAbsolutePath());
        printTexts(screen);
    }

    /**
     * Reads a field declared on ScoreView itself, not an inherited one. The value is cast
     * unchecked to whatever type the caller assigns it to. A missing field becomes
     * IllegalStateException, while a type mismatch shows up later as ClassCastException at the
     * caller.
     */
    @SuppressWarnings("unchecked")
    private static <T> T field(View view, String name) {
        try {
            Field field = ScoreView.class.getDeclaredField(name);
            field.setAccessible(true);
            return (T) field.get(view);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Depth-first walk. A view that is not VISIBLE returns before its children, so a hidden parent
     * hides its whole subtree. Empty TextViews are skipped.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        } else if (view instanceof ScoreView) {
            String label = field(view, "mTextLabel");
            String text = field(view, "mText");
            // The label, if present, comes first, then mText, or mScoreAnimatingTo when mText is
            // null. For example, a null label, a null mText and 400 print "  400". The Object cast
            // makes the generic call resolve to String.valueOf(Object) rather than the char[]
            // overload.
            System.out.println("  " + (label == null ? "" : label + " ")
                    + (text != null ? text : String.valueOf((Object) field(view, "mScoreAnimatingTo"))));
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
