/*
 * Draws the range directly as GL points of one size with per-vertex colors and no texture, then
 * re-enables texturing and the texture-coordinate array and disables the color array.
 */
package name.belvilia.andutil.graphics.drawing;

import java.nio.ShortBuffer;

import javax.microedition.khronos.opengles.GL10;

public class PointsDraw extends DrawStrategy {

	private final int mPointSize;

	public PointsDraw(int pointSize) {
		mPointSize = pointSize;
	}

	@Override
	public void renderInternal(GL10 gl, ShortBuffer indices) {
		if (vertCount > 0) {
			gl.glDisable(GL10.GL_TEXTURE_2D);
			gl.glEnableClientState(GL10.GL_COLOR_ARRAY);
			gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);

			// The size is a GLfixed value, 16.16 fixed point.
			gl.glPointSizex(mPointSize);
			gl.glDrawArrays(GL10.GL_POINTS, vertOffset, vertCount);

			gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
			gl.glDisableClientState(GL10.GL_COLOR_ARRAY);
			gl.glEnable(GL10.GL_TEXTURE_2D);
		}
	}

}
