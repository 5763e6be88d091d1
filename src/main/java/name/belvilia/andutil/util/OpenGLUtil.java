/*
 * Gives display-density helpers and a log dump of the current OpenGL ES and EGL configuration.
 * dpToPx and getDensityFactor read density through getDisplayMetrics. getDisplayMetrics fills one
 * static DisplayMetrics from the first Context it gets and returns that same object on every later
 * call. printConfigInfo queries GL strings, point-size ranges and a fixed list of EGL config
 * attributes, and sends each as one line through output to the Android log.
 */
package name.belvilia.andutil.util;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.opengles.GL10;

public class OpenGLUtil {

   private static final String LOG_TAG = "Ski OpenGLUtil";
   
   /**
    * Set once by getDisplayMetrics and shared by every caller; null until the first call.
    */
   private static DisplayMetrics mCachedDisplayMetrics;

	public static int dpToPx(Context context, int dp) {
       // Adding 0.5 before the cast rounds a positive product to the nearest pixel: 3 dp at
       // density 1.5 gives 4.5 + 0.5 = 5.0, so 5 px, where plain truncation of 4.5 would give 4.
       return (int) (dp * getDensityFactor( context ) + 0.5f);
   }

   public static float getDensityFactor( Context context ) {
       DisplayMetrics d = getDisplayMetrics(context);
       float f = d.density;
       // Logs under a different tag from output, once per call, including each call made through
       // dpToPx.
       Log.i("AndUtil", "OpenGLUtil#getDensityFactor: density = " + f);
       return f;
   }

   /**
    * Get display metrics, cached after the first call.
    */
   public static DisplayMetrics getDisplayMetrics( Context context ) {
	   // Only the first call uses its context; later contexts are ignored, and display changes
	   // after that point never reach the returned object.
	   if (mCachedDisplayMetrics == null) {
		   WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
	       mCachedDisplayMetrics = new DisplayMetrics();
	       wm.getDefaultDisplay().getMetrics(mCachedDisplayMetrics);
       }
       return mCachedDisplayMetrics;
   }
   
   /**
    * Needs a GL object from a live context and a current EGL display, since the EGL queries below
    * use eglGetCurrentDisplay rather than a display passed in.
    */
   public static void printConfigInfo(EGLConfig config, GL10 gl) {
		// A null config skips everything, including the GL string queries that do not depend on
		// it.
		if( config == null)
			return;
		output("Version is: " + gl.glGetString(GL10.GL_VERSION));
		output("Extensions are: " + gl.glGetString(GL10.GL_EXTENSIONS));
		output("Renderer is: " + gl.glGetString(GL10.GL_RENDERER));
		output("Vendor is: " + gl.glGetString(GL10.GL_VENDOR));
		
		// Both range queries write a minimum and maximum into the same two-element array,
		// overwriting the previous pair.
		int values[] = new int[2];
		gl.glGetIntegerv(GL10.GL_ALIASED_POINT_SIZE_RANGE, values, 0 );
		output(String.format("GL_ALIASED_POINT_SIZE_RANGE  = %d, %d", values[0], values[1]));
		
		gl.glGetIntegerv(GL10.GL_SMOOTH_POINT_SIZE_RANGE, values, 0 );
		output(String.format("GL_SMOOTH_POINT_SIZE_RANGE  = %d, %d", values[0], values[1]));

		EGL10 egl = (EGL10)EGLContext.getEGL();
		EGLDisplay dpy = egl.eglGetCurrentDisplay();
		// One slot is reused for every attribute; the boolean result of each eglGetConfigAttrib
		// call is not checked, so each printed number is whatever the slot holds after that call.
		int value[] = new int[1];

	     output(String.format("config = %s", config.toString() ) );
	     egl.eglGetConfigAttrib(dpy, config, EGL10.EGL_BUFFER_SIZE, value);
	     output(String.format("EGL_BUFFER_SIZE  = %d", value[0]));
	     egl.eglGetConfigAttrib(dpy, config, EGL10.EGL_RED_SIZE, value);
	     output(String.format("EGL_RED_SIZE  = %d", value[0]));
	     egl.eglGetConfigAttrib(dpy, config, EGL10.EGL_GREEN_SIZE, value);
	     output(String.format("EGL_GREEN_SIZE  = %d", value[0]));
	     egl.eglGetConfigAttrib(dpy, config, EGL10.EGL_BLUE_SIZE, value);
	     output(String.format("EGL_BLUE_SIZE  = %d", value[0]));
	     egl.eglGetConfigAttrib(dpy, config, EGL10.EGL_ALPHA_FORMAT, value);
	     output(String.format("EGL_ALPHA_FORMAT  = %d", value[0]));
	     egl.eglGetConfigAttrib(dpy, config, EGL10.EGL_ALPHA_MASK_SIZE, value);
	     output(String.format("EGL_ALPHA_MASK_SIZE  = %d", value[0]));
	     egl.eglGetConfigAttrib(dpy, config, EGL10.EGL_ALPHA_SIZE, value);
	     output(String.format("EGL_ALPHA_SIZE  = %d", value[0]));
	     egl.eglGetConfigAttrib(dpy, config, EGL10.EGL_CONFIG_CAVEAT, value);
	     // The caveat is an enumerated value, so it is printed by name, with any other number
	     // shown raw.
	     switch(value[0]) {
	     case EGL10.EGL_NONE:
	    	 output("EGL_CONFIG_CAVEAT = EGL_NONE");
	    	 break;
	     case EGL10.EGL_SLOW_CONFIG:
	    	 output("EGL_CONFIG_CAVEAT = EGL_SLOW_CONFIG");
	    	 break;
	     case EGL10.EGL_NON_CONFORMANT_CONFIG:
	    	 output("EGL_CONFIG_CAVEAT = EGL_NON_CONFORMANT_CONFIG");
	    	 break;
	     default: 
	    	 output(String.format("EGL_CONFIG_CAVEAT = unknown value (%d)", value[0]));
	    	 break;
	     }
	     egl.eglGetConfigAttrib(dpy, config, EGL10.EGL_CONFIG_ID, value);
	     output(String.format("EGL_CONFIG_ID  = %d", value[0]));
	     egl.eglGetConfigAttrib(dpy, config, EGL10.EGL_DEPTH_SIZE, value);
	     output(String.format("EGL_DEPTH_SIZE  = %d", value[0]));
	     egl.eglGetConfigAttrib(dpy, config, EGL10.EGL_LEVEL, value);
	     output(String.format("EGL_LEVEL  = %d", value[0]));
	     egl.eglGetConfigAttrib(dpy, config, EGL10.EGL_MAX_PBUFFER_WIDTH, value);
	     output(String.format("EGL_MAX_PBUFFER_WIDTH  = %d", value[0]));
	     egl.eglGetConfigAttrib(dpy, config, EGL10.EGL_MAX_PBUFFER_HEIGHT, value);
	     output(String.format("EGL_MAX_PBUFFER_HEIGHT  = %d", value[0]));
	     egl.eglGetConfigAttrib(dpy, config, EGL10.EGL_MAX_PBUFFER_PIXELS, value);
	     output(String.format("EGL_MAX_PBUFFER_PIXELS  = %d", value[0]));
	     
	     egl.eglGetConfigAttrib(dpy, config, EGL10.EGL_NATIVE_RENDERABLE, value);
	     switch(value[0]) {
	     case 0:
	    	 output("EGL_NATIVE_RENDERABLE = GL_FALSE");
	    	 break;
	     case 1:
	    	 output("EGL_NATIVE_RENDERABLE = GL_TRUE");
	    	 break;
	     default:
	    	 output(String.format("EGL_NATIVE_RENDERABLE = unknown value (%d)", value[0]));
	    	 break;
	     }
	     egl.eglGetConfigAttrib(dpy, config, EGL10.EGL_NATIVE_VISUAL_ID, value);
	     output(String.format("EGL_NATIVE_VISUAL_ID  = %d", value[0]));
	     egl.eglGetConfigAttrib(dpy, config, EGL10.EGL_NATIVE_VISUAL_TYPE, value);
	     output(String.format("EGL_NATIVE_VISUAL_TYPE  = %d", value[0]));
	     egl.eglGetConfigAttrib(dpy, config, EGL10.EGL_SAMPLE_BUFFERS, value);
	     output(String.format("EGL_SAMPLE_BUFFERS  = %d", value[0]));
	     egl.eglGetConfigAttrib(dpy, config, EGL10.EGL_SAMPLES, value);
	     output(String.format("EGL_SAMPLES  = %d", value[0]));
	     egl.eglGetConfigAttrib(dpy, config, EGL10.EGL_SURFACE_TYPE, value);
	     // Printed as a plain decimal, although the value is a bitmask of surface kinds.
	     output(String.format("EGL_SURFACE_TYPE  = %d", value[0]));
	     egl.eglGetConfigAttrib(dpy, config, EGL10.EGL_TRANSPARENT_TYPE, value);
	     switch(value[0]) {
	     case EGL10.EGL_NONE:
	    	 output("EGL_TRANSPARENT_TYPE = EGL_NONE");
	    	 break;
	     case EGL10.EGL_TRANSPARENT_RGB:
	    	 output("EGL_TRANSPARENT_TYPE = EGL_TRANSPARENT_RGB");
	    	 break;
	     default:
	    	 output(String.format("EGL_TRANSPARENT_TYPE = unknown value (%d)", value[0]));
	    	 break;
	     }
	     
	}

	/**
	 * Every line of the dump goes to the info log under LOG_TAG, separate from the density
	 * logging.
	 */
	private static void output(String str) {
		Log.i( LOG_TAG, str );
	}

}
