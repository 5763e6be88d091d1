/*
 * Parses and formats dates with four fixed numeric patterns, and turns a millisecond duration into
 * localized text. Each pattern has one shared SimpleDateFormat created at class load. The parse
 * methods log and return null when the text does not match. durationAsText builds its unit labels
 * from string resources on first use and keeps them in static arrays for later calls.
 */
package name.belvilia.andutil.util;

import android.content.Context;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import name.belvilia.andutil.R;

public class TimeUtil {

    public static final String NUMERIC_DATE_FORMAT_STRING = "MM/dd/yy";
    public static final String NUMERIC_DATE_TIME_FORMAT_STRING = "MM/dd/yy h:mm a";
    public static final String NUMERIC_DATE_TIME_TIMEZONE_FORMAT_STRING = "MM/dd/yy h:mm a z";
    public static final String NUMERIC_TIME_FORMAT_STRING = "h:mm a";

    /**
     * These instances are shared by all callers and use the default locale and time zone in effect
     * when the class loads.
     */
    private static final SimpleDateFormat NUMERIC_DATE = new SimpleDateFormat(
            NUMERIC_DATE_FORMAT_STRING);
    private static final SimpleDateFormat NUMERIC_DATE_TIME = new SimpleDateFormat(
            NUMERIC_DATE_TIME_FORMAT_STRING);
    private static final SimpleDateFormat NUMERIC_DATE_TIME_TIMEZONE = new SimpleDateFormat(
            NUMERIC_DATE_TIME_TIMEZONE_FORMAT_STRING);
    private static final SimpleDateFormat NUMERIC_TIME = new SimpleDateFormat(NUMERIC_TIME_FORMAT_STRING);

    public static Date parseNumericDate(String numericDate) {
        // Stays null when parsing fails, so callers must check for null.
        Date parsed = null;

        try {
            parsed = NUMERIC_DATE.parse(numericDate);
            ALog.i("parsed = " + parsed);
        } catch (ParseException e) {
            ALog.e(e, "Couldn't parse date.");
        }
        return parsed;
    }

    public static Date parseNumericDateTime(String numericDateTime) {
        Date parsed = null;

        try {
            parsed = NUMERIC_DATE_TIME.parse(numericDateTime);
            ALog.i("parsed = " + parsed);
        } catch (ParseException e) {
            ALog.e(e, "Couldn't parse date.");
        }
        return parsed;
    }

    public static Date parseNumericDateTimeTimezone(String numericDateTimeTimezone) {
        Date parsed = null;

        try {
            parsed = NUMERIC_DATE_TIME_TIMEZONE.parse(numericDateTimeTimezone);
            ALog.i("parsed = " + parsed);
        } catch (ParseException e) {
            ALog.e(e, "Couldn't parse date.");
        }
        return parsed;
    }

    public static String asNumericDate(Date date) {
        return NUMERIC_DATE.format(date);
    }

    public static String asNumericTime(Date date) {
        return NUMERIC_TIME.format(date);
    }


    /**
     * Describes a duration in milliseconds using at most its two largest nonzero units.
     */
    public static String durationAsText(Context context, long duration) {
        // Negative durations have no text and give null.
        if (duration < 0) {
            return null;
        }

        long[] units = { 1000 * 60 * 60 * 24, 1000 * 60 * 60, 1000 * 60, 1000 };
        // Labels come from the first context passed and are reused afterwards, so a later locale
        // change is not picked up.
        if (SINGULAR_LABELS == null) {
            SINGULAR_LABELS = new String[4];
            SINGULAR_LABELS[0] = context.getString(R.string.time_singular_day);
            SINGULAR_LABELS[1] = context.getString(R.string.time_singular_hour);
            SINGULAR_LABELS[2] = context.getString(R.string.time_singular_minute);
            SINGULAR_LABELS[3] = context.getString(R.string.time_singular_second);
        }
        if (PLURAL_LABELS == null) {
            PLURAL_LABELS = new String[4];
            PLURAL_LABELS[0] = context.getString(R.string.time_plural_day);
            PLURAL_LABELS[1] = context.getString(R.string.time_plural_hour);
            PLURAL_LABELS[2] = context.getString(R.string.time_plural_minute);
            PLURAL_LABELS[3] = context.getString(R.string.time_plural_second);
        }

        StringBuilder sb = new StringBuilder();
        long v;
        long remaining = duration;
        int includedUnitCount = 0;
        for (int i = 0; i < units.length; i++) {
            // Worked example: 90,061,000 ms holds 1 day (86,400,000 ms), leaving 3,661,000 ms,
            // which holds 1 hour, so the loop stops with two units and never reaches the remaining
            // minute and second.
            v = remaining / units[i];
            // Zero units are skipped without counting, so a duration of 1 day, 0 hours and 5
            // minutes still yields day and minute.
            if (v > 0L) {
                if (includedUnitCount > 0) {
                    sb.append(", ");
                }
                String unitLabel = null;
                if (v > 1L) {
                    unitLabel = PLURAL_LABELS[i];
                } else {
                    unitLabel = SINGULAR_LABELS[i];
                }
                // No space is inserted between number and label, so any spacing must be part of
                // the string resource.
                String unitString = Long.toString(v) + unitLabel;
                sb.append(unitString);
                includedUnitCount++;
                remaining %= units[i];
                if (includedUnitCount >= 2) {
                    break;
                }
            }
        }
        // Durations under one second, such as 999 ms, contain no whole unit and give null.
        if (includedUnitCount == 0) {
            return null;
        }
        return sb.toString();
    }

    private static String[] SINGULAR_LABELS = null;
    private static String[] PLURAL_LABELS = null;

}
