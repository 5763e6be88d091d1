/*
 * Names the Market app and the bind action that BillingService uses. It also holds the two enums
 * that carry the Market's answers through ResponseHandler to PurchaseObserver.
 */
package com.allefen.locknroll.deluxe.store;

/**
 * Constants of the Market's in-app billing, as BillingService and ResponseHandler use them.
 */
public class Consts {
    /** The Market's app, which serves in-app billing. */
    public static final String MARKET_BILLING_SERVICE_PACKAGE = "com.android.vending";
    /** The action that binds to the Market's in-app billing service. */
    public static final String MARKET_BILLING_SERVICE_ACTION = "com.android.vending.billing.MarketBillingService.BIND";

    /** The Market's answers to a billing request. */
    public enum ResponseCode {
        /**
         * Declaration order fixes each constant's ordinal, from 0 for RESULT_OK to 6 for
         * RESULT_ERROR, so reordering changes ordinal().
         */
        RESULT_OK,
        RESULT_USER_CANCELED,
        RESULT_SERVICE_UNAVAILABLE,
        RESULT_BILLING_UNAVAILABLE,
        RESULT_ITEM_UNAVAILABLE,
        RESULT_DEVELOPER_ERROR,
        RESULT_ERROR
    }

    /** The state of an item the user has purchased. */
    public enum PurchaseState {
        /**
         * Observers receive one of these in postPurchaseStateChange.
         */
        PURCHASED,
        CANCELED,
        REFUNDED
    }
}
