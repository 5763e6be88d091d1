/*
 * Encodes the four diagonal screen directions as ints 0 to 3 and maps each one to its opposite or
 * to a short name. Both methods throw IllegalArgumentException for any other int, for example
 * reverse(4).
 */
package name.belvilia.andutil;

/** Screen directions. */
public class Direction {
	/** Count of type int constants. */
	public static final int COUNT = 4;
	/** Northeast. */
	public static final int NE = 0;
	/** Southwest. */
	public static final int SW = 1;
	/** Northwest. */
	public static final int NW = 2;
	/** Southeast. */
	public static final int SE = 3;

	/** Reverse direction. */
	public static int reverse(int direction) {
		// Swaps within each diagonal pair: NE(0) with SW(1), and NW(2) with SE(3).
		switch (direction) {
			case NE:
				return SW;
	
			case SW:
				return NE;
	
			case NW:
				return SE;
	
			case SE:
				return NW;
		}
		
		throw new IllegalArgumentException("The direction parameter must be a direction.");
	}

	public static String toString(int direction) {
		switch (direction) {
		case NE:
			return "NE";
		case SW:
			return "SW";
		case NW:
			return "NW";
		case SE:
			return "SE";
		}
		
		throw new IllegalArgumentException("The direction parameter must be a direction.");
	}
}
