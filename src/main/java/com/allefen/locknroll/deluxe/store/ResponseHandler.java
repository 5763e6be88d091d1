/*
 * Relays billing responses from BillingService to the UI through one static PurchaseObserver slot.
 * register fills the slot and unregister empties it. Each notify method does nothing when the slot
 * is empty, except purchaseResponse. That method first awards coins through StoreActivity and
 * broadcasts ACTION_PURCHASE_COMPLETED whatever the slot holds.
 */
package com.allefen.locknroll.deluxe.store;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

/**
 * A class for handling responses coming from Android Market.
 */
public class ResponseHandler {
    /**
     * Sent when a purchase response is received for the front-end UI.
     */
    public static final String ACTION_PURCHASE_COMPLETED = "com.allefen.locknroll.deluxe.store.ACTION_PURCHASE_COMPLETED";
    private static final String TAG = "ResponseHandler";

    /**
     * Only one observer is held at a time; registering another replaces the previous one.
     */
    private static PurchaseObserver sPurchaseObserver;

    /**
     * Registers the observer that receives responses from BillingService.
     */
    public static synchronized void register(PurchaseObserver observer) {
        sPurchaseObserver = observer;
    }

    public static synchronized void unregister(PurchaseObserver observer) {
        // The slot is cleared whichever observer is passed in.
        sPurchaseObserver = null;
    }

    /**
     * Notifies the application whether in-app billing is supported.
     */
    public static void checkBillingSupportedResponse(boolean supported) {
        if (sPurchaseObserver != null) {
            sPurchaseObserver.onBillingSupported(supported);
        }
    }

    /**
     * Asks the observer to start the buy page so the user can complete their
     * purchase.
     */
    public static void buyPageIntentResponse(PendingIntent pendingIntent,
            Intent intent) {
        // With no observer registered the buy page is never started, so nothing is shown for this
        // purchase request.
        if (sPurchaseObserver == null) {
            return;
        }

        sPurchaseObserver.startBuyPageActivity(pendingIntent, intent);
    }

    /**
     * Notifies the user about the purchase state change.
     */
    public static void purchaseResponse(final Context context,
            final Consts.PurchaseState purchaseState, final String productId,
            final String orderId, final long purchaseTime, 
            final String developerPayload) {
        // Coins are awarded and the broadcast sent before the observer check, so both still happen
        // while the store screen is stopped and unregistered.
        StoreActivity.completePurchaseAndAwardCoins(productId, context);

        // Receivers listening for ACTION_PURCHASE_COMPLETED learn only that a purchase finished;
        // this intent carries no extras.
        Intent intent = new Intent(ACTION_PURCHASE_COMPLETED);
        context.sendBroadcast(intent);

        if (sPurchaseObserver != null) {
            sPurchaseObserver.postPurchaseStateChange(purchaseState, productId,
                    0, purchaseTime, developerPayload);
        }
    }

    /**
     * Notifies the UI that a {@link BillingService.RequestPurchase} response code has been
     * received.
     */
    public static void responseCodeReceived(Context context,
            BillingService.RequestPurchase request, Consts.ResponseCode responseCode) {
        if (sPurchaseObserver != null) {
            sPurchaseObserver.onRequestPurchaseResponse(request, responseCode);
        }
    }

    /**
     * Notifies the UI that a {@link BillingService.RestoreTransactions} response code has been
     * received.
     */
    public static void responseCodeReceived(Context context,
            BillingService.RestoreTransactions request, Consts.ResponseCode responseCode) {
        if (sPurchaseObserver != null) {
            sPurchaseObserver
                    .onRestoreTransactionsResponse(request, responseCode);
        }
    }
}
