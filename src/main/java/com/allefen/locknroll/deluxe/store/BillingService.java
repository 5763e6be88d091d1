/*
 * Connects to the Market's in-app billing service and turns the connection's outcome into
 * ResponseHandler callbacks. setContext must come first, because checkBillingSupported and unbind
 * both use mContext. checkBillingSupported starts an asynchronous bind; when the system connects,
 * onServiceConnected reports the answer to ResponseHandler.checkBillingSupportedResponse. Purchase
 * requests are refused at once, and unbind tolerates never having been bound.
 */
package com.allefen.locknroll.deluxe.store;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import name.belvilia.andutil.util.ALog;

/**
 * Binds to the Market's in-app billing service and reports what it learns through
 * ResponseHandler. Where no Market serves in-app billing, binding fails: billing is then not
 * supported and no purchase can be requested.
 */
public class BillingService implements ServiceConnection {
    /**
     * Null until setContext; bind and unbind dereference it, so calling either of them first
     * throws NullPointerException.
     */
    private Context mContext;

    /**
     * A purchase request for one product; ResponseHandler passes it back with the Market's answer.
     */
    public static class RequestPurchase {
        /**
         * Read by CoinsPurchaseObserver when it logs the Market's answer to this request.
         */
        public final String mProductId;

        public RequestPurchase(String productId) {
            mProductId = productId;
        }
    }

    /**
     * A request to restore the user's earlier transactions; ResponseHandler passes it back with
     * the Market's answer.
     */
    public static class RestoreTransactions {
    }

    public void setContext(Context context) {
        mContext = context;
    }

    /**
     * Binds to the Market's billing service. False when it cannot be bound; otherwise the answer
     * comes later through ResponseHandler.checkBillingSupportedResponse.
     */
    public boolean checkBillingSupported() {
        try {
            // The explicit package limits the bind to the Market app, rather than any app
            // declaring the same action.
            Intent intent = new Intent(Consts.MARKET_BILLING_SERVICE_ACTION);
            intent.setPackage(Consts.MARKET_BILLING_SERVICE_PACKAGE);
            // BIND_AUTO_CREATE starts the service if it is not running; true means the connection
            // is pending, and onServiceConnected is called later on the main thread.
            if (mContext.bindService(intent, this, Context.BIND_AUTO_CREATE)) {
                return true;
            }
            ALog.w("Could not bind to the Market's billing service.");
        } catch (SecurityException e) {
            // Thrown by bindService when the caller lacks a permission the service demands; it is
            // treated the same as a failed bind.
            ALog.e(e, "Not allowed to bind to the Market's billing service.");
        }
        return false;
    }

    /**
     * False when the purchase could not be requested: while unbound, and also when bound, as this
     * build lacks the Market's billing interface (IMarketBillingService) to send the request over.
     */
    public boolean requestPurchase(String productId, String developerPayload) {
        ALog.w("Purchase of", productId, "not requested: no billing interface to the Market.");
        return false;
    }

    public void unbind() {
        try {
            // unbindService throws IllegalArgumentException for a connection that was never
            // registered, so calling unbind after a failed or skipped bind does nothing.
            mContext.unbindService(this);
        } catch (IllegalArgumentException e) {
            // Never bound: nothing to unbind.
        }
    }

    /**
     * Bound, but without the Market's billing interface the service cannot be asked: billing is
     * not supported here.
     */
    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // The answer is false even though the bind succeeded; this class never reports true.
        ResponseHandler.checkBillingSupportedResponse(false);
    }

    /**
     * Nothing to release, because no state is kept from onServiceConnected.
     */
    @Override
    public void onServiceDisconnected(ComponentName name) {
    }
}
