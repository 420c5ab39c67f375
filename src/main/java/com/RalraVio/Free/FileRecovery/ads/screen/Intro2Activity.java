/*
 * Shows an upsell screen whose buttons are wired only after the in-app billing helper reports what
 * the user already owns. onCreate opens the "image_recover" preferences and analytics, then calls
 * setupBilling, which starts the helper asynchronously. If setup succeeds, the inventory query
 * decides the path: an owned product only records is_ads=1, while no owned product records
 * is_ads=0 and enables cancel and buy controls. The buy control runs launchPurchase, and the
 * helper's result comes back through onActivityResult, which must forward it for the purchase
 * callback to fire. The product ids are read from the remote config held by BillingManager, which
 * must already be set.
 */
package com.RalraVio.Free.FileRecovery.ads.screen;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.RalraVio.Free.FileRecovery.R;
import com.RalraVio.Free.FileRecovery.activities.MainActivity;
import com.RalraVio.Free.FileRecovery.ads.util.AdRegistry;
import com.RalraVio.Free.FileRecovery.ads.util.BillingManager;
import com.RalraVio.Free.FileRecovery.ads.util.IabHelper;
import com.RalraVio.Free.FileRecovery.ads.util.IabResult;
import com.RalraVio.Free.FileRecovery.ads.util.Purchase;
import com.google.firebase.analytics.FirebaseAnalytics;

public class Intro2Activity extends AppCompatActivity{

    TextView cancelText;
    LinearLayout buttonLayout;

    /**
     * Stays null until setupBilling runs; launchPurchase and onActivityResult both return early
     * while it is null.
     */
    private IabHelper iabHelper;
    protected SharedPreferences prefs;
    /**
     * A single editor is shared by every callback; each write is followed by apply, so the value
     * is saved asynchronously.
     */
    protected SharedPreferences.Editor prefsEditor;
    protected FirebaseAnalytics analytics;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intro2);


        prefs = getSharedPreferences("image_recover", MODE_PRIVATE);
        prefsEditor = prefs.edit();

        analytics = FirebaseAnalytics.getInstance(this);

        // Setup finishes later on a callback, so the screen is already visible before its clicks
        // are wired.
        setupBilling();

    }


    private void setupBilling(){
        // Google Play license public key
        iabHelper = new IabHelper(this, "YOUR_BASE64_PUBLIC_KEY");
        iabHelper.startSetup(new IabHelper.SetupFinishedListener(){
            @Override
            public void onIabSetupFinished(IabResult result) throws IabHelper.BillingException {
                // A failed setup closes the screen without writing is_ads, so any earlier stored
                // value remains.
                if (!result.isFailure()){
                    iabHelper.queryInventoryAsync(new IabHelper.InventoryFinishedListener() {
                        @Override
                        public void onQueryInventoryFinished(IabResult result,
                                                  AdRegistry inventory) {

                            // Either of the two remote-config ids counts as owned; both keys are
                            // read fresh on every query.
                            if (inventory.hasAd(BillingManager.getInstance().getRemoteConfig().getString("key_free_inapp")) || inventory.hasAd(BillingManager.getInstance().getRemoteConfig().getString("key_week_inapp")) ) {
                                prefsEditor.putInt("is_ads", 1);
                                prefsEditor.apply();
                            } else {
                                prefsEditor.putInt("is_ads", 0);
                                prefsEditor.apply();

                                // The layout is inflated again before the lookups, so the views
                                // found below belong to this new hierarchy.
                                setContentView(R.layout.activity_intro2);
                                cancelText = (TextView) findViewById(R.id.text_cancel);
                                // Adds underlining while keeping the flags the view already had.
                                cancelText.setPaintFlags(cancelText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                                cancelText.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        // finish only schedules the close, so the analytics event
                                        // below is still logged.
                                        finish();
                                        Bundle bundle = new Bundle();
                                        bundle.putString("closeMain2", "clickCloseMain2");
                                        analytics.logEvent("ClickCloseMain2", bundle);
                                    }
                                });

                                buttonLayout = (LinearLayout) findViewById(R.id.lnButton);
                                buttonLayout.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {


                                        // A checked BillingException from the launch is only
                                        // printed, so a failed launch leaves the screen unchanged.
                                        try {
                                            launchPurchase();
                                        } catch (IabHelper.BillingException e) {
                                            e.printStackTrace();
                                        }


                                    }
                                });
                            }
                        }
                    });
                } else {
                    finish();
                }
            }
        });
    }



    private void launchPurchase() throws IabHelper.BillingException {
        if (iabHelper == null) return;
        try {
            // Request code 100 must be the same code that handleActivityResult later receives in
            // onActivityResult.
            iabHelper.launchPurchaseFlow(this, BillingManager.getInstance().getRemoteConfig().getString("key_free_inapp"), 100, new IabHelper.PurchaseFinishedListener() {
                @Override
                public void onIabPurchaseFinished(IabResult result,
                                            Purchase purchase) {
                    if(!result.isFailure()){
                        // Only the "key_free_inapp" id marks the purchase; any other returned id
                        // leaves everything unchanged.
                        if(purchase.getSku().equals(BillingManager.getInstance().getRemoteConfig().getString("key_free_inapp"))){
                            prefsEditor.putInt("is_ads", 1);
                            prefsEditor.apply();
                            // MainActivity is started before this screen finishes, so the user
                            // moves on rather than returning to the previous screen.
                            startActivity(new Intent(Intro2Activity.this, MainActivity.class));
                            finish();

                            Bundle bundle = new Bundle();
                            bundle.putString("buyYearSub2","buyYearSub2");
                            analytics.logEvent("buyYearSub2", bundle);

                        }
                    }else{
                        Bundle bundle = new Bundle();
                        bundle.putString("buyYearSub2Fail","buyYearSub2Fail");
                        analytics.logEvent("buyYearSub2Fail", bundle);
                    }
                }
            });

        } catch (IllegalStateException ex) {
            Toast.makeText(this, "Please retry in a few seconds.", Toast.LENGTH_SHORT).show();
            iabHelper.endAsyncOperation();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        if (iabHelper == null) return;

        // Pass on the activity result to the helper for handling
        if (!iabHelper.handleActivityResult(requestCode, resultCode, data)) {
            // not handled by the helper
            super.onActivityResult(requestCode, resultCode, data);
        }
    }


}
