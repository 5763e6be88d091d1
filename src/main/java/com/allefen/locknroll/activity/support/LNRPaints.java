/*
 * Builds the game's outlined text paints. Each LNRPaints instance makes its own counter,
 * roll-label and timer paints, and static factories make the score and gold paints. All of them go
 * through createPaint, so they share the title typeface and get their border last.
 */
package com.allefen.locknroll.activity.support;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;

import com.allefen.locknroll.view.TextPaint;

/**
 * The game's text paints, readable on its black background. ScoreView shrinks a paint until the
 * text fits and never grows it back, so every paint starts large and each view gets its own.
 */
public class LNRPaints {

	private static final float LARGE_TEXT_SIZE_DP = 40f;
	private static final float MEDIUM_TEXT_SIZE_DP = 30f;
	/** The game's longest messages fit across a 320 dp screen at this size. */
	private static final float SMALL_TEXT_SIZE_DP = 18f;

	private static final int GOLD = Color.rgb(0xFF, 0xD7, 0x00);
	private static final int DARK_GOLD = Color.rgb(0x5C, 0x44, 0x00);
	private static final int RED = Color.rgb(0xFF, 0x33, 0x33);

	/** Power-up counters and floating messages: red with a light outline. */
	public final TextPaint mOutlinedRedScoreText;
	/** The roll button's label. */
	public final TextPaint mRollPaint;
	/** Blitz's remaining time. */
	public final TextPaint mTimePaint;

	public LNRPaints(Activity activity) {
		// The counters and floating messages use the small size, so the longest messages still
		// fit.
		mOutlinedRedScoreText = createPaint(activity, RED, Color.WHITE, SMALL_TEXT_SIZE_DP);
		mRollPaint = createPaint(activity, Color.WHITE, Color.BLACK, MEDIUM_TEXT_SIZE_DP);
		mTimePaint = createPaint(activity, Color.YELLOW, Color.BLACK, LARGE_TEXT_SIZE_DP);
	}

	/**
	 * The score's paint: white, outlined in the edition's colour. Right-aligned, since ScoreView
	 * draws a label on the left of the value.
	 */
	public static TextPaint getScorePaint(Activity activity, GameType gameType) {
		final int borderColor;
		// Deluxe is checked before Blitz and Pro, so each edition gets exactly one colour.
		// PRO_FORCED_CLASSIC reports Pro, so it gets the Pro colour.
		if (gameType.isDeluxeMode()) {
			borderColor = DARK_GOLD;
		} else if (gameType.isBlitzMode()) {
			borderColor = Color.rgb(0xCC, 0x66, 0x00);
		} else if (gameType.isProMode()) {
			borderColor = Color.rgb(0x22, 0x44, 0xCC);
		} else {
			borderColor = Color.rgb(0xCC, 0x22, 0x22);
		}
		TextPaint paint = createPaint(activity, Color.WHITE, borderColor, LARGE_TEXT_SIZE_DP);
		paint.setTextAlign(Paint.Align.RIGHT);
		return paint;
	}

	/**
	 * Gold text set in a dark gold outline, with a gold glow.
	 */
	public static TextPaint getGoldInlayPaint(Context context) {
		TextPaint paint = createPaint(context, GOLD, DARK_GOLD, LARGE_TEXT_SIZE_DP);
		paint.setGlowColor(GOLD);
		return paint;
	}

	private static TextPaint createPaint(Context context, int fillColor, int borderColor, float textSizeDp) {
		// A new paint is made on every call, so no two callers share one.
		TextPaint paint = new TextPaint(context, null);
		paint.setTypeface(LNRApp.getApp(context).getTitleFont());
		paint.setTextColor(fillColor);
		// The size is given in dp, and TextPaint scales it.
		paint.setTextSizeScaled(textSizeDp);
		// Made after the size and typeface, since the border copies both.
		paint.setBorderColor(borderColor);
		return paint;
	}
}
