package com.allefen.locknroll.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;

import name.belvilia.andutil.util.BitmapLoader;

/**
 * A view that renders graphical data onto a shape defined by
 * the alpha data of a separate mask graphic.
 * <p>
 * The mask and graphic are each specified with a <code>Drawable</code> ID,
 * typically the resource value of an image resource. Both are scaled to fit
 * inside the view preserving their aspect ratio.
 */
public class AlphaMaskView extends View {
    private int mGraphicDataDrawableId;
    private int mAlphaDataDrawableId;

    private final Paint mPaint;

    /**
     * Reused on every draw. setScale below resets it before each use.
     */
    private Matrix mShaderMatrix = new Matrix();

    private Bitmap mMask;
    private Bitmap mTargetBitmap;

    public AlphaMaskView(Context context) {
        super(context);
        mPaint = new Paint();
    }

    public AlphaMaskView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint = new Paint();
    }

	public AlphaMaskView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
        mPaint = new Paint();
	}
	
	/**
	 * Set the drawable data used to fill the shape of this view.
	 * @param theGraphicDataDrawableId  the resource ID of the drawable to use for the graphic
	 *   to fill the shader.
	 * @see #setAlphaDataDrawableId(int)
	 */
	public void setGraphicDataDrawableId(int theGraphicDataDrawableId) {
	  mGraphicDataDrawableId = theGraphicDataDrawableId;
	}

	/**
	 * Set the drawable data to use for the shape of this shader.
	 * @param theAlphaDataDrawableId  the resource ID of the drawable to use to base the
	 *   the shader shape on.
	 * @see #setGraphicDataDrawableId(int)
	 */
	public void setAlphaDataDrawableId(int theAlphaDataDrawableId) {
	  mAlphaDataDrawableId = theAlphaDataDrawableId;
	}

	@Override
	protected void onDraw(Canvas theCanvas) {
		super.onDraw(theCanvas);
		
		final int viewWidth = getWidth();
		final int viewHeight = getHeight();
		// Assumes the first global layout has already run, because mMask and the paint's shader
		// are only set there.
		final int maskWidth = mMask.getWidth();
		final int maskHeight = mMask.getHeight();
		
		// One scale for both axes keeps the mask's aspect ratio. The mask was already fitted inside
		// the view, so this stays near 1.
		final float scaleWidth = Math.min((float) viewWidth / maskWidth, (float) viewHeight / maskHeight);
		final float scaleHeight = scaleWidth;

		// Integer halving: a view 201 wide gives 100, not 100.5.
		float viewCenterWidth = viewWidth / 2;
		float viewCenterHeight = viewHeight / 2;
		float maskCenterWidth = (float) mMask.getWidth() / 2;
		float maskCenterHeight = (float) mMask.getHeight() / 2;
		
		// This centres the scaled mask in the view. For example, view 201 and mask 100 at scale
		// 2.01 give 100 - 50 * 2.01 = -0.5.
		float centerXPos = viewCenterWidth - (maskCenterWidth * scaleWidth);
		float centerYPos = viewCenterHeight - (maskCenterHeight * scaleHeight);
		
		// Combined with the canvas translate and scale below, this cancels out. The graphic bitmap
		// then sits in plain view pixels while only the mask is scaled.
		mShaderMatrix.setScale(1.0f / scaleWidth, 1.0f / scaleHeight);
		mShaderMatrix.preTranslate(-centerXPos, -centerYPos);

		mPaint.getShader().setLocalMatrix(mShaderMatrix);

		theCanvas.translate(centerXPos, centerYPos);
		theCanvas.scale(scaleWidth, scaleHeight);
		// The mask is ALPHA_8, so drawing it with a shader paint fills its opaque area with the
		// graphic.
		theCanvas.drawBitmap(mMask, 0, 0, mPaint);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		
		// Sizes are zero until layout, so building the bitmaps waits for the first global layout.
		getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
          @Override
          public void onGlobalLayout() {
              // don't create the shader or target bitmap unless required sizes are known
              mMask = getAlphaMask();
              createShader();
              
              // Need to remove the observer at this point, otherwise it will continue
              // to be called over and over again
              getViewTreeObserver().removeGlobalOnLayoutListener(this);
          }
        });
	}

    private void createShader() {
        mTargetBitmap = createBitmap();
        Shader shader = createShader(mTargetBitmap);
        mPaint.setShader(shader);
    }

    private static Shader createShader(Bitmap theBitmap) {
        // CLAMP repeats the graphic's edge pixels wherever the view is larger than the bitmap.
        return new BitmapShader(theBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
    }
    
    private Bitmap createBitmap() {
      BitmapFactory.Options opts = new BitmapFactory.Options();
      opts.inPreferredConfig = Bitmap.Config.RGB_565;
      return BitmapLoader.fitInsideDestinationPreservingAspect(getContext().getResources(), mGraphicDataDrawableId, getWidth(), getHeight(), null);
    }

    private Bitmap getAlphaMask() {
      Bitmap image = BitmapLoader.fitInsideDestinationPreservingAspect(getContext().getResources(), mAlphaDataDrawableId, getWidth(), getHeight(), null);
      // Copying into ALPHA_8 keeps only the alpha channel of the source image.
      Bitmap b = Bitmap.createBitmap(image.getWidth(), image.getHeight(),
 	             Bitmap.Config.ALPHA_8);
      Canvas c = new Canvas(b);
      c.drawBitmap(image, 0, 0, null);
      // The source image is recycled at once and must not be used after this point.
      image.recycle();
      return b;
	}

}
