/*
 * Runs the in-app store screen: it styles the action bar, shows a gold header and the credit
 * count, and creates a PayPal or Google payment method according to Flags. The lifecycle calls
 * onStart, onStop and onDestroy, and every activity result, are forwarded to that payment method,
 * so it has to be set in onCreate before onStart runs. Finished purchases become credits through
 * completePurchaseAndAwardCoins. Numbered dialogs report the loading, connection, billing and
 * purchase states, and most of them close the store when dismissed.
 */
package com.allefen.locknroll.deluxe.store;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.Toast;

import com.allefen.locknroll.Constants;
import com.allefen.locknroll.Flags;
import com.allefen.locknroll.R;
import com.allefen.locknroll.activity.PlayGame;
import com.allefen.locknroll.activity.support.LNRApp;
import com.allefen.locknroll.activity.support.LNRPaints;
import com.allefen.locknroll.deluxe.CreditTracker;
import com.allefen.locknroll.view.ScoreView;

import it.park.app.activity.support.flurry.FlurryTracked;

import java.util.Locale;

import name.belvilia.andutil.fonts.ActionBarStyler;
import name.belvilia.andutil.injection.DelegatingActivity;
import name.belvilia.andutil.util.MemoryUtil;

public class StoreActivity extends DelegatingActivity {
    @SuppressWarnings("unused")
    private static final String LOG_TAG = StoreActivity.class.getSimpleName();

    public FlurryTracked mMetrics;

    /**
     * Behaviors and the Flurry tracking delegate are attached in the constructor, so they exist
     * before any lifecycle callback runs.
     */
    public StoreActivity() {
        LNRApp.setupActivityBehaviors(this);
        mMetrics = delegate(new FlurryTracked());
    }

    // Request code for startActivityForResult()
    public static final int PAYPAL_CHECKOUT_REQUEST_ID = 0;

    // Dialog ids
    public static final int DIALOG_CANNOT_CONNECT_ID = 1;
    public static final int DIALOG_BILLING_NOT_SUPPORTED_ID = 2;
    public static final int DIALOG_COMPLETING_PURCHASE_ID = 3;
    public static final int DIALOG_PURCHASE_FAILED_ID = 4;
    public static final int DIALOG_LOADING_ID = 5;

    public static final int BONUS_COST = 100;

    private PaymentMethod paymentMethod;
    private CreditTracker mCreditTracker;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LNRApp app = LNRApp.getApp(this);
        new ActionBarStyler(this).style(true, app.actionBarTextAdjustor);

        MemoryUtil.retryingSetContentView(this, R.layout.store_main);

        // The tracker is kept for updateUi, which refreshes the credit text each time the activity
        // resumes.
        mCreditTracker = new CreditTracker(this);

        ScoreView storeHeader = (ScoreView) findViewById(R.id.store_header);
        storeHeader.setTextValue(getString(R.string.store_activity_title));
        storeHeader.setPaints(LNRPaints.getGoldInlayPaint(this));

        // Only these two payment methods are created here, and the choice is made again each time
        // the activity is created.
        if (Flags.getPaymentMethod(this) == Constants.PaymentMethod.PAYPAL) {
            setPaymentMethod(new PayPalPaymentMethod());
        } else if (Flags.getPaymentMethod(this) == Constants.PaymentMethod.GOOGLE) {
            setPaymentMethod(new GooglePaymentMethod());
        }
    }

    /**
     * Stores the method and then calls its init with this activity, so when it is called from
     * onCreate the layout is already set.
     */
    public void setPaymentMethod(PaymentMethod paymentMethod) {
        this.paymentMethod = paymentMethod;
        this.paymentMethod.init(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.finish_only_menu, menu);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up navigation returns to PlayGame: CLEAR_TOP drops the activities above an existing
        // PlayGame, and finish removes the store itself. The done item only finishes, which
        // returns to whatever screen started the store.
        if (item.getItemId() == android.R.id.home) {
             Intent intent = new Intent(this, PlayGame.class);
             intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
             intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
             startActivity(intent);
             finish();
             return true;
         } else if (item.getItemId() == R.id.menu_item_done) {
             finish();
             return true;
         }

         return super.onOptionsItemSelected(item);   
    }
    
    /**
     * Maps a product id to credits, awards them through a new CreditTracker, then shows a long
     * toast. For example, skuId "1" adds 5000 credits and returns true. Any id other than "0", "1"
     * or "2", null included, returns false before anything is awarded or shown.
     */
    static boolean completePurchaseAndAwardCoins(String skuId, Context context) {
        // Credits awarded per product id
        final long creditsToAdd;
        if ("0".equals(skuId)) {
            creditsToAdd = 1000;
        } else if ("1".equals(skuId)) {
            creditsToAdd = 5000;
        } else if ("2".equals(skuId)) {
            creditsToAdd = 15000;
        } else {
            return false;
        }

        // Award the credits
        CreditTracker tracker = new CreditTracker(context);
        tracker.addCredits(creditsToAdd, null);

        // Display complete message
        String toastMsg = context.getString(R.string.purchase_completed);
        Toast.makeText(context, toastMsg, Toast.LENGTH_LONG).show();

        return true;
    }

    @Override
    protected void onStart() {
        super.onStart();
        paymentMethod.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshing on every resume makes the count include credits added while the store was in
        // the background.
        updateUi();
    }

    void updateUi() {
        mCreditTracker.updateText(null);
    }

    @Override
    protected void onStop() {
        super.onStop();
        paymentMethod.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        paymentMethod.onDestroy();
    }

    @Override
    @SuppressWarnings("deprecation")
    protected Dialog onCreateDialog(int id) {
        switch (id) {
            case DIALOG_LOADING_ID:
                String message = getString(R.string.loading_store);
                ProgressDialog pd = new ProgressDialog(this);
                pd.setMessage(message);
                pd.setCancelable(true);
                // Cancelling the loading dialog, which setCancelable allows, closes the whole
                // store.
                pd.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        finish();
                    }
                });
                return pd;
            case DIALOG_CANNOT_CONNECT_ID:
                return createDialog(R.string.cannot_connect_title, R.string.cannot_connect_message);
            case DIALOG_BILLING_NOT_SUPPORTED_ID:
                return createDialog(R.string.billing_not_supported_title, R.string.billing_not_supported_message);
            case DIALOG_COMPLETING_PURCHASE_ID:
                final ProgressDialog progressDialog = new ProgressDialog(this);
                progressDialog.setMessage(getString(R.string.waiting_to_complete));
                progressDialog.setCancelable(true);
                // Cancelling while a purchase is completing shows the arrive_time message before
                // the store closes; nothing here touches the purchase itself.
                progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        String toastMsg = getString(R.string.arrive_time);
                        Toast.makeText(StoreActivity.this, toastMsg, Toast.LENGTH_LONG).show();
                        finish();
                    }
                });
                return progressDialog;
            case DIALOG_PURCHASE_FAILED_ID:
                String cannotCompleteMsg = getString(R.string.did_not_complete);
                String okText = getString(R.string.ok);
                // The failed-purchase dialog has a neutral OK with no listener, so it only
                // dismisses. Unlike the other dialogs, it leaves the store open.
                return new AlertDialog.Builder(this)
                        .setMessage(cannotCompleteMsg)
                        .setNeutralButton(okText, null)
                        .setCancelable(true).create();
        }

        return super.onCreateDialog(id);
    }

    /**
     * Builds the shared error dialog for connection and billing problems; every way out of it (OK,
     * learn more or cancel) finishes the activity.
     */
    private Dialog createDialog(int titleResId, int messageId) {
        // The help URL is localized once, when the dialog is built, so learn more opens the link
        // for the locale in effect at that time.
        final String replacedUrlString = replaceLanguageAndRegion(getString(R.string.help_url));
        final Uri helpUrl = Uri.parse(replacedUrlString);

        AlertDialog.Builder builder =  new AlertDialog.Builder(this);
        builder
            .setTitle(titleResId)
            .setIcon(android.R.drawable.stat_sys_warning)
            .setMessage(messageId)
            .setCancelable(true)
            .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    finish();
                }
            })
            .setNegativeButton(R.string.learn_more, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    // The browser is started before finish, so the help page opens while the store
                    // closes.
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, helpUrl);
                    startActivity(browserIntent);
                    finish();
                }
            })
            .setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    finish();
                }
            });

        return builder.create();
    }

    /**
     * Replaces localization parameters with the default locale's values, lowercased:
     *  %lang%
     *  %region%
     */
    private String replaceLanguageAndRegion(String str) {
        // The locale is read only when a placeholder is present. For a default locale of en_US,
        // "%lang%" becomes "en" and "%region%" becomes "us". A string with neither placeholder is
        // returned unchanged.
        if (str.contains("%lang%") || str.contains("%region%")) {
            Locale locale = Locale.getDefault();
            str = str.replace("%lang%", locale.getLanguage().toLowerCase());
            str = str.replace("%region%", locale.getCountry().toLowerCase());
        }
        return str;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result is handed to the payment method whatever its request code, and the
        // superclass is not called.
        paymentMethod.onActivityResult(requestCode, resultCode, data);
    }
}
