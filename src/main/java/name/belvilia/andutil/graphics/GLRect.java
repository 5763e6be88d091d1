/*
 * Stores a rectangle as four ints in 16.16 fixed point, as fromInt's shift by 16 shows, with
 * bottom holding the smaller y. The factories build one from corners, from a corner plus a size,
 * or from an atlas entry's size.
 */
package name.belvilia.andutil.graphics;

import name.belvilia.andutil.graphics.textures.Atlas;

/**
 * Rectangle using fixed pointed values.
 */
public class GLRect {
	public int leftFP;
	public int bottomFP;
	public int rightFP;
	public int topFP;

	public GLRect(int leftFP, int bottomFP, int rightFP, int topFP) {
		this.leftFP = leftFP;
		this.bottomFP = bottomFP;
		this.rightFP = rightFP;
		this.topFP = topFP;
	}

	public static GLRect fromTexLeft(int leftFP, int bottomFP, Atlas atlas, int index) {
		return fromBottomLeft(leftFP, bottomFP, atlas.widthFP[index], atlas.heightFP[index]);
	}

	public static GLRect fromBottomLeft(int leftFP, int bottomFP, int widthFP, int heightFP) {
		return new GLRect(leftFP, bottomFP, widthFP + leftFP, heightFP + bottomFP);
	}

	public static GLRect fromInt(int left, int bottom, int right, int top) {
		return new GLRect(left << 16, bottom << 16, right << 16, top << 16);
	}

	public boolean contains(int xFP, int yFP) {
		// Inclusive on all four edges, so a point on the border counts as inside.
		return xFP >= leftFP && yFP >= bottomFP && xFP <= rightFP && yFP <= topFP;
	}

	public int widthFP() {
		return rightFP - leftFP;
	}

	public int heightFP() {
		return topFP - bottomFP;
	}

	public GLRect inset(int pixelsFP) {
		// Changes this rectangle in place; inset(3) gives 3 << 16 = 196608, so left and bottom
		// grow by 98304 and right and top shrink by 98304.
		pixelsFP <<= 16;
		int half = pixelsFP / 2;
		int otherHalf = pixelsFP % 2 + half;
		leftFP += half;
		bottomFP += half;

		rightFP -= otherHalf;
		topFP -= otherHalf;
		return this;
	}

	@Override
	public String toString() {
		return "GLRect : left, bottom, right, top = " + leftFP + ", " + bottomFP + ", " + rightFP + ", " + topFP;
	}
}
