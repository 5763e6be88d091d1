// A plain stand-in for the PayPal payments library's PayPalPayment (com.paypal.android.MEP), with
// only the members the app calls; it keeps nothing of what it is given.
package com.paypal.android.MEP;

import java.math.BigDecimal;

public class PayPalPayment {
    public void setCurrencyType(String currencyType) {
    }

    public void setRecipient(String recipient) {
    }

    public void setSubtotal(BigDecimal subtotal) {
    }

    public void setPaymentType(int paymentType) {
    }

    public void setInvoiceData(PayPalInvoiceData invoiceData) {
    }

    public void setMerchantName(String merchantName) {
    }

    public void setDescription(String description) {
    }

    public void setMemo(String memo) {
    }
}
