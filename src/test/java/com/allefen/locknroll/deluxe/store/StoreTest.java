/*
 * Drives StoreActivity through Robolectric: opening it from the game screen, checking out a credit
 * pack through PayPal, and the dialogs shown on the Google billing path. A purchase goes through
 * these steps: the store builds three buy groups and finishes the PayPal library's set-up on
 * another thread. Clicking a pack's PayPal button starts PayPalActivity for a result, and the
 * store's result handling either closes the store or adds the pack's credits. The edition and the
 * score server address are static and one test changes them, so both are saved at class load and
 * restored after every test.
 */
package com.allefen.locknroll.deluxe.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.allefen.locknroll.Flags;
import com.allefen.locknroll.R;
import com.allefen.locknroll.activity.PlayGame;
import com.allefen.locknroll.activity.support.GameType;
import com.allefen.locknroll.activity.support.LNRApp;
import com.paypal.android.MEP.PayPalActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class StoreTest {
    /**
     * Read once when the class loads, before any test has changed the edition.
     */
    private static final GameType EDITION = Flags.GAME_TYPE;
    private static final String SCORE_SERVER = name.belvilia.andutil.Constants.SCORE_SERVER;

    /**
     * Reads the balance as the store's label shows it, not as the prefs hold it.
     */
    private static String credits(Activity store) {
        return ((TextView) store.findViewById(R.id.credits_text)).getText().toString();
    }

    /** Waits for the PayPal library's set-up thread, then answers the PayPal button of a pack. */
    private static View payPalButton(Activity store, int groupId) throws InterruptedException {
        // Polls for up to 500 x 10 ms = 5 s until storeBuyCoinsButton1 has left the view tree.
        // Idling the main looper runs the callbacks the set-up thread posts. If set-up never
        // finishes, the loop simply stops and the child-count assertion below fails.
        for (int i = 0; i < 500 && store.findViewById(R.id.storeBuyCoinsButton1) != null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        ViewGroup group = (ViewGroup) store.findViewById(groupId);
        // After set-up each pack group holds three views, and the PayPal button is the third, at
        // index 2.
        assertEquals(3, group.getChildCount());
        return group.getChildAt(2);
    }

    private static String latestAlertMessage() {
        // Message of the most recently created alert, whether or not it is still showing.
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    @After
    public void restoreEdition() {
        // Both values are static, so they are put back or the next test would see the Deluxe
        // edition and the local server.
        Flags.GAME_TYPE = EDITION;
        name.belvilia.andutil.Constants.SCORE_SERVER = SCORE_SERVER;
    }

    @Test
    public void gamesBuyOpensStoreWithHeaderAndBalance() {
        Flags.GAME_TYPE = GameType.DELUXE;
        // Points the score server at a loopback address so the game screen makes no remote calls
        // during setup.
        name.belvilia.andutil.Constants.SCORE_SERVER = "http://127.0.0.1:9/";
        PlayGame game = Robolectric.buildActivity(PlayGame.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Set after setup, so the store opened below must read the balance fresh and show 40.
        LNRApp.getApp(game).getPrefs().credits.set(40L);
        // With no bombs left, pressing the bomb button sends the player to buy instead of using a
        // bomb.
        game.mGame.mData.mBombPowerupCount = 0;
        game.findViewById(R.id.play_game_bomb_button).performClick();

        Intent buy = shadowOf(game).getNextStartedActivity();
        assertEquals(StoreActivity.class.getName(), buy.getComponent().getClassName());
        // The store is built from the exact intent the game started, so whatever it carries
        // reaches the store.
        StoreActivity store = Robolectric.buildActivity(StoreActivity.class, buy).setup().get();
        assertEquals(View.VISIBLE, store.findViewById(R.id.store_header).getVisibility());
        assertEquals("40", credits(store));
    }

    @Test
    public void withoutMarketCheckoutThroughPayPalEndsUnpaidAndStoreCloses() throws Exception {
        // No Market package is installed here, so the store takes the PayPal path.
        StoreActivity store = Robolectric.buildActivity(StoreActivity.class).setup().get();
        payPalButton(store, R.id.storeBuyCoinsGroup1).performClick();

        IntentForResult checkout = shadowOf(store).getNextStartedActivityForResult();
        assertEquals(PayPalActivity.class.getName(), checkout.intent.getComponent().getClassName());
        PayPalActivity payPal = Robolectric.buildActivity(PayPalActivity.class, checkout.intent).setup().get();
        // Backing out of checkout finishes PayPalActivity with RESULT_CANCELED.
        payPal.onBackPressed();
        assertTrue(payPal.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(payPal).getResultCode());

        // The cancelled result is handed back to the store, which then finishes and awards
        // nothing, so the balance stays 0.
        shadowOf(store).receiveResult(checkout.intent, shadowOf(payPal).getResultCode(), null);
        assertTrue(store.isFinishing());
        assertEquals("0", credits(store));
    }

    @Test
    public void paidPayPalCheckoutAwardsThePacksCredits() throws Exception {
        // The controller is kept so the store can be paused and resumed around each result, as
        // when coming back from another activity.
        ActivityController<StoreActivity> controller = Robolectric.buildActivity(StoreActivity.class).setup();
        StoreActivity store = controller.get();
        int[] groups = {R.id.storeBuyCoinsGroup1, R.id.storeBuyCoinsGroup2, R.id.storeBuyCoinsGroup3};
        // The balances are running totals: 1000, then 1000 + 5000 = 6000, then 6000 + 15000 =
        // 21000. So the three packs award 1000, 5000 and 15000 credits.
        String[] balances = {"1000", "6000", "21000"};
        for (int pack = 0; pack < 3; pack++) {
            payPalButton(store, groups[pack]).performClick();
            Intent checkout = shadowOf(store).getNextStartedActivityForResult().intent;
            controller.pause();
            shadowOf(store).receiveResult(checkout, Activity.RESULT_OK, null);
            controller.resume();
            // Unlike a cancelled checkout, a paid one leaves the store open for further buys.
            assertFalse(store.isFinishing());
            assertEquals(balances[pack], credits(store));
        }
    }

    @Test
    public void googleBillingDialogsShowWhenTheirCasesCome() {
        // Registers a package under the billing service's package name, with application info, so
        // the store takes the Google billing path.
        PackageInfo market = new PackageInfo();
        market.packageName = Consts.MARKET_BILLING_SERVICE_PACKAGE;
        market.applicationInfo = new ApplicationInfo();
        market.applicationInfo.packageName = market.packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(market);

        StoreActivity store = Robolectric.buildActivity(StoreActivity.class).setup().get();
        // Loading while the Market is asked; it answers billing not supported.
        Dialog loading = ShadowDialog.getShownDialogs().get(0);
        assertTrue(loading instanceof ProgressDialog);
        assertFalse(loading.isShowing());
        AlertDialog notSupported = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(notSupported.isShowing());
        assertEquals(store.getString(R.string.billing_not_supported_message), latestAlertMessage());

        // A buy the service cannot request shows it again.
        notSupported.dismiss();
        View buy = store.findViewById(R.id.storeBuyCoinsButton2);
        assertEquals(View.VISIBLE, buy.getVisibility());
        // The buy button is still visible, but with billing unsupported a click only brings the
        // same alert back.
        buy.performClick();
        assertTrue(notSupported.isShowing());

        // An error response to a purchase request shows the did-not-complete message.
        ResponseHandler.responseCodeReceived(store, new BillingService.RequestPurchase("1"),
                Consts.ResponseCode.RESULT_ERROR);
        assertEquals(store.getString(R.string.did_not_complete), latestAlertMessage());

        // FLAG_IMMUTABLE is given because newer Android versions reject a PendingIntent that has
        // no mutability flag.
        PendingIntent buyPage = PendingIntent.getActivity(store, 0, new Intent("buy.page"),
                PendingIntent.FLAG_IMMUTABLE);
        // ResponseHandler launches the buy page's IntentSender on the store, which the shadow
        // records as the last request.
        ResponseHandler.buyPageIntentResponse(buyPage, new Intent());
        assertEquals(buyPage.getIntentSender(), shadowOf(store).getLastIntentSenderRequest().intentSender);
    }
}
