/*
 * Builds a batch of vertex data on the CPU in parallel arrays: three position ints, two
 * texture-coordinate ints and four color bytes per vertex, grown as needed. quad, drawChars and
 * number append four-vertex quads, and points appends raw vertices. Every append writes at
 * vertCount and then advances it. reset rewinds the batch.
 */
package name.belvilia.andutil.graphics.drawing;

import android.util.Log;

import com.beartronics.FP;

import name.belvilia.andutil.graphics.ColorBytes;
import name.belvilia.andutil.graphics.buffers.BufferUtil;
import name.belvilia.andutil.graphics.textures.Atlas;
import name.belvilia.andutil.graphics.textures.Text;
import name.belvilia.andutil.util.CharUtil;

public class DrawData {
	
	private static final char[] charBuffer = new char[10];

	public int[] dims;
	public int[] texCoords;
	public byte[] mColors;

	public int vertCount = 0;

	/**
	 * Value last passed to createArrays; ensureCapacity compares it with vertex counts and raises
	 * it in steps of 200.
	 */
	private int mVertCapacity;

	private int mVerticalOffset = 0;

	private boolean mRoundVertexPositions;

	public DrawData(int quadCount, boolean roundVertexPositions) {
		createArrays(quadCount);
		mRoundVertexPositions = roundVertexPositions;
	}

	/**
	 * Reallocates all three arrays and copies over the first vertCount vertices of each; from the
	 * constructor the old arrays are null and vertCount is 0, so nothing is copied.
	 */
	private void createArrays(int vertCapacity) {
		Log.i("AndUtil", "BufferUpdate#createArrays: createArrays, quadCapacity = " + vertCapacity);

		mVertCapacity = vertCapacity;

		dims = createArray(BufferUtil.toDims(vertCapacity), dims,
				BufferUtil.toDims(vertCount));
		texCoords = createArray(BufferUtil.toTexCoords(vertCapacity),
				texCoords, BufferUtil.toTexCoords(vertCount));
		mColors = createArray(BufferUtil.toComponents(vertCapacity), mColors,
				BufferUtil.toComponents(vertCount));
	}

	private byte[] createArray(int newSize, byte[] oldArray, int oldArrayUsed) {
		byte[] newArray = new byte[newSize];
		if (oldArray != null && oldArrayUsed != 0) {
			System.arraycopy(oldArray, 0, newArray, 0, oldArrayUsed);
		}
		return newArray;
	}

	private int[] createArray(int newSize, int[] oldArray, int oldArrayUsed) {
		int[] newArray = new int[newSize];
		if (oldArray != null && oldArrayUsed != 0) {
			System.arraycopy(oldArray, 0, newArray, 0, oldArrayUsed);
		}
		return newArray;
	}

	public void setVerticalOffset(int vOffset) {
		mVerticalOffset = vOffset;
	}

	public int drawChars(char[] text, int start, int count, Text textdraw,
			int x, int top, boolean ltr, boolean vertical) {
		return drawChars(text, start, count, textdraw, x, top, ltr, vertical,
				65536, ColorBytes.COMPONENT_MAX);
	}

	/**
	 * Lays characters out in fixed cells of glyph size times scale, moving right for ltr and
	 * otherwise stepping x left before each quad so x stays the left edge. A newline lowers bottom
	 * by one line height and resets x. The result is the loop's bottom minus two line heights when
	 * vertical, otherwise plus one.
	 */
	public int drawChars(char[] text, int start, int count, Text textdraw,
			int x, int top, boolean ltr, boolean vertical, int scale, byte alpha) {
		final int scaleOneHeight = textdraw.mHeightFP;
		final int scaleOneWidth = textdraw.mWidthFP;

		final int width = FP.Mul(scale, scaleOneWidth);
		final int height = FP.Mul(scale, scaleOneHeight);
		int x_start = x;

		final int end = start + count;
		final int step = ltr ? 1 : -1;
		final int last = ltr ? end : start - 1;

		// Upper left and bottom left will match bottom
		int bottom = top - (height - scaleOneHeight);

		for (int i = ltr ? start : end - 1; i != last; i += step) {
			char ch = text[i];
			if ('\n' == ch) {
				Log.i("AndUtil", "Line return detected, bottom = " + top);
				bottom -= height;
				Log.i("AndUtil", "Line return detected, bottom = " + top);
				x = x_start;
				continue;
			}

			int t = textdraw.texture(ch);
			if (!ltr) {
				x -= width;
			}
			quad(x, bottom, width, height, textdraw.mAtlas, t, alpha);
			if (ltr) {
				x += width;
			}
		}

		bottom -= height;

		if (vertical) {
			bottom -= height;
		} else {
			bottom += height + height;
		}

		return bottom;
	}

	public void number(int number, Text textdraw, int x, int bottom, boolean ltr) {
		number(number, textdraw, x, bottom, ltr, 65536);
	}

	public void number(int number, Text textdraw, int x, int bottom,
			boolean ltr, int scale) {
		// The drawn text runs from the offset CharUtil.prepend returns to the end of charBuffer,
		// so an offset of 7 draws 3 characters.
		int lastNonSpaceOffSet = CharUtil.prepend(number, charBuffer.length,
				1, charBuffer);
		int length = charBuffer.length - lastNonSpaceOffSet;

		drawChars(charBuffer, lastNonSpaceOffSet, length, textdraw, x, bottom,
				ltr, true, scale, ColorBytes.COMPONENT_MAX);
	}

	public void quad(int left, int bottom, Atlas atlas, int index) {
		quad(left, bottom, atlas.widthFP[index], atlas.heightFP[index], atlas,
				index, ColorBytes.COMPONENT_MAX);
	}

	/**
	 * Flipping mirrors the quad horizontally: with left 10 and width 4, left becomes 14 and width
	 * -4, so the right edge lands at 10.
	 */
	public void quad(int leftFP, int bottomFP, Atlas atlas, int index,
			boolean flip) {
		int width = atlas.widthFP[index];
		int left = leftFP;
		if (flip) {
			left += width;
			width = -width;
		}

		quad(left, bottomFP, width, atlas.heightFP[index], atlas, index,
				ColorBytes.COMPONENT_MAX);
	}

	/**
	 * Appends four vertices in the order top-left, bottom-left, top-right, bottom-right, all white
	 * with the given alpha, and copies the atlas entry's eight texture coordinates.
	 */
	public void quad(int leftFP, int bottomFP, int widthFP, int heightFP,
			Atlas atlas, int index, final byte alphaOpacityByte) {
		ensureCapacity(4);
		// Three position ints, four color bytes and two texture ints per vertex give the
		// multipliers 3, 4 and 2 on vertCount.
		final int vertexIndex = vertCount * 3;

		final int left = mRoundVertexPositions ? FP.round(leftFP) : leftFP;
		final int bottom = mRoundVertexPositions ? FP
				.round(bottomFP + mVerticalOffset) : (bottomFP + mVerticalOffset);
		final int right = left + widthFP;
		final int top = bottom + heightFP;
		final int z = 0;

		int i = vertexIndex;
		i = addVertexDims(i, top, left, z);
		i = addVertexDims(i, bottom, left, z);
		i = addVertexDims(i, top, right, z);
		i = addVertexDims(i, bottom, right, z);

		int c = this.vertCount * 4;
		for (int j = 0; j < 4; j++) {
			final byte alpha = alphaOpacityByte;
			mColors[c++] = ColorBytes.COMPONENT_MAX;
			mColors[c++] = ColorBytes.COMPONENT_MAX;
			mColors[c++] = ColorBytes.COMPONENT_MAX;
			mColors[c++] = alpha;
		}

		// 8 texture coordinates per quad
		int c2 = this.vertCount * 2;
		System.arraycopy(atlas.coords, index * 8,
				this.texCoords, c2, 8);

		vertCount += 4;
	}

	private int addVertexDims(int i, int y, int x, int z) {
		dims[i++] = x;
		dims[i++] = y;
		dims[i++] = z;
		return i;
	}

	/**
	 * Appends pointCount vertices from three ints each in pointDims, all with the color bytes
	 * color[0..3]; zero points returns early.
	 */
	public void points(int[] pointDims, int pointCount, byte[] color) {
		if (pointCount == 0) {
			return;
		}

		ensureCapacity(pointCount);

		copyPointsDims(pointDims, pointCount);

		setPointsColor(pointCount, color);

		vertCount += pointCount;
	}

	/**
	 * Takes four color bytes per point from colorOffest onward; with zero points nothing is copied
	 * and vertCount is unchanged.
	 */
	public void points(int[] pointDims, int pointCount, byte[] color,
			int colorOffest) {
		ensureCapacity(pointCount);

		copyPointsDims(pointDims, pointCount);

		int c = this.vertCount * 4;
		System.arraycopy(color, colorOffest, mColors, c, pointCount * 4);

		vertCount += pointCount;
	}

	private void setPointsColor(int pointCount, byte[] color) {
		int c = this.vertCount * 4;
		for (int i = 0; i < pointCount; i++) {
			mColors[c++] = color[0];
			mColors[c++] = color[1];
			mColors[c++] = color[2];
			mColors[c++] = color[3];
		}
	}

	private void copyPointsDims(int[] pointDims, int pointCount) {
		int vertexIndex = vertCount * 3;
		System.arraycopy(pointDims, 0, dims, vertexIndex, pointCount * 3);
	}

	/**
	 * Example: capacity 100, 98 used and 4 requested needs 102, so capacity becomes 300 and the
	 * arrays are reallocated once.
	 */
	private void ensureCapacity(int count) {
		int newCount = vertCount + count;
		int newVertCapacity = mVertCapacity;
		boolean increase = false;
		while (newVertCapacity < newCount) {
			increase = true;
			newVertCapacity += 200;
		}
		if (increase) {
			createArrays(newVertCapacity);
		}
	}

	/**
	 * Keeps the arrays and their capacity; later appends overwrite the old data.
	 */
	public void reset() {
		vertCount = 0;
		mVerticalOffset = 0;
	}
}
