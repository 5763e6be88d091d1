/*
 * Shows the game-over image as a borderless dialog that closes on any touch or on any key except
 * Back, which keeps the default Dialog handling.
 */
package com.allefen.locknroll.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.allefen.locknroll.R;

public class GameOverDialog extends Dialog {

        public GameOverDialog(Context context) {
                super(context);
                init(context);
        }
        
        public GameOverDialog(Context context, int theme) {
                super(context, theme);
                init(context);
        }
        
        public GameOverDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener listener) {
                super(context, cancelable, listener);
                init(context);
        }

        /**
         * Shared by all three constructors; the transparent window background leaves only the
         * image visible.
         */
        private void init(Context context) {
                this.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                ImageView image = new ImageView(context);
                image.setImageResource(R.drawable.image_game_over);
                setContentView(image);
        }

        /**
         * Any key other than Back dismisses the dialog and reports the event as consumed; Back
         * falls through to Dialog, which cancels it if it is cancelable.
         */
        public boolean onKeyDown(int keyCode, KeyEvent event) {
                boolean r;
                if (KeyEvent.KEYCODE_BACK != keyCode) {
                        this.dismiss();
                        r = true;
                } else {
                        r = super.onKeyDown(keyCode, event);
                }
                return r;
        }
        
        /**
         * A touch anywhere dismisses, and returning true stops further handling of the event.
         */
        public boolean onTouchEvent(MotionEvent event) {
                this.dismiss();
                return true;
        }
}
