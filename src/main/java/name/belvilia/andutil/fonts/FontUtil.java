/*
 * Loads typefaces from the app's assets and applies them to text views, either one view at a time
 * or across a view tree through a TextViewAction. ActionBarTextAdjustor is one such action: it
 * restyles each text view and then fakes letter spacing through setLooseSpacingAndScaleX.
 * adjustAllContainedTextViews and setCustomFontOnChildren call each other, so every TextView below
 * the given view is visited depth-first.
 */
package name.belvilia.andutil.fonts;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.text.Editable;
import android.text.Spannable;
import android.text.style.ScaleXSpan;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Font utility methods, mostly for dealing with custom Typeface set thru xml.
 */
public class FontUtil {

	private static final float SPACING_SCALE = 0.75f;
	private static final float LETTER_SCALE = 1.5f;


	public static Typeface getTypeFace(Context context, String typeface) {
		// An API level below 4, a null or empty name, or any Throwable while loading all give
		// null, which callers treat as keeping the default typeface.
		int version = Integer.parseInt(Build.VERSION.SDK);
		if (version < 4) {
			return null;
		}

		if (typeface == null || "".equals(typeface)) {
			return null;
		}
		//find a resource in the assets folder with the path of the xml attribute.
		try {
			return Typeface.createFromAsset(context.getAssets(), typeface);

		} catch (Throwable e) {
			e.printStackTrace();
			//return null for default typeface
			return null;
		}
	}

	public static void setTypeface(TextView textView, AttributeSet attrs) {
		// Reads the typeface attribute with no namespace; a missing attribute gives null and
		// leaves the view unchanged.
		setTypeFace(textView, attrs.getAttributeValue(null, "typeface"));
	}

	public static void setTypeFace(TextView textView, String fontName) {
		if (null == textView) {
			return;
		}
		Typeface typeface = getTypeFace(textView.getContext(), fontName);
		if (null != typeface) {
			textView.setTypeface(typeface);
		}
	}

	/**
	 * Inserts a non break space between characters and scales letters wider and
	 * spaces narrower, to simulate letter spacing.
	 * @param text Editable text to modify
	 */
	public static void setLooseSpacingAndScaleX(Editable text) {
		//simulate letter spacing
		int length = text.length();
		int delta = 0;
		// Each inserted space shifts later letters right by one, hence delta; for abc it inserts
		// at 1 and then 3, giving a, space, b, space, c.
		for (int i = 0; i < length - 1; i++) {
			text.insert(i + delta + 1, "\u00A0");  //non break space
			delta += 1;
		}

		for (int i = 0; i < text.length(); i++) {
			// After insertion, letters sit at even indexes and spaces at odd ones, so abc gets
			// scales 1.5, 0.75, 1.5, 0.75, 1.5.
			if (0 == (i % 2)) {
				text.setSpan(new ScaleXSpan(LETTER_SCALE), i, i + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			} else {
				text.setSpan(new ScaleXSpan(SPACING_SCALE), i, i + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
	}

	public interface TextViewAction {
		public void execute(TextView tv);
	}

	public final static class ActionBarTextAdjustor implements FontUtil.TextViewAction {
		private static final int LOGO_RIGHT_PADDING_DP = 5;
		private final float mFontSize;
		private final boolean mAdjustAlignment;
		private final int mColor;
		private final Typeface mTypeface;

		public ActionBarTextAdjustor(Typeface typeface, float fontSize, boolean adjustAlignment, int color) {
			mTypeface = typeface;
			mFontSize = fontSize;
			mAdjustAlignment = adjustAlignment;
			mColor = color;
		}
		public void execute(TextView tv)
		{
			if (null != mTypeface) {
				tv.setTypeface(mTypeface);
			}
			tv.setEllipsize(null);  //show the full text without ellipsizing
			tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, mFontSize);
			if (mAdjustAlignment) {
				DisplayMetrics metrics = tv.getContext().getResources().getDisplayMetrics();
				// Five dp converted to pixels and truncated; at density 1.5 this gives 7.
				int paddingPX = (int)(LOGO_RIGHT_PADDING_DP * metrics.density);
				tv.setPadding(paddingPX, 0, 0, 0);
				tv.setGravity(Gravity.BOTTOM);
			}
			tv.setTextColor(mColor);
			// Setting the text again as EDITABLE makes getText return an Editable, which the cast
			// on the next line needs.
			tv.setText(tv.getText(), TextView.BufferType.EDITABLE);
			setLooseSpacingAndScaleX((Editable)tv.getText());
		}
	}


	private static void setCustomFontOnChildren(ViewGroup vg, TextViewAction adjustor) {
		int count = vg.getChildCount();
		for (int i = 0; i < count; i++) {
			View v = vg.getChildAt(i);
			adjustAllContainedTextViews(v, adjustor);
		}
	}

	public static void adjustAllContainedTextViews(View view, TextViewAction adjustor) {
		// ViewGroup is tested first; a view that is neither a ViewGroup nor a TextView is skipped.
		if (view instanceof ViewGroup) {
			setCustomFontOnChildren((ViewGroup)view, adjustor);
		} else if (view instanceof TextView) {
			TextView tv = (TextView)view;
			adjustor.execute(tv);
		}
	}


}
