/*
 * Lifecycle contract that StoreActivity forwards to whichever payment backend is active, beginning
 * with init and including activity results.
 */
package com.allefen.locknroll.deluxe.store;

import android.content.Intent;

public interface PaymentMethod {
    public void init(StoreActivity storeActivity);
    public void onStart();
    public void onStop();
    public void onDestroy();
    public void onActivityResult(int requestCode, int resultCode, Intent data);
}
