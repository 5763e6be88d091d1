// A plain stand-in for the PayPal payments library's PayPalPayment (com.paypal.android.MEP), with
// only the members the app calls.
package com.paypal.android.MEP;

import java.math.BigDecimal;

public class PayPalPayment {
    private String mCurrencyType;
    private String mRecipient;
    private BigDecimal mSubtotal;
    private int mPaymentType;
    private PayPalInvoiceData mInvoiceData;
    private String mMerchantName;
    private String mDescription;
    private String mMemo;

    public void setCurrencyType(String currencyType) {
        mCurrencyType = currencyType;
    }

    public void setRecipient(String recipient) {
        mRecipient = recipient;
    }

    public void setSubtotal(BigDecimal subtotal) {
        mSubtotal = subtotal;
    }

    public void setPaymentType(int paymentType) {
        mPaymentType = paymentType;
    }

    public void setInvoiceData(PayPalInvoiceData invoiceData) {
        mInvoiceData = invoiceData;
    }

    public void setMerchantName(String merchantName) {
        mMerchantName = merchantName;
    }

    public void setDescription(String description) {
        mDescription = description;
    }

    public void setMemo(String memo) {
        mMemo = memo;
    }
}
