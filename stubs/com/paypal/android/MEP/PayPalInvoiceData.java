// A plain stand-in for the PayPal payments library's PayPalInvoiceData (com.paypal.android.MEP),
// with only the members the app calls.
package com.paypal.android.MEP;

import java.math.BigDecimal;
import java.util.ArrayList;

public class PayPalInvoiceData {
    private BigDecimal mTax;
    private BigDecimal mShipping;
    private final ArrayList<PayPalInvoiceItem> mInvoiceItems = new ArrayList<PayPalInvoiceItem>();

    public void setTax(BigDecimal tax) {
        mTax = tax;
    }

    public void setShipping(BigDecimal shipping) {
        mShipping = shipping;
    }

    public ArrayList<PayPalInvoiceItem> getInvoiceItems() {
        return mInvoiceItems;
    }
}
