/*
 * Draws a range of quads with additive blending, so each source color weighted by its alpha is
 * added to the framebuffer, reading quad indices from the shared index buffer.
 */
package name.belvilia.andutil.graphics.drawing;

import java.nio.ShortBuffer;

import javax.microedition.khronos.opengles.GL10;

public class AdditiveDraw extends DrawStrategy {
	
	@Override
	public void renderInternal(GL10 gl, ShortBuffer indices) {
		gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE);

		if (vertCount != 0) {
			// Each quad of 4 vertices is drawn with 6 indices
			final int indexCount = vertCount * 6 / 4;
			final int indexOffset = vertOffset * 6 / 4;
			
			indices.position(indexOffset);
			gl.glDrawElements(GL10.GL_TRIANGLES, indexCount,
					GL10.GL_UNSIGNED_SHORT, indices);
		}
	}
}
