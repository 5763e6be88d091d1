// A plain stand-in for the PayPal payments library's checkout screen (com.paypal.android.MEP),
// declared in the app's manifest. No payment can be made here: it answers RESULT_CANCELED.
package com.paypal.android.MEP;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class PayPalActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        TextView text = new TextView(this);
        text.setText("PayPal checkout is not available in this build: nothing was paid. Go back to return.");
        setContentView(text);
    }
}
