package name.belvilia.andutil.util;

import android.util.Log;

public class CharUtil {

    /**
     * Prepend a char before another in a char[].
     * Uses end of array then moves backwards in given char[].
     * If there is no room left, logs a warning and returns 0 without writing.
     * @param ch
     * @param buffer
     * @return current index of lowest non-zero index in buffer. ie. where first inserted char is.
     */
    public static int prepend(char ch, char[] buffer) {
        return prepend(ch, buffer.length, buffer);
    }

    /**
     * Prepends char in the buffer.
     * @param ch
     * @param index
     * @param buffer
     * @return current index of lowest non-zero index in buffer. ie. where first inserted char is.
     *  Will be 0 if index would go below 0.
     */
    public static int prepend(char ch, int index, char[] buffer) {

        // index is an exclusive end, so the slot written is index - 1. The valid range is
        // 1..buffer.length, and 0 means the buffer is full.
        if (index > buffer.length || index <= 0) {
            Log.w("AndUtil", "CharUtil#prepend : buffer size insufficient. Truncating.");
            return 0;
        }

        index--;
        buffer[index] = ch;
        return index;
    }

    /**
     * Prepend an int into a char[] at given index, at least one digit, so 0 gives "0".
     * @param value
     * @param index
     * @param buffer
     * @return index where prepended value is
     */
    public static int prepend(int value, int index, char[] buffer) {
        return prepend(value, index, 1, buffer);
    }

    /**
     * Prepend an int into a char[] at given index with given padding.
     * @param value
     * @param index
     * @param padding
     * @param buffer
     * @return index where prepended value is
     */
    public static int prepend(int value, int index, int padding, char[] buffer) {
        if (value < 0) {
            // The last digit is written before negating, since -Integer.MIN_VALUE overflows.
            return prepend('-',
                prepend(
                    -(value / 10),
                    prepend(
                        Character.forDigit(-(value % 10), 10),
                        index,
                        buffer
                    ),
                    padding - 1,
                    buffer),
                buffer);
        }

        // Padding drops by one per digit written, and whatever is left becomes leading zeros. For
        // example, 7 with padding 3 gives "007". Value 0 with padding 0 writes nothing.
        if (value == 0) {
            //pad only for 0
            while (padding > 0) {
                index = prepend('0', index, buffer);
                padding--;
            }
            return index;
        }

        // The lowest digit is written first, then the recursion handles the rest, so digits end up
        // in reading order. For example, 42 at index 5 writes '2' at 4 and '4' at 3, then returns
        // 3.
        return prepend(
            value / 10,
            prepend(
                Character.forDigit(value % 10, 10),
                index,
                buffer
            ),
            padding - 1,
            buffer);
    }
}
