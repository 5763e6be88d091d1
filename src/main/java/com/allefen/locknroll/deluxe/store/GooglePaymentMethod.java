/*
 * Hooks the store screen up to in-app billing. init creates a BillingService bound to the
 * StoreActivity, registers a CoinsPurchaseObserver with the static ResponseHandler so billing
 * responses reach the UI, and wires three buy buttons to SKUs "0", "1" and "2". If billing is
 * reported unsupported, it hands the activity to PayPalPaymentMethod instead. onStart and onStop
 * keep the observer registration in step with the activity, and onDestroy unbinds the service;
 * purchase results arrive through ResponseHandler, not onActivityResult.
 */
package com.allefen.locknroll.deluxe.store;

import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.Button;

import com.allefen.locknroll.R;

import java.util.HashMap;
import java.util.Map;

import name.belvilia.andutil.util.DialogUtil;

public class GooglePaymentMethod implements PaymentMethod {
    private StoreActivity mStoreActivity;
    private Button mStoreBuyCoinsButton1;
    private Button mStoreBuyCoinsButton2;
    private Button mStoreBuyCoinsButton3;
    private BillingService mBillingService;
    private CoinsPurchaseObserver mCoinsPurchaseObserver;
    /**
     * Tracks whether mCoinsPurchaseObserver sits in ResponseHandler's slot, so the onStart that
     * follows init does not register it a second time.
     */
    private boolean mIsRegistered;
    
    @Override
    public void init(StoreActivity storeActivity) {
        mStoreActivity = storeActivity;
        // new Handler() binds to the calling thread's Looper, so work the observer posts runs on
        // the thread that called init.
        mCoinsPurchaseObserver = new CoinsPurchaseObserver(mStoreActivity, new Handler());
        mBillingService = new BillingService();
        mBillingService.setContext(mStoreActivity);
        // Registration comes before checkBillingSupported so that a response to that check can
        // already reach the observer.
        ResponseHandler.register(mCoinsPurchaseObserver);
        mIsRegistered = true;
        setupOrResetWidgets();
        
        // When billing is supported the loading dialog stays up here; this method dismisses it
        // only on the PayPal fallback path.
        DialogUtil.safeShow(mStoreActivity, StoreActivity.DIALOG_LOADING_ID);
        if (!mBillingService.checkBillingSupported()) {
            // Fall back to PayPal when in-app billing is unavailable.
            DialogUtil.safeDismiss(mStoreActivity, StoreActivity.DIALOG_LOADING_ID);
            mStoreActivity.setPaymentMethod(new PayPalPaymentMethod());
        }
    }

    @Override
    public void onStart() {
        if (!mIsRegistered) {
            ResponseHandler.register(mCoinsPurchaseObserver);
            mIsRegistered = true;
        }
    }

    @Override
    public void onStop() {
        // Empties ResponseHandler's single observer slot, so responses arriving while stopped
        // reach no observer, though ResponseHandler.purchaseResponse still awards coins.
        ResponseHandler.unregister(mCoinsPurchaseObserver);
        mIsRegistered = false;
    }

    @Override
    public void onDestroy() {
        mBillingService.unbind();
    }

    /**
     * Assign callbacks to our buttons.
     */
    private void setupOrResetWidgets() {
        mStoreBuyCoinsButton1 = (Button) mStoreActivity.findViewById(R.id.storeBuyCoinsButton1);
        setupBuyButton(mStoreBuyCoinsButton1, "0");

        mStoreBuyCoinsButton2 = (Button) mStoreActivity.findViewById(R.id.storeBuyCoinsButton2);
        setupBuyButton(mStoreBuyCoinsButton2, "1");
        
        mStoreBuyCoinsButton3 = (Button) mStoreActivity.findViewById(R.id.storeBuyCoinsButton3);
        setupBuyButton(mStoreBuyCoinsButton3, "2");
    }

    /**
     * Assign a button to buy something.
     */
    private void setupBuyButton(Button btn, final String sku) {
        btn.setVisibility(View.VISIBLE);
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
        mStoreActivity.mMetrics.trackEvent("Google buy button pressed.", params);
        // A false return shows the billing-not-supported dialog; the purchase outcome itself is
        // delivered later through ResponseHandler.
        if (!mBillingService.requestPurchase(sku, null)) {
            DialogUtil.safeShow(mStoreActivity, StoreActivity.DIALOG_BILLING_NOT_SUPPORTED_ID);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
