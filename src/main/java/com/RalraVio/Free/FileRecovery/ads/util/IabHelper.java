/*
 * Wraps InAppBillingService with listener callbacks. startSetup asks which item types are
 * supported, queryInventoryAsync gathers owned purchases of both types into an AdRegistry, and
 * launchPurchaseFlow asks the service to buy and turns its answer into a Purchase. asyncOperation
 * works as a one-slot lock: the query and purchase calls claim it through flagStartAsync, which
 * throws BillingException when it is taken. Each call releases the lock before its listener runs.
 * isReady turns true only once the setup answer is delivered, while subscriptionsSupported is set
 * at once by startSetup.
 */
package com.RalraVio.Free.FileRecovery.ads.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.android.vending.billing.InAppBillingService;

import org.json.JSONException;

import java.util.List;

/**
 * In-app billing over the store's billing service: setup, the owned purchases and the purchase
 * flow. Every answer reaches its listener on the main thread after the call has returned, and only
 * one asynchronous operation runs at a time.
 */
public class IabHelper {
    /**
     * Codes 0 and 3 are store response codes. The negative codes below are results this class
     * creates itself for local failures.
     */
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
    public static final int IABHELPER_BAD_RESPONSE = -1002;
    public static final int IABHELPER_SUBSCRIPTIONS_NOT_AVAILABLE = -1009;
    private static final String TAG = "IabHelper";

    /**
     * Setup and inventory answers are posted through this handler, so they run on the main thread
     * after the calling method has returned.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean debugLogging;
    private boolean setupDone;
    private boolean subscriptions;
    /**
     * Name of the operation that holds the lock, or null when none is running. flagStartAsync
     * refuses to start another while it is set.
     */
    private String asyncOperation;
    /**
     * Request code of the purchase flow in progress, or -1 when none is running.
     * handleActivityResult compares against it.
     */
    private int purchaseRequestCode = -1;

    public IabHelper(Context context, String base64PublicKey) {
    }

    public void enableDebugLogging(boolean enable) {
        debugLogging = enable;
    }

    public void startSetup(final SetupFinishedListener listener) {
        // Both support checks run synchronously on the calling thread; only the delivery of the
        // result is deferred.
        final boolean supported = InAppBillingService.isBillingSupported("inapp");
        subscriptions = InAppBillingService.isBillingSupported("subs");
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Written inside the posted task, so isReady stays false until the listener is
                // about to run, even when billing is supported.
                setupDone = supported;
                logDebug("Setup finished, subscriptions supported: " + subscriptions);
                // The setup listener is allowed to throw BillingException. Here it is logged as a
                // warning and not rethrown to anyone.
                try {
                    listener.onIabSetupFinished(supported
                            ? new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful.")
                            : new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "Billing unavailable."));
                } catch (BillingException e) {
                    Log.w(TAG, e.getMessage());
                }
            }
        });
    }

    public boolean isReady() {
        return setupDone;
    }

    public boolean subscriptionsSupported() {
        return subscriptions;
    }

    /**
     * Answers with every purchase that the store says the user owns, in-app items and
     * subscriptions alike.
     */
    public void queryInventoryAsync(final InventoryFinishedListener listener) throws BillingException {
        // Throws at once, before anything is posted, when another operation holds the lock.
        // Otherwise the lock stays claimed until the posted task releases it.
        flagStartAsync("refresh inventory");
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                AdRegistry inventory = new AdRegistry();
                IabResult result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful.");
                try {
                    // In-app items are read before subscriptions, and each purchase is tagged with
                    // the type it was listed under.
                    for (String itemType : new String[]{"inapp", "subs"}) {
                        for (String purchaseData : InAppBillingService.getPurchases(itemType)) {
                            inventory.putAd(new Purchase(itemType, purchaseData));
                        }
                    }
                } catch (JSONException e) {
                    // Malformed data for one purchase ends both loops. Purchases added before it
                    // stay in the registry, and the listener gets that partial registry together
                    // with this failure.
                    result = new IabResult(IABHELPER_BAD_RESPONSE, "Bad purchase data.");
                }
                // The lock is released before the listener runs, so the listener can start another
                // operation without a BillingException.
                flagEndAsync();
                listener.onQueryInventoryFinished(result, inventory);
            }
        });
    }

    public void launchPurchaseFlow(Activity activity, String sku, int requestCode,
                                   PurchaseFinishedListener listener) throws BillingException {
        // Shorthand for a one-time item with no replaced subscriptions and an empty developer
        // payload.
        launchPurchaseFlow(activity, sku, "inapp", null, requestCode, listener, "");
    }

    /**
     * Asks the store to sell sku, replacing the subscriptions in oldSkus; the developer payload
     * comes back with the purchase.
     */
    public void launchPurchaseFlow(Activity activity, String sku, final String itemType, List<String> oldSkus,
                                   int requestCode, final PurchaseFinishedListener listener,
                                   String developerPayload) throws BillingException {
        // The lock is claimed before the subscription check, so the early exit below has to
        // release it itself.
        flagStartAsync("launchPurchaseFlow");
        if (itemType.equals("subs") && !subscriptions) {
            flagEndAsync();
            // On this path the listener runs synchronously inside launchPurchaseFlow, with a null
            // purchase, unlike every other answer.
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_SUBSCRIPTIONS_NOT_AVAILABLE,
                    "Subscriptions are not available."), null);
            return;
        }
        // Recorded only once the flow has really started, so handleActivityResult can tell this
        // flow's result apart from others.
        purchaseRequestCode = requestCode;
        InAppBillingService.buy(sku, itemType, oldSkus, developerPayload, new InAppBillingService.PurchaseCallback() {
            @Override
            public void onPurchaseAnswer(int response, String purchaseData) {
                // Reset before the listener runs, so handleActivityResult no longer claims a
                // result that arrives after this answer.
                purchaseRequestCode = -1;
                flagEndAsync();
                logDebug("Purchase finished, response: " + response);
                Purchase purchase = null;
                // Any response other than 0 is a failure that keeps the store's code. For example,
                // response 3 gives a failed result with response 3 and a null purchase.
                IabResult result = new IabResult(response, response == BILLING_RESPONSE_RESULT_OK
                        ? "Success." : "Purchase failed.");
                if (result.isSuccess()) {
                    try {
                        purchase = new Purchase(itemType, purchaseData);
                    } catch (JSONException e) {
                        // A success whose data cannot be parsed becomes IABHELPER_BAD_RESPONSE,
                        // and the purchase stays null.
                        result = new IabResult(IABHELPER_BAD_RESPONSE, "Bad purchase data.");
                    }
                }
                listener.onIabPurchaseFinished(result, purchase);
            }
        });
    }

    /**
     * True when the result belongs to the purchase flow in progress, whose answer comes from the
     * store.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the request code is compared; resultCode and data are not read, since the purchase
        // answer reaches onPurchaseAnswer instead.
        return requestCode == purchaseRequestCode;
    }

    public void endAsyncOperation() {
        // Releases the lock unconditionally, whatever operation holds it.
        flagEndAsync();
    }

    private void flagStartAsync(String operation) throws BillingException {
        if (asyncOperation != null) {
            // The message names both operations. For example, starting a purchase during a query
            // gives "Can't start launchPurchaseFlow because refresh inventory is in progress."
            throw new BillingException("Can't start " + operation + " because " + asyncOperation
                    + " is in progress.");
        }
        asyncOperation = operation;
    }

    private void flagEndAsync() {
        asyncOperation = null;
    }

    private void logDebug(String message) {
        if (debugLogging) {
            Log.d(TAG, message);
        }
    }

    /**
     * Thrown when an asynchronous operation is started while another one is still running.
     */
    public static class BillingException extends IabException {
        public BillingException(String message) {
            // Always passes -1 as the code to IabException.
            super(-1, message);
        }
    }

    public interface SetupFinishedListener {
        /**
         * May throw; startSetup catches the exception and logs it.
         */
        void onIabSetupFinished(IabResult result) throws BillingException;
    }

    public interface InventoryFinishedListener {
        /**
         * Receives the registry even when the result is a failure, possibly holding only part of
         * the purchases.
         */
        void onQueryInventoryFinished(IabResult result, AdRegistry inventory);
    }

    public interface PurchaseFinishedListener {
        /**
         * purchase is null whenever result is a failure and non-null on success.
         */
        void onIabPurchaseFinished(IabResult result, Purchase purchase);
    }
}
