package name.belvilia.andutil.graphics;

import java.util.Random;

import name.belvilia.andutil.util.MathUtil;

public class Range {
	public final int min;
	public final int max;
	public final int length;

	public Range(int min, int max) {
		this.min = min;
		this.max = max;
		// random() returns values from min up to, but not including, max. max must not be below
		// min.
		this.length = max - min;
	}

	/**
	 * Returns random value within scope using Random.
	 */
	public int random(Random rand) {
		// min == max returns min, because nextInt(0) would throw.
		return length == 0 ? min : min + rand.nextInt(length);
	}

	/**
	 * Returns random value within scope using {@link MathUtil#RANDOM}.
	 */
	public int random() {
		return random(MathUtil.RANDOM);
	}

	/**
	 * Range that constantly returns the given value.
	 */
	static public class Uniform extends Range {

		/**
		 * @param i Value to constantly return.
		 */
		public Uniform(int i) {
			super(i, i);
		}

		@Override
		public int random() {
			// Same result as the inherited random(Random), since length is 0.
			return min;
		}
	}
}
