package name.belvilia.andutil.graphics;

import android.util.Log;

import java.util.Arrays;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

public class RenderQualityChooser {
	private static boolean initialized;
	private static boolean HIGH_PERF_RENDERER;
	/**
	 * Case-sensitive substring matches against the GL_RENDERER string.
	 */
	private static final List<String> HIGH_PERF_RENDERER_SUBSTRINGS = Arrays.asList(
			"Adreno",
			"PowerVR SGX"
	);

	/**
	 * Init this renderer quality chooser.
	 *
	 * Calculates rendering performance based on hardware.
	 *
	 * @param gl GL10 to retrieve traits
	 */
	public static void init(GL10 gl) {
		// glGetString needs a current GL context, so call init() on the GL thread.
		String renderer = gl.glGetString(GL10.GL_RENDERER);
		Log.i("AndUtil", "RenderQualityChooser: renderer = " + renderer);
		// A null renderer string counts as not high performance.
		HIGH_PERF_RENDERER = containsSubstring(renderer, HIGH_PERF_RENDERER_SUBSTRINGS);
		Log.i("AndUtil", "RenderQualityChooser: HIGH_PERF_RENDERER = " + HIGH_PERF_RENDERER);
		initialized = true;
	}

	static private boolean containsSubstring(String toTest, List<String> substrings) {
		if (null == toTest || null == substrings) {
			return false;
		}

		for (String substring : substrings) {
			if (toTest.contains(substring)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Returns highPerfRenderer. {@link #init(javax.microedition.khronos.opengles.GL10)}  must be called
	 * first.
	 *
	 * @return true if the renderer has been determined to have fast rendering.
	 */
	static public boolean isHighPerfRenderer() {
		// Stays false until init() has run.
		return HIGH_PERF_RENDERER;
	}
}
