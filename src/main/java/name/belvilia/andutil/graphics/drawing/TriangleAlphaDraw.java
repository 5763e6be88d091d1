/*
 * Offers the same blending and color options as AlphaDraw, but draws the range as plain triangles
 * straight from the vertex arrays. The index buffer is ignored, and every three vertices form one
 * triangle.
 */
package name.belvilia.andutil.graphics.drawing;

import java.nio.ShortBuffer;

import javax.microedition.khronos.opengles.GL10;

public class TriangleAlphaDraw extends DrawStrategy {

	boolean mSetBlend;
	boolean mUseColors;
	boolean mBlend;

	public TriangleAlphaDraw(boolean setBlend, boolean useColors, boolean blend) {
		mSetBlend = setBlend;
		mUseColors = useColors;
		mBlend = blend;
	}

	@Override
	public void renderInternal(GL10 gl, ShortBuffer indices) {
		if (mUseColors) {
			// Modulate the texture by the vertex colors
			gl.glTexEnvf(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE,
					GL10.GL_MODULATE);
			gl.glEnableClientState(GL10.GL_COLOR_ARRAY);
		}

		if (mSetBlend) {
			gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		}
		// With blending off the draw overwrites the framebuffer; blending is switched back on
		// afterwards whatever its earlier state.
		if (!mBlend) {
			gl.glDisable(GL10.GL_BLEND);
		}

		if (vertCount != 0) {
			gl.glDrawArrays(GL10.GL_TRIANGLES, vertOffset, vertCount);
		}

		if (!mBlend) {
			gl.glEnable(GL10.GL_BLEND);
		}

		if (mUseColors) {
			gl.glDisableClientState(GL10.GL_COLOR_ARRAY);
			gl.glTexEnvf(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE,
					GL10.GL_REPLACE);
		}
	}
}
