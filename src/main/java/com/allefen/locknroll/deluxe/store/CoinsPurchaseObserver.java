/*
 * Turns ResponseHandler's billing callbacks into store UI. It closes the loading dialog once
 * support is known, shows the failure dialogs, launches the Market's buy page through the
 * activity, and refreshes the store after a purchase changes. It belongs to one StoreActivity and
 * its Handler, and updates from postPurchaseStateChange go through that Handler.
 */
package com.allefen.locknroll.deluxe.store;

import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Handler;

import name.belvilia.andutil.util.ALog;
import name.belvilia.andutil.util.DialogUtil;

/**
 * The store's observer of the Market's answers: it shows the store's dialogs and starts the buy
 * page.
 */
public class CoinsPurchaseObserver extends PurchaseObserver {
    /**
     * The same object as the inherited mActivity, kept with its own type so the store's dialog ids
     * and updateUi can be reached without a cast.
     */
    private final StoreActivity mStoreActivity;

    public CoinsPurchaseObserver(StoreActivity storeActivity, Handler handler) {
        super(storeActivity, handler);
        mStoreActivity = storeActivity;
    }

    @Override
    public void onBillingSupported(boolean supported) {
        // Dismissed in both outcomes, so the loading dialog ends whether or not billing is
        // supported.
        DialogUtil.safeDismiss(mStoreActivity, StoreActivity.DIALOG_LOADING_ID);
        if (!supported) {
            DialogUtil.safeShow(mStoreActivity, StoreActivity.DIALOG_BILLING_NOT_SUPPORTED_ID);
        }
    }

    @Override
    public void startBuyPageActivity(PendingIntent pendingIntent, Intent intent) {
        try {
            // A zero flag mask, zero flag values and zero extra flags leave the Market's pending
            // intent unchanged, apart from what intent fills in.
            mActivity.startIntentSender(pendingIntent.getIntentSender(), intent, 0, 0, 0);
        } catch (IntentSender.SendIntentException e) {
            // A failed launch is only logged; the user sees no dialog and no purchase starts.
            ALog.e(e, "Could not start the buy page.");
        }
    }

    @Override
    public void postPurchaseStateChange(Consts.PurchaseState purchaseState, String itemId,
            int quantity, long purchaseTime, String developerPayload) {
        // Show the new balance.
        mHandler.post(new Runnable() {
            // Run through mHandler, so updateUi executes on the activity's thread whatever thread
            // delivers the callback; the arguments are not needed to redraw.
            public void run() {
                mStoreActivity.updateUi();
            }
        });
    }

    @Override
    public void onRequestPurchaseResponse(BillingService.RequestPurchase request,
            Consts.ResponseCode responseCode) {
        // RESULT_OK only means the request reached the Market; the credits arrive later, before
        // postPurchaseStateChange.
        if (responseCode == Consts.ResponseCode.RESULT_OK) {
            ALog.i("Purchase request sent:", request.mProductId);
        } else if (responseCode == Consts.ResponseCode.RESULT_USER_CANCELED) {
            // A cancel by the user is expected, so it gets no dialog.
            ALog.i("Purchase canceled by the user:", request.mProductId);
        } else {
            ALog.w("Purchase request failed:", request.mProductId, responseCode);
            // Every other code, from RESULT_SERVICE_UNAVAILABLE to RESULT_ERROR, ends in the
            // purchase-failed dialog.
            DialogUtil.safeShow(mStoreActivity, StoreActivity.DIALOG_PURCHASE_FAILED_ID);
        }
    }

    @Override
    public void onRestoreTransactionsResponse(BillingService.RestoreTransactions request,
            Consts.ResponseCode responseCode) {
        // Only logged; a restore changes nothing on the store screen.
        ALog.i("Restore transactions:", responseCode);
    }
}
