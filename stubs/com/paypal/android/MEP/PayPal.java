// A plain stand-in for the PayPal payments library's PayPal class (com.paypal.android.MEP), with
// only the members the app calls. It takes no payment: its checkout screen answers unpaid.
package com.paypal.android.MEP;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;

public class PayPal {
    private static PayPal sInstance;

    /** The library once initialized, else null. */
    public static PayPal getInstance() {
        return sInstance;
    }

    public static PayPal initWithAppID(Context context, String appId, int server) {
        sInstance = new PayPal();
        return sInstance;
    }

    public void setLanguage(String language) {
    }

    public void setShippingEnabled(boolean shippingEnabled) {
    }

    /** A plain button that says what it does; the caller sets its click listener. */
    public View getCheckoutButton(Context context, int style, int textType) {
        Button button = new Button(context);
        button.setText("Check out with PayPal");
        return button;
    }

    /** Opens the stand-in checkout screen, which answers Activity.RESULT_CANCELED. */
    public Intent checkout(PayPalPayment payment, Context context) {
        return new Intent(context, PayPalActivity.class);
    }
}
