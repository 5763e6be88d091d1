/*
 * Byte RGBA color constants, plus helpers that turn 0 to 255 values or percentages into bytes.
 */
package name.belvilia.andutil.graphics;

public class ColorBytes {
	public static final byte COMPONENT_MAX = intToPseudoUnsignedByte(255);
	public static final byte COMPONENT_MIN = intToPseudoUnsignedByte(0);

	public final static byte[] BLACK = new byte[] {
		COMPONENT_MIN, COMPONENT_MIN, COMPONENT_MIN, COMPONENT_MAX
	};
	public final static byte[] BLACK_80P_OPACITY = new byte[] {
		COMPONENT_MIN, COMPONENT_MIN, COMPONENT_MIN, percentToPseudoUnsignedByte(80)
	};
	/**
	 * Colors
	 */
	public final static byte WATER_COLORS[][] = {
		new byte[] { 98, (byte)206, (byte)200, (byte)255 },
		new byte[] { 99, (byte)166, (byte)206, (byte)255 },
		new byte[] { 97, (byte)152, (byte)206, (byte)255 },
		new byte[] { (byte)192, (byte)222, (byte)230, (byte)255 }
	};

	/**
	 * Calculates a byte for color component respresenting a percent.
	 * @param percent
	 * @return
	 */
	static public byte percentToPseudoUnsignedByte(int percent) {
		// Rounds to the nearest step, so 80 gives (20400 + 50) / 100 = 204.
		return intToPseudoUnsignedByte((percent * 255 + 50) / 100);
	}


	static public byte intToPseudoUnsignedByte(int unit) {
		// Keeps only the low eight bits, so 255 becomes byte -1 and 256 wraps to 0.
		return (byte)(unit & 0xff);
	}
}
