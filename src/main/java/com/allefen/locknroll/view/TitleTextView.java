/*
 * A text view that applies the application's title font when one exists. It stores its text as
 * editable so FontUtil can adjust the letter spacing and horizontal scale.
 */
package com.allefen.locknroll.view;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Editable;
import android.util.AttributeSet;
import android.widget.TextView;

import com.allefen.locknroll.activity.support.LNRApp;

import name.belvilia.andutil.fonts.FontUtil;

public class TitleTextView extends TextView {

  public TitleTextView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    init(context);
  }

  public TitleTextView(Context context, AttributeSet attrs) {
    super(context, attrs);
    init(context);
  }

  public TitleTextView(Context context) {
    super(context);
    init(context);
  }

  private void init(Context context) {
    // The application context must be an LNRApp, or this cast throws; a null font leaves the
    // default.
    final Typeface tf = ((LNRApp) context.getApplicationContext()).getTitleFont();
    if (tf != null) {
      setTypeface(tf);
    }
  }

  @Override
  public void setText(CharSequence text, BufferType type) {
    // The requested buffer type is ignored, because the cast below needs an Editable.
    super.setText(text, BufferType.EDITABLE);
    FontUtil.setLooseSpacingAndScaleX((Editable)getText());
  }
}
