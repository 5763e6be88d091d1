/*
 * Three color components, each scaled in the constructor by a fixed-point shift and division.
 */
package name.belvilia.andutil.graphics;

public class ColorInts {
	private static final int FIXED_255 = 255 << 16;

	public int r;
	public int g;
	public int b;

	private ColorInts(int r, int g, int b) {
		this.r = (r << 16) / FIXED_255;
		this.g = (g << 16) / FIXED_255;
		this.b = (b << 16) / FIXED_255;
	}
}
