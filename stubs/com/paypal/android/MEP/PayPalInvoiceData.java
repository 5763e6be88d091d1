// A plain stand-in for the PayPal payments library's PayPalInvoiceData (com.paypal.android.MEP),
// with only the members the app calls; of what it is given it keeps only the invoice items.
package com.paypal.android.MEP;

import java.math.BigDecimal;
import java.util.ArrayList;

public class PayPalInvoiceData {
    private final ArrayList<PayPalInvoiceItem> mInvoiceItems = new ArrayList<PayPalInvoiceItem>();

    public void setTax(BigDecimal tax) {
    }

    public void setShipping(BigDecimal shipping) {
    }

    public ArrayList<PayPalInvoiceItem> getInvoiceItems() {
        return mInvoiceItems;
    }
}
