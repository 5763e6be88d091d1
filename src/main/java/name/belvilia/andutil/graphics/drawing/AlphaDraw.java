/*
 * Draws a range of quads from the shared index buffer with standard alpha blending, optionally
 * tinting the texture by per-vertex colors or switching blending off for this draw. Afterwards it
 * puts back the state it touched: the color array is disabled, the texture env mode is GL_REPLACE
 * and blending is enabled.
 */
package name.belvilia.andutil.graphics.drawing;

import java.nio.ShortBuffer;

import javax.microedition.khronos.opengles.GL10;

public class AlphaDraw extends DrawStrategy {

	boolean mSetBlend;
	boolean mUseColors;
	boolean mBlend;

	public AlphaDraw(boolean setBlend, boolean useColors, boolean blend) {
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
		if (!mBlend) {
			gl.glDisable(GL10.GL_BLEND);
		}

		if (vertCount != 0) {
			// Each quad of 4 vertices is drawn with 6 indices
			final int indexCount = vertCount * 6 / 4;
			// For example vertOffset 8 and vertCount 12 start at index 12 and draw 18 indices,
			// which is three quads.
			final int indexOffset = vertOffset * 6 / 4;
			
			indices.position(indexOffset);
			gl.glDrawElements(GL10.GL_TRIANGLES, indexCount,
					GL10.GL_UNSIGNED_SHORT, indices);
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
