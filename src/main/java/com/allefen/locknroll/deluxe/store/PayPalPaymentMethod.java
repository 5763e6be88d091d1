/*
 * Sells coin packs through the PayPal library. init shows a loading dialog and gets the PayPal
 * singleton on a background thread, initializing it only when getInstance returns null. The
 * instance comes back through paypalInitializedHandler, which stores it, dismisses the dialog and
 * puts a checkout button in each of three groups. A press records the SKU, builds a PayPalPayment
 * and starts checkout with request code 0. onActivityResult then awards coins on success; on
 * cancel or failure it closes the store, showing the error first on failure.
 */
package com.allefen.locknroll.deluxe.store;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.allefen.locknroll.R;
import com.paypal.android.MEP.PayPal;
import com.paypal.android.MEP.PayPalInvoiceData;
import com.paypal.android.MEP.PayPalInvoiceItem;
import com.paypal.android.MEP.PayPalPayment;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

import name.belvilia.andutil.util.DialogUtil;

public class PayPalPaymentMethod implements PaymentMethod {
    private PayPal mPayPal;
    private StoreActivity mStoreActivity;
    /**
     * SKU of the checkout in progress; onActivityResult reads it back because the award and the
     * metrics need the product ID after the checkout activity returns.
     */
    private String mLastProductIdViaPayPal;
    /**
     * Built with the no-argument Handler constructor when this object is created, so handleMessage
     * runs on that thread's Looper, not on the worker thread that sends the message.
     */
    private Handler paypalInitializedHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // mPayPal must be set before setupOrResetWidgets, which asks it for checkout buttons;
            // until this message arrives no checkout buttons exist.
            mPayPal = (PayPal)msg.obj;
            DialogUtil.safeDismiss(mStoreActivity, StoreActivity.DIALOG_LOADING_ID);
            setupOrResetWidgets();
            mStoreActivity.updateUi();
        }
    };

    @Override
    public void init(final StoreActivity storeActivity) {
        mStoreActivity = storeActivity;
        DialogUtil.safeShow(storeActivity, StoreActivity.DIALOG_LOADING_ID);
        
        /*
         * Initialize the library.
         */
        Thread thread = new Thread() {
            public void run() {
                // If the library is already initialized, then we don't need to
                // initialize it again.
                PayPal pp = PayPal.getInstance();
                if(pp == null) {
                    pp = PayPal.initWithAppID(storeActivity.getBaseContext(), "YOUR_PAYPAL_APP_ID", 1);
                    pp.setLanguage(PayPalLanguageChooser.getLanguage());
                    pp.setShippingEnabled(false);
                }
                
                paypalInitializedHandler.sendMessage(
                    paypalInitializedHandler.obtainMessage(0, pp));
            }
        };
        thread.start();
    }

    /**
     * Assign callbacks to our buttons.
     */
    private void setupOrResetWidgets() {
        ViewGroup group1 = (ViewGroup)mStoreActivity.findViewById(R.id.storeBuyCoinsGroup1);
        setupBuyButton(group1, "0");

        ViewGroup group2 = (ViewGroup)mStoreActivity.findViewById(R.id.storeBuyCoinsGroup2);
        setupBuyButton(group2, "1");
        
        ViewGroup group3 = (ViewGroup)mStoreActivity.findViewById(R.id.storeBuyCoinsGroup3);
        setupBuyButton(group3, "2");
    }

    /**
     * Assign a button to buy something.
     */
    private void setupBuyButton(ViewGroup group, final String sku) {
        for(int i = 0; i < group.getChildCount(); i++) {
            View v = group.getChildAt(i);
            // The first two children of each group stay; children from index 2 on, such as a
            // checkout button added by an earlier call, are removed before a new one is appended.
            if(i > 1)
                group.removeView(v);
        }
        
        View btn = mPayPal.getCheckoutButton(mStoreActivity, 0, 0);
        group.addView(btn, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        btn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onBuyPressed(sku);
            }
        });
    }
    
    /**
     * Handles a buy button pressed.
     */
    private void onBuyPressed(String sku) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("productId", sku);
        mStoreActivity.mMetrics.trackEvent("PayPal buy button pressed.", params);
        
        mLastProductIdViaPayPal = sku;
        PayPalPayment payment = makePayPalPayment(sku);
        // Request code 0 is the value onActivityResult matches to recognise this checkout's
        // result.
        Intent checkoutIntent = PayPal.getInstance().checkout(payment, mStoreActivity);
        mStoreActivity.startActivityForResult(checkoutIntent, 0);
    }

    /**
     * Prepares a payment object that will describe our item to ppl, and us.
     */
    private PayPalPayment makePayPalPayment(String sku) {
        // Maps the SKU to a price and an item name: for example "1" gives 2.99 and "5,000 coins",
        // while an unknown SKU keeps the default 0.99 and the name "Item".
        String cost = "0.99";
        if("0".equals(sku)) cost = "0.99";
        else if("1".equals(sku)) cost = "2.99";
        else if("2".equals(sku)) cost = "4.99";

        String gcb = "0".equals(sku) ? "1,000 coins" :
            "1".equals(sku) ? "5,000 coins" :
                "2".equals(sku) ? "15,000 coins" : "Item";

        // Create a basic PayPalPayment.
        PayPalPayment payment = new PayPalPayment();
        payment.setCurrencyType("USD");
        payment.setRecipient("merchant@shop.example");
        // Prices are built from decimal strings, so BigDecimal holds exact cents, e.g. 4.99 rather
        // than a binary approximation.
        payment.setSubtotal(new BigDecimal(cost));
        payment.setPaymentType(3);

        // Invoice data.
        PayPalInvoiceData invoice = new PayPalInvoiceData();
        invoice.setTax(new BigDecimal("0"));
        invoice.setShipping(new BigDecimal("0"));

        PayPalInvoiceItem item = new PayPalInvoiceItem();
        item.setName(gcb);
        item.setID(sku);
        // With quantity 1, total and unit price both equal the full cost, matching the subtotal
        // with zero tax and shipping.
        item.setTotalPrice(new BigDecimal(cost));
        item.setUnitPrice(new BigDecimal(cost));
        item.setQuantity(1);

        invoice.getInvoiceItems().add(item);
        payment.setInvoiceData(invoice);
        payment.setMerchantName("Sample Games");
        payment.setDescription(mStoreActivity.getString(R.string.paypal_description));
        payment.setMemo(mStoreActivity.getString(R.string.paypal_memo));
        return payment;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
        case 0:
            Map<String, String> params = new HashMap<String, String>();
            params.put("productId", mLastProductIdViaPayPal);
            switch (resultCode) {
            // Success awards coins for the SKU remembered at press time, since this path reads no
            // product ID from data.
            case Activity.RESULT_OK:
                mStoreActivity.mMetrics.trackEvent("PayPal succeeded.", params);
                StoreActivity.completePurchaseAndAwardCoins(mLastProductIdViaPayPal, mStoreActivity);
                break;
            case Activity.RESULT_CANCELED:
                mStoreActivity.mMetrics.trackEvent("PayPal canceled.", params);
                // Cancelling closes the whole store activity, not just the checkout.
                mStoreActivity.finish();
                break;
            // Result code 2 is handled as a failure: the error message and ID extras go to metrics
            // and into a long toast, then the store closes. Any other result code is ignored.
            case 2:
                params.put("EXTRA_ERROR_MESSAGE", data.getStringExtra("com.paypal.android.ERROR_MESSAGE"));
                params.put("EXTRA_ERROR_ID", data.getStringExtra("com.paypal.android.ERROR_ID"));
                mStoreActivity.mMetrics.trackEvent("PayPal failed.", params);
                String errorText = mStoreActivity.getString(R.string.paypal_error) + data.getStringExtra("com.paypal.android.ERROR_MESSAGE");
                errorText += mStoreActivity.getString(R.string.paypal_id) + data.getStringExtra("com.paypal.android.ERROR_ID");
                Toast.makeText(mStoreActivity, errorText, Toast.LENGTH_LONG).show();
                mStoreActivity.finish();
                break;
            }
            break;
        }
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onDestroy() {
    }
}
