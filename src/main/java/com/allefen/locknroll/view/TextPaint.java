/*
 * Draws text with a filled paint and an optional outline paint, keeping the two paints' size,
 * alignment and typeface in step. The constructor gives the fill red, anti-aliased, centered text
 * at 18 dp, scaled by the screen density factor. The border paint exists only after
 * setBorderColor. From then on every setter updates the border as well as the fill. drawAt paints
 * the border before the fill so the fill sits on top of the outline.
 */
package com.allefen.locknroll.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;
import android.graphics.Typeface;

import name.belvilia.andutil.fonts.FontUtil;
import name.belvilia.andutil.util.OpenGLUtil;

public class TextPaint {

  private static final int DEFAULT_TEXT_SIZE = 18;
  private static final int DEFAULT_TEXT_BORDER_WIDTH_DP = 4;

  /**
   * Shared by the fill and the border paint so both start with the same anti-aliasing, subpixel
   * rendering and centered alignment.
   */
  private static final Paint createTextPaint() {
    Paint p = new Paint();
    p.setAntiAlias(true);
    p.setSubpixelText(true);
    p.setTextAlign(Paint.Align.CENTER);
    return p;
  }

  /**
   * Application context, used by setTypeface(String) to look up fonts after construction.
   */
  private final Context mContext;
  private Typeface mTypeface;
  public final Paint SCORE_TEXT_FILL;
  /**
   * Null until setBorderColor is called; each setter and drawAt checks for null before touching
   * it.
   */
  public Paint SCORE_TEXT_BORDER;
  /**
   * Density factor that converts dp to pixels, for example 18 dp at a factor of 1.5 gives 27 px.
   */
  private final float mScale;



  public TextPaint(Context context, String font) {
    mContext = context.getApplicationContext();
    mScale = OpenGLUtil.getDensityFactor(context);

    SCORE_TEXT_FILL = createTextPaint();
    setTextColor(Color.RED);
    SCORE_TEXT_FILL.setStyle(Style.FILL);

    // The border is still null here, so these two calls only configure the fill; a null font name
    // keeps the platform default typeface.
    setTypeface(font);
    setTextSizeScaled(DEFAULT_TEXT_SIZE);
  }

  public void setGlowColor(int color) {
    // A shadow of radius 10 with no offset forms an even glow around the fill only.
    SCORE_TEXT_FILL.setShadowLayer(10, 0, 0, color);
  }

  public void setTextColor(int color) {
    SCORE_TEXT_FILL.setColor(color);
  }

  /**
   * Builds a new border paint on every call, copying the fill's current size, alignment and
   * typeface. The stroke is 4 dp wide, e.g. 8 px at a density factor of 2.
   */
  public void setBorderColor(int color) {
    SCORE_TEXT_BORDER = createTextPaint();
    SCORE_TEXT_BORDER.setStyle(Style.STROKE);
    SCORE_TEXT_BORDER.setTextSize(SCORE_TEXT_FILL.getTextSize());
    SCORE_TEXT_BORDER.setTextAlign(SCORE_TEXT_FILL.getTextAlign());
    SCORE_TEXT_BORDER.setStrokeWidth(DEFAULT_TEXT_BORDER_WIDTH_DP * mScale);
    SCORE_TEXT_BORDER.setColor(color);

    // Null when no typeface has been set, so the border keeps the Paint default.
    if (mTypeface != null) {
      SCORE_TEXT_BORDER.setTypeface(mTypeface);
    }
  }

  public void setTypeface(String typeface) {
    if (typeface == null) { return; }
    // If the lookup returns null, the Typeface overload ignores it and the current typeface stays.
    setTypeface(FontUtil.getTypeFace(mContext, typeface));
  }

  public void setTypeface(Typeface typeface) {
    if (typeface == null) { return; }
    mTypeface = typeface;

    SCORE_TEXT_FILL.setTypeface(mTypeface);
    if (SCORE_TEXT_BORDER != null) {
      SCORE_TEXT_BORDER.setTypeface(mTypeface);
    }
  }

  public Paint getBoundsPaint() {
    // Uses the border when one exists, otherwise the fill; both share size, alignment and
    // typeface.
    return (SCORE_TEXT_BORDER != null) ? SCORE_TEXT_BORDER : SCORE_TEXT_FILL;
  }

  public float getTextSize() {
    return SCORE_TEXT_FILL.getTextSize();
  }

  public void setTextSize(float textSize) {
    SCORE_TEXT_FILL.setTextSize(textSize);
    if (SCORE_TEXT_BORDER != null) {
      SCORE_TEXT_BORDER.setTextSize(textSize);
    }
  }

  public void setTextSizeScaled(float dpTextSize) {
    // For example 18 dp at a factor of 2 becomes 36 px on both paints.
    setTextSize(dpTextSize * mScale);
  }

  public Align getTextAlign() {
    return SCORE_TEXT_FILL.getTextAlign();
  }

  public void setTextAlign(Align align) {
    SCORE_TEXT_FILL.setTextAlign(align);
    if (SCORE_TEXT_BORDER != null) {
      SCORE_TEXT_BORDER.setTextAlign(align);
    }
  }

  public void drawAt(String text, int alpha, Canvas canvas, float x, float y)
  {
    // The alpha is set on the paints themselves, so it stays in effect after this call.
    if (SCORE_TEXT_BORDER != null) {
      SCORE_TEXT_BORDER.setAlpha(alpha);
      canvas.drawText(text, x, y, SCORE_TEXT_BORDER);
    }

    SCORE_TEXT_FILL.setAlpha(alpha);
    canvas.drawText(text, x, y, SCORE_TEXT_FILL);
  }
}
