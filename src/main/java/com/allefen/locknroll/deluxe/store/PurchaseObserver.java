/*
 * Defines the callbacks through which billing results reach one screen. A subclass gets the screen
 * and a Handler at construction and decides the UI for each answer. Callbacks that touch views
 * should post to mHandler, since this class enforces no thread.
 */
package com.allefen.locknroll.deluxe.store;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Handler;

/**
 * Receives what ResponseHandler learns from the Market for one activity. The handler runs work on
 * the activity's thread.
 */
public abstract class PurchaseObserver {
    /**
     * Used by subclasses to start the Market's buy page and to show dialogs.
     */
    protected final Activity mActivity;
    /**
     * Work posted here runs on the thread whose Looper the Handler was created with.
     */
    protected final Handler mHandler;

    public PurchaseObserver(Activity activity, Handler handler) {
        mActivity = activity;
        mHandler = handler;
    }

    /** Whether the Market supports in-app billing. */
    public abstract void onBillingSupported(boolean supported);

    /** The Market hands over its buy page for the user to complete the purchase. */
    public abstract void startBuyPageActivity(PendingIntent pendingIntent, Intent intent);

    /** An item's purchase state changed; its credits are already awarded. */
    public abstract void postPurchaseStateChange(Consts.PurchaseState purchaseState, String itemId,
            int quantity, long purchaseTime, String developerPayload);

    /** The Market's answer to a purchase request. */
    public abstract void onRequestPurchaseResponse(BillingService.RequestPurchase request,
            Consts.ResponseCode responseCode);

    /** The Market's answer to a restore-transactions request. */
    public abstract void onRestoreTransactionsResponse(BillingService.RestoreTransactions request,
            Consts.ResponseCode responseCode);
}
