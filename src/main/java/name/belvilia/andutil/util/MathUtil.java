/*
 * Holds one shared Random and an integer sum.
 */
package name.belvilia.andutil.util;

import java.util.Random;

public class MathUtil {

	/**
	 * One generator shared by all callers, so no two of them get the same seeded sequence.
	 */
	public static final Random RANDOM = new Random();

	public static int sum(int[] values) {
		int sum = 0;
		for (int value : values) {
			// int addition wraps on overflow; a null array throws NullPointerException, and an
			// empty one sums to 0.
			sum += value;
		}
		return sum;
	}
}
