// A plain stand-in for the PayPal payments library's PayPalInvoiceItem (com.paypal.android.MEP),
// with only the members the app calls; it keeps nothing of what it is given.
package com.paypal.android.MEP;

import java.math.BigDecimal;

public class PayPalInvoiceItem {
    public void setName(String name) {
    }

    public void setID(String id) {
    }

    public void setTotalPrice(BigDecimal totalPrice) {
    }

    public void setUnitPrice(BigDecimal unitPrice) {
    }

    public void setQuantity(int quantity) {
    }
}
