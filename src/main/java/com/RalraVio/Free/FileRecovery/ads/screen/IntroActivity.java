/*
 * Shows a first-launch subscription screen that offers a trial plan and a weekly plan, runs in-app
 * billing purchases for them, and sends the user on to StartActivity once they buy or dismiss the
 * screen. onCreate checks the remote "initSub" flag and the first-launch flag. If both allow the
 * screen, it wires the option views, sets up IabHelper, registers a purchases-updated receiver and
 * queries inventory. The inventory and purchase listeners write PAY_KEY as "FREE", "TRY" or "PAY",
 * broadcast a "pay" intent with a numeric mode, and update oldSku, purchased and purchasePending
 * before calling finishIfPurchased. CLICK_PAY_KEY records which button started a purchase, so the
 * purchase listener can log the matching outcome event.
 */
package com.RalraVio.Free.FileRecovery.ads.screen;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.RalraVio.Free.FileRecovery.R;
import com.RalraVio.Free.FileRecovery.activities.StartActivity;
import com.RalraVio.Free.FileRecovery.ads.callback.ClickCallback;
import com.RalraVio.Free.FileRecovery.ads.dialog.ExitDialog;
import com.RalraVio.Free.FileRecovery.ads.util.AdRegistry;
import com.RalraVio.Free.FileRecovery.ads.util.BillingManager;
import com.RalraVio.Free.FileRecovery.ads.util.FirstLaunchPrefs;
import com.RalraVio.Free.FileRecovery.ads.util.IabBroadcastReceiver;
import com.RalraVio.Free.FileRecovery.ads.util.IabHelper;
import com.RalraVio.Free.FileRecovery.ads.util.IabResult;
import com.RalraVio.Free.FileRecovery.ads.util.Purchase;
import com.RalraVio.Free.FileRecovery.utils.Preferences;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class IntroActivity extends AppCompatActivity implements View.OnClickListener, ClickCallback,
        IabBroadcastReceiver.Listener {
    /**
     * Starts at 0 and is set to 1 on the first failed purchase, so Intro2Activity is opened at
     * most once per instance of this activity.
     */
    private int step;
    private IabHelper billingHelper;
    private ExitDialog exitDialog;
    private FirebaseAnalytics analytics;
    private FirstLaunchPrefs firstLaunchPrefs;
    /**
     * SKU of the active subscription found by inventory or by a successful purchase; empty means
     * none, and a non-empty value that differs from the new SKU is passed to the billing flow as
     * the one to replace.
     */
    private String oldSku = "";

    /**
     * Holds the chosen SKU only while launchPurchaseFlow runs and is reset to empty afterwards.
     */
    private String currentSku = "";
    private int mode;
    /**
     * Becomes true once a purchase carrying DEVELOPER_PAYLOAD is seen; finishIfPurchased leaves
     * the screen only when this is set.
     */
    private boolean purchased;
    private boolean purchasePending;
    private IabBroadcastReceiver broadcastReceiver;
    private HashMap<Integer, View> viewCache;
    /**
     * Request codes handed to IabHelper with each flow, so that onActivityResult can route the
     * billing result back to purchaseListener.
     */
    private final int tryRequestCode = 10001;
    private final int payRequestCode = 1032;
    /**
     * Sent with every purchase and compared by acknowledgePurchase; a purchase whose payload
     * differs is not accepted as bought.
     */
    private static final String DEVELOPER_PAYLOAD = "bem";

    /**
     * Runs after queryInventoryAsync, which is called both from setup and from
     * onBroadcastReceived. The trial SKU is checked first, so if both subscriptions auto-renew the
     * trial is the one recorded.
     */
    private IabHelper.InventoryFinishedListener inventoryListener = new IabHelper.InventoryFinishedListener() {
        @Override
        public final void onQueryInventoryFinished(IabResult result, AdRegistry inventory) {
            if (IntroActivity.this.billingHelper == null) {
                return;
            }
            // A failed query leaves the user marked free and does not change oldSku or purchased.
            if (result.isFailure()) {
                Preferences.putStringPref(IntroActivity.this, Preferences.PAY_KEY, "FREE");
                return;
            }
            Purchase trialPurchase = inventory.getAd(BillingManager.getInstance().getRemoteConfig().getString("key_free_inapp"));
            Purchase weeklyPurchase = inventory.getAd(BillingManager.getInstance().getRemoteConfig().getString("key_week_inapp"));
            // Only auto-renewing purchases count, so a cancelled subscription still present in
            // inventory falls through to the free branch.
            if (trialPurchase != null && trialPurchase.isAutoRenewing()) {
                String freeSku = BillingManager.getInstance().getRemoteConfig().getString("key_free_inapp");
                IntroActivity.this.handlePurchase(trialPurchase, freeSku, "TRY", 1);
            } else if (weeklyPurchase != null && weeklyPurchase.isAutoRenewing()) {
                String weekSku = BillingManager.getInstance().getRemoteConfig().getString("key_week_inapp");
                IntroActivity.this.handlePurchase(weeklyPurchase, weekSku, "PAY", 2);
            } else {
                // Clearing oldSku means the next purchase flow passes no subscription to replace.
                IntroActivity.this.oldSku = "";
                IntroActivity.this.purchasePending = false;
                Preferences.putStringPref(IntroActivity.this, Preferences.PAY_KEY, "FREE");
            }

        }
    };

    /**
     * Called by IabHelper when a flow started in launchPurchaseFlow ends, reached through
     * onActivityResult.
     */
    private IabHelper.PurchaseFinishedListener purchaseListener = new IabHelper.PurchaseFinishedListener() {
        @Override
        public final void onIabPurchaseFinished(IabResult result, Purchase purchase) {
            if (IntroActivity.this.billingHelper == null) {
                return;
            }

            // The event logged depends on CLICK_PAY_KEY, which track or onClick store when the
            // purchase is started; only the dialog origin shows the exit dialog again here.
            if (result.isFailure()) {
                Preferences.putStringPref(IntroActivity.this, Preferences.PAY_KEY, "FREE");
                if (TextUtils.equals(Preferences.getStringPref(Preferences.CLICK_PAY_KEY, IntroActivity.this), "ClickTryDialog12")) {
                    IntroActivity.this.logEvent("dialog12_button_FAIL");
                    IntroActivity.this.exitDialog.show();
                } else if (TextUtils.equals(Preferences.getStringPref(Preferences.CLICK_PAY_KEY, IntroActivity.this), "ClickSubscripApp")) {
                    IntroActivity.this.logEvent("ClickSubscripApp_Fail");
                } else if (TextUtils.equals(Preferences.getStringPref(Preferences.CLICK_PAY_KEY, IntroActivity.this), "ClickTryApp")) {
                    IntroActivity.this.logEvent("ClickTryAppFail");
                }

                // Only the first failure opens Intro2Activity; this activity is not finished, so
                // it stays underneath.
                if (IntroActivity.this.getStep() == 0) {
                    IntroActivity.this.setStep(1);
                    Intent intro2Intent = new Intent(IntroActivity.this, Intro2Activity.class);
                    IntroActivity.this.startActivity(intro2Intent);
                }

            } else {
                // A purchase that arrives without the expected payload takes the else branch below
                // and is handled like a failure.
                if (IntroActivity.this.acknowledgePurchase(purchase)) {
                    // Only the two known subscription products are handled
                    if (!TextUtils.equals(purchase.getSku(), BillingManager.getInstance().getRemoteConfig().getString("key_free_inapp"))
                            && !TextUtils.equals(purchase.getSku(), BillingManager.getInstance().getRemoteConfig().getString("key_week_inapp"))) {
                        return;
                    }

                    // A trial bought from the exit dialog is logged under a different event name
                    // than one bought from the screen button; both broadcast pay mode 1.
                    if (TextUtils.equals(purchase.getSku(), BillingManager.getInstance().getRemoteConfig().getString("key_free_inapp"))) {
                        if (TextUtils.equals(Preferences.getStringPref(Preferences.CLICK_PAY_KEY, IntroActivity.this), "ClickTryDialog12")) {
                            IntroActivity.this.sendPaymentEvent(2123, "ClickTryDialog12Success", "TRY", 1);
                            Log.e("sdsdsd", "1");
                        } else {
                            IntroActivity.this.sendPaymentEvent(1002, "Sub11_TRY_SUCCESS", "TRY", 1);
                        }
                    }

                    if (TextUtils.equals(purchase.getSku(), BillingManager.getInstance().getRemoteConfig().getString("key_week_inapp"))) {
                        IntroActivity.this.sendPaymentEvent(10201, "Sub11_PAY_YEAR_SUCCESS", "PAY", 2);
                    }

                    // oldSku is set to the bought SKU so that a later purchase of the other plan
                    // replaces it; with purchased true, finishIfPurchased leaves for
                    // StartActivity.
                    IntroActivity.this.purchased = true;
                    IntroActivity.this.purchasePending = purchase.isAutoRenewing();
                    IntroActivity.this.oldSku = purchase.getSku();
                    IntroActivity.this.finishIfPurchased();
                } else {
                    // Unlike the result-failure branch, every known origin shows the exit dialog
                    // here and Intro2Activity is never opened.
                    Preferences.putStringPref(IntroActivity.this, Preferences.PAY_KEY, "FREE");
                    if (TextUtils.equals(Preferences.getStringPref(Preferences.CLICK_PAY_KEY, IntroActivity.this), "ClickTryDialog12")) {
                        IntroActivity.this.logEvent("dialog12_button_FAIL");
                        IntroActivity.this.exitDialog.show();
                    } else if (TextUtils.equals(Preferences.getStringPref(Preferences.CLICK_PAY_KEY, IntroActivity.this), "ClickSubscripApp")) {
                        IntroActivity.this.logEvent("ClickSubscripApp_Fail");
                        IntroActivity.this.exitDialog.show();
                    } else if (TextUtils.equals(Preferences.getStringPref(Preferences.CLICK_PAY_KEY, IntroActivity.this), "ClickTryApp")) {
                        IntroActivity.this.logEvent("ClickTryAppFail");
                        IntroActivity.this.exitDialog.show();
                    }

                }
            }
        }
    };

    /**
     * Lazily creates the map, then caches findViewById results by id. For example, the first call
     * for btnStart stores the view, and later calls skip the lookup. A null result is stored too,
     * but get returns null for it, so the lookup is simply repeated on the next call.
     */
    public View findCachedView(int viewId) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap<>();
        }

        View view = this.viewCache.get(viewId);
        if (view == null) {
            view = this.findViewById(viewId);
            this.viewCache.put(viewId, view);
        }

        return view;
    }

    /**
     * ClickCallback entry used by ExitDialog. A null event throws, and event names other than the
     * three below are ignored.
     */
    @Override
    public void track(String event) {
        if (event == null) {
            throw new NullPointerException();
        }

        if (TextUtils.equals(event, "ClickTryDialog12")) {
            String skuTry = BillingManager.getInstance().getRemoteConfig().getString("key_free_inapp");
            // CLICK_PAY_KEY is written after the flow is launched, and the purchase listener reads
            // it to choose the event it logs.
            this.launchPurchaseFlow("TRY", 2, event, skuTry, this.tryRequestCode);
            Preferences.putStringPref(this, Preferences.CLICK_PAY_KEY, event);
        } else if (TextUtils.equals(event, "ClickButtonExit")) {
            // Both exit paths mark the user free and set SCREEN_KEY; only "ClickButtonExit" also
            // broadcasts pay 0 through exitWithoutPurchase.
            Preferences.writeBoolean(Preferences.SCREEN_KEY, true, this);
            Preferences.putStringPref(this, Preferences.PAY_KEY, "FREE");
            this.exitWithoutPurchase();
        } else if (TextUtils.equals(event, "dialog_12_back")) {
            Preferences.writeBoolean(Preferences.SCREEN_KEY, true, this);
            Preferences.putStringPref(this, Preferences.PAY_KEY, "FREE");
            this.returnToStartActivity();
        }

    }

    /**
     * Leaves without buying: stores the free state, broadcasts pay 0 restricted to this app's
     * package, and opens StartActivity. TRAN_ADS_KEY is set only when mode equals 1.
     */
    private final void exitWithoutPurchase() {
        Preferences.putStringPref(this, Preferences.PAY_KEY, "FREE");
        Preferences.writeBoolean(Preferences.SCREEN_KEY, true, this);
        if (this.mode == 1) {
            Preferences.putStringPref(this, Preferences.TRAN_ADS_KEY, "yes");
        }

        Intent payIntent = (new Intent("pay")).putExtra("pay", 0);
        payIntent.setPackage(this.getPackageName());
        this.sendBroadcast(payIntent);
        this.returnToStartActivity();
    }

    /**
     * PAY_KEY, SCREEN_KEY and the click event are written before any billing call, so they are
     * recorded even when subscriptions are unsupported and no flow starts. PAY_KEY keeps payMode
     * until a listener overwrites it with "FREE".
     */
    private final void launchPurchaseFlow(String payMode, int planType, String eventName, String sku, int requestCode) {
        Preferences.putStringPref(this, Preferences.PAY_KEY, payMode);
        Preferences.writeBoolean(Preferences.SCREEN_KEY, true, this);
        this.logEvent(eventName);

        if (this.billingHelper.subscriptionsSupported()) {
            this.currentSku = sku;
            if (TextUtils.isEmpty(this.currentSku)) {
                this.currentSku = sku;
            }

            // A different active subscription is passed on as the one to replace
            List<String> oldSkus = null;
            // For example, with oldSku as the weekly SKU and a trial purchase, the list holds the
            // weekly SKU; buying the same SKU again, or having no oldSku, passes null.
            if (!TextUtils.isEmpty(this.oldSku) && !TextUtils.equals(this.oldSku, this.currentSku)) {
                oldSkus = new ArrayList<>();
                oldSkus.add(this.oldSku);
            }

            // A BillingException is swallowed, so a flow that fails to launch produces no listener
            // call; currentSku is cleared either way.
            try {
                if (this.billingHelper != null) {
                    this.billingHelper.launchPurchaseFlow(this, this.currentSku, "subs", oldSkus, requestCode, this.purchaseListener, DEVELOPER_PAYLOAD);
                }
            } catch (IabHelper.BillingException e) {
                // billing errors are ignored here
            }

            this.currentSku = "";
        }

    }

    /**
     * btnStart buys the trial and btnClick buys the weekly plan; the option rows only switch which
     * plan's selected row and buy button are visible.
     */
    @Override
    public void onClick(View view) {
        String sku;
        if (view != null && view.getId() == R.id.btnStart) {
            sku = BillingManager.getInstance().getRemoteConfig().getString("key_free_inapp");
            this.launchPurchaseFlow("TRY", 2, "ClickTryApp", sku, this.tryRequestCode);
            Preferences.putStringPref(this, Preferences.CLICK_PAY_KEY, "ClickTryApp");
        } else if (view != null && view.getId() == R.id.btnClick) {
            sku = BillingManager.getInstance().getRemoteConfig().getString("key_week_inapp");
            this.launchPurchaseFlow("PAY", 3, "ClickSubscripApp", sku, this.payRequestCode);
            Preferences.putStringPref(this, Preferences.CLICK_PAY_KEY, "ClickSubscripApp");
        } else {
            // Selecting the trial shows its selected row and btnStart, plus the unselected weekly
            // row so the user can switch back.
            if (view != null && view.getId() == R.id.lnFree3DayFree) {
                this.hideOptions();
                this.findCachedView(R.id.lnFree3DayTrue).setVisibility(View.VISIBLE);
                this.findCachedView(R.id.btnStart).setVisibility(View.VISIBLE);
                this.findCachedView(R.id.lnSubFalse).setVisibility(View.VISIBLE);
            } else if (view != null && view.getId() == R.id.lnSubFalse) {
                this.hideOptions();
                this.findCachedView(R.id.lnSubTrue).setVisibility(View.VISIBLE);
                this.findCachedView(R.id.btnClick).setVisibility(View.VISIBLE);
                this.findCachedView(R.id.lnFree3DayFree).setVisibility(View.VISIBLE);
            } else if (view != null && view.getId() == R.id.imgCancel) {
                this.logEvent("ClickButtonX");
                if (Preferences.getStringPref(Preferences.NO_KEY, this) != null) {
                    if (Preferences.getStringPref(Preferences.NO_KEY, this).equalsIgnoreCase("yes")) {
                        this.exitWithoutPurchase();
                        return;
                    }
                }

                this.exitDialog.show();
            }
        }

    }

    /**
     * Hides all six option views, so each branch in onClick then shows exactly the three it needs.
     */
    private final void hideOptions() {
        this.findCachedView(R.id.lnSubTrue).setVisibility(View.GONE);
        this.findCachedView(R.id.lnSubFalse).setVisibility(View.GONE);
        this.findCachedView(R.id.lnFree3DayFree).setVisibility(View.GONE);
        this.findCachedView(R.id.lnFree3DayTrue).setVisibility(View.GONE);
        this.findCachedView(R.id.btnStart).setVisibility(View.GONE);
        this.findCachedView(R.id.btnClick).setVisibility(View.GONE);
    }

    /**
     * Called by IabBroadcastReceiver on the purchases-updated broadcast; it re-queries inventory
     * so purchases made outside this screen update its state.
     */
    @Override
    public void onBroadcastReceived() {
        try {
            if (this.billingHelper != null) {
                this.billingHelper.queryInventoryAsync(this.inventoryListener);
            }
        } catch (IabHelper.BillingException e) {
            // billing errors are ignored here
        }

    }

    /**
     * True only for a non-null purchase whose developer payload equals DEVELOPER_PAYLOAD exactly.
     */
    private final boolean acknowledgePurchase(Purchase purchase) {
        return purchase != null && TextUtils.equals(purchase.getDeveloperPayload(), DEVELOPER_PAYLOAD);
    }

    // Back navigation is disabled on this screen
    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_intro);
        // With "initSub" false, none of the views, the dialog, analytics or billing are set up,
        // and the screen goes straight to StartActivity.
        boolean initSub = BillingManager.getInstance().getRemoteConfig().getBoolean("initSub");
        if (initSub) {
            this.exitDialog = new ExitDialog(this);
            this.exitDialog.setClickListener(this);
            // The close button stays hidden for the first ten seconds
            (new CountDownTimer(10000L, 1000L) {
                @Override
                public void onTick(long millisUntilFinished) {

                    IntroActivity.this.findCachedView(R.id.imgCancel).setVisibility(View.INVISIBLE);
                }

                @Override
                public void onFinish() {

                    IntroActivity.this.findCachedView(R.id.imgCancel).setVisibility(View.VISIBLE);
                }
            }).start();
            this.findCachedView(R.id.btnClick).setOnClickListener(this);
            this.findCachedView(R.id.lnFree3DayFree).setOnClickListener(this);
            this.findCachedView(R.id.lnFree3DayTrue).setOnClickListener(this);
            this.findCachedView(R.id.lnSubFalse).setOnClickListener(this);
            this.findCachedView(R.id.lnSubTrue).setOnClickListener(this);
            this.findCachedView(R.id.btnStart).setOnClickListener(this);
            this.findCachedView(R.id.imgCancel).setOnClickListener(this);
            this.analytics = FirebaseAnalytics.getInstance(this);
            // OLD_KEY and CLICK_KEY are reset to 0 every time the screen is created with "initSub"
            // on.
            Preferences.putIntPref(Preferences.OLD_KEY, 0, this);
            Preferences.putIntPref(Preferences.CLICK_KEY, 0, this);
            this.firstLaunchPrefs = new FirstLaunchPrefs(this);

            // returnToStartActivity already finishes the activity, but execution continues past
            // this block, so the billing setup below still starts.
            if (!this.firstLaunchPrefs.isFirstTimeLaunch()) {
                this.returnToStartActivity();
                this.finish();
            }

            this.billingHelper = new IabHelper(this, "YOUR_BASE64_ENCODED_PUBLIC_KEY");
            if (this.billingHelper != null) {
                this.billingHelper.enableDebugLogging(true);
            }

            if (this.billingHelper != null) {
                // Setup is asynchronous; only on success is the receiver registered and the first
                // inventory query made.
                this.billingHelper.startSetup(new IabHelper.SetupFinishedListener() {
                    @Override
                    public final void onIabSetupFinished(IabResult result) {
                        if (result.isSuccess() && (IntroActivity.this.billingHelper != null)) {
                            broadcastReceiver = new IabBroadcastReceiver(IntroActivity.this);

                            IntentFilter broadcastFilter = new IntentFilter("com.android.vending.billing.PURCHASES_UPDATED");
                            IntroActivity.this.registerReceiver(broadcastReceiver, broadcastFilter);

                            try {
                                if (billingHelper != null) {
                                    billingHelper.queryInventoryAsync(IntroActivity.this.inventoryListener);
                                }

                            } catch (IabHelper.BillingException e) {
                                // billing errors are ignored here
                            }
                        }
                    }
                });
            }

        } else {
            this.returnToStartActivity();
            this.finish();
        }

    }

    /**
     * Clearing the first-launch flag makes later launches skip this screen; firstLaunchPrefs is
     * null when "initSub" was off, so the flag is then left as it is.
     */
    private final void returnToStartActivity() {
        if (this.firstLaunchPrefs != null) {
            this.firstLaunchPrefs.setFirstTimeLaunch(false);
        }

        Intent startIntent = new Intent(this, StartActivity.class);
        this.startActivity(startIntent);
        this.finish();
    }

    /**
     * Used for a subscription found in inventory. purchased is true only when the payload matches,
     * so a subscription with another payload is still broadcast with its mode while the screen
     * stays open.
     */
    private final void handlePurchase(Purchase purchase, String sku, String payMode, int mode) {
        this.oldSku = sku;
        this.purchasePending = true;
        Preferences.putStringPref(this, Preferences.PAY_KEY, payMode);
        Preferences.putIntPref(Preferences.TRY_KEY, 0, this);
        this.purchased = purchase != null && acknowledgePurchase(purchase);
        Intent payIntent = (new Intent("pay")).putExtra("pay", mode);
        payIntent.setPackage(this.getPackageName());
        this.sendBroadcast(payIntent);
        this.finishIfPurchased();
    }

    /**
     * IabHelper consumes results that belong to its billing flow and calls purchaseListener; any
     * other result goes to the default handling.
     */
    @Override
    protected void onActivityResult(int requestCode, int responseCode, Intent data) {
        if (this.billingHelper == null) {
            return;
        }

        if (!this.billingHelper.handleActivityResult(requestCode, responseCode, data)) {
            super.onActivityResult(requestCode, responseCode, data);
        }

    }

    /**
     * Logs the event, stores the pay mode, resets TRY_KEY, and broadcasts the pay type within the
     * app (1 for the trial, 2 for the weekly plan).
     */
    private final void sendPaymentEvent(int eventCode, String eventName, String payMode, int payType) {
        this.logEvent(eventName);
        Preferences.putStringPref(this, Preferences.PAY_KEY, payMode);
        Preferences.putIntPref(Preferences.TRY_KEY, 0, this);
        Intent payIntent = (new Intent("pay")).putExtra("pay", payType);
        payIntent.setPackage(this.getPackageName());
        this.sendBroadcast(payIntent);
    }

    /**
     * The event name is used as the analytics event name and also as both the key and the value of
     * its single parameter.
     */
    private final void logEvent(String event) {
        Bundle params = new Bundle();
        params.putString(event, event);
        this.analytics.logEvent(event, params);
    }

    public final void setStep(int step) {
        this.step = step;
    }

    public final int getStep() {
        return this.step;
    }

    /**
     * Does nothing unless a purchase was accepted; otherwise it hands off to StartActivity.
     */
    private final void finishIfPurchased() {
        if (this.purchased) {
            this.returnToStartActivity();
            this.finish();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // The receiver is registered only during billing setup, so after onStop it stays
            // unregistered for the rest of this instance; the repeat call here throws and is
            // caught.
            this.unregisterReceiver(this.broadcastReceiver);
        } catch (Exception e) {
            // receiver was never registered or is already unregistered
        }

    }

    @Override
    protected void onStop() {
        super.onStop();
        try {
            // Also covers a receiver that was never registered because setup failed or "initSub"
            // was off, in which case the field is null.
            this.unregisterReceiver(this.broadcastReceiver);
        } catch (Exception e) {
            // receiver was never registered or is already unregistered
        }

    }
}
