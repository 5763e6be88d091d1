/*
 * Robolectric tests that check how TimeUtil.durationAsText turns millisecond durations into text
 * at the day, hour and minute scales. Each test starts at one unit, doubles it, takes three
 * quarters of that, then a third of the result. The expected text therefore moves from singular,
 * to plural, to a two-unit form, to the next smaller unit alone.
 */
package name.belvilia.andutil.util;

import android.content.Context;

import junit.framework.TestCase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TimeUtilTest {

    /**
     * Robolectric supplies the application Context that durationAsText needs, and all three tests
     * share it.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void testDays() {

        // This is one day in milliseconds (24 × 3,600,000).
        long duration = 86400000;
        String dText = TimeUtil.durationAsText(context, duration);
        System.out.println("Duration is: " + dText);
        TestCase.assertEquals("1 Day", dText);

        // Each step reuses the previous duration, so changing one value shifts every expectation
        // after it.
        duration = duration * 2;
        dText = TimeUtil.durationAsText(context, duration);
        System.out.println("Duration is: " + dText);
        TestCase.assertEquals("2 Days", dText);

        // Multiplying before dividing keeps the integer maths exact: 172,800,000 × 3 / 4 =
        // 129,600,000, which is 1.5 days.
        duration = (duration * 3) / 4;
        dText = TimeUtil.durationAsText(context, duration);
        System.out.println("Duration is: " + dText);
        TestCase.assertEquals("1 Day, 12 Hours", dText);

        // 129,600,000 / 3 = 43,200,000, which is half a day, so no day part appears.
        duration = duration / 3;
        dText = TimeUtil.durationAsText(context, duration);
        System.out.println("Duration is: " + dText);
        TestCase.assertEquals("12 Hours", dText);

    }

    @Test
    public void testHours() {

        long duration = 3600000;
        String dText = TimeUtil.durationAsText(context, duration);
        System.out.println("Duration is: " + dText);
        TestCase.assertEquals("1 Hour", dText);

        duration = duration * 2;
        dText = TimeUtil.durationAsText(context, duration);
        System.out.println("Duration is: " + dText);
        TestCase.assertEquals("2 Hours", dText);

        // 7,200,000 × 3 / 4 = 5,400,000, which is 1.5 hours.
        duration = (duration * 3) / 4;
        dText = TimeUtil.durationAsText(context, duration);
        System.out.println("Duration is: " + dText);
        TestCase.assertEquals("1 Hour, 30 Minutes", dText);

        duration = duration / 3;
        dText = TimeUtil.durationAsText(context, duration);
        System.out.println("Duration is: " + dText);
        TestCase.assertEquals("30 Minutes", dText);

    }

    @Test
    public void testMinutes() {

        long duration = 60000;
        String dText = TimeUtil.durationAsText(context, duration);
        System.out.println("Duration is: " + dText);
        TestCase.assertEquals("1 Minute", dText);

        duration = duration * 2;
        dText = TimeUtil.durationAsText(context, duration);
        System.out.println("Duration is: " + dText);
        TestCase.assertEquals("2 Minutes", dText);

        // 120,000 × 3 / 4 = 90,000, which is 1.5 minutes. A third of that is 30,000, or 30
        // seconds.
        duration = (duration * 3) / 4;
        dText = TimeUtil.durationAsText(context, duration);
        System.out.println("Duration is: " + dText);
        TestCase.assertEquals("1 Minute, 30 Seconds", dText);

        duration = duration / 3;
        dText = TimeUtil.durationAsText(context, duration);
        System.out.println("Duration is: " + dText);
        TestCase.assertEquals("30 Seconds", dText);

    }

}
