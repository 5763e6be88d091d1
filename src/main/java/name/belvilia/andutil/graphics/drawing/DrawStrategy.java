/*
 * Base for drawing one range of a shared vertex batch, selected by vertOffset and vertCount.
 * render wraps the subclass's renderInternal: it binds the atlas texture, applies the depth and
 * texture options chosen through the chainable setters, and draws. It then disables depth testing
 * and depth writes and re-enables the texture-coordinate array.
 */
package name.belvilia.andutil.graphics.drawing;

import java.nio.ShortBuffer;

import javax.microedition.khronos.opengles.GL10;

import name.belvilia.andutil.graphics.textures.Atlas;

public abstract class DrawStrategy {

	public int vertOffset;
	public int vertCount;
	
	public Atlas mBindAtlas;
	private boolean depthWrite;
	private boolean depthTest;
	private boolean noTexture;

	public final void render(GL10 gl, ShortBuffer indices) {
		if (mBindAtlas != null) {
			gl.glBindTexture(GL10.GL_TEXTURE_2D, mBindAtlas.textureID);
		}
		
		// GL_ALWAYS makes these draws pass the depth test and write depth whatever is already
		// stored.
		if (depthWrite) {
			gl.glDepthMask(true);
            gl.glEnable(GL10.GL_DEPTH_TEST);
            gl.glDepthFunc(GL10.GL_ALWAYS);
		}
		
		if (depthTest) {
			gl.glEnable(GL10.GL_DEPTH_TEST);
            gl.glDepthFunc(GL10.GL_LEQUAL);
		}
		
		if (noTexture) {
			gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		}
		
		renderInternal(gl, indices);
		
		if (noTexture) {
			gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		}

		if (depthTest || depthWrite) {
			gl.glDisable(GL10.GL_DEPTH_TEST);
			gl.glDepthMask(false);
		}
	}

	public abstract void renderInternal(GL10 gl, ShortBuffer indices);

	public DrawStrategy bindAtlas(Atlas atlas) {
		mBindAtlas = atlas;
		return this;
	}
	
	public DrawStrategy depthWrite() {
		depthWrite = true;
		return this;
	}
	
	public DrawStrategy depthTest() {
		depthTest = true;
		return this;
	}
	
	public DrawStrategy noTexture() {
		noTexture = true;
		return this;
	}
}
