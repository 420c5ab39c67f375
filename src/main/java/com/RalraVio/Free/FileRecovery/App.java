/*
 * Sets up remote configuration at process start. The Firebase instance is handed to BillingManager
 * so other code can read it from there, and defaults come from an XML resource. A fetch allowing
 * cached values up to an hour old is started, and its values are activated only if it succeeds.
 */
package com.RalraVio.Free.FileRecovery;

import android.app.Application;

import com.RalraVio.Free.FileRecovery.ads.util.BillingManager;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

public class App extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        FirebaseRemoteConfig mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        BillingManager.getInstance().setRemoteConfig(mFirebaseRemoteConfig);
        mFirebaseRemoteConfig.setDefaults(R.xml.default_config);

        // cache expiration in seconds
        long cacheExpiration = 3600;

        mFirebaseRemoteConfig.fetch(cacheExpiration).addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(Task<Void> task) {
                if (task.isSuccessful()) {
                    // Activates through the BillingManager reference, which holds the same
                    // instance stored above.
                    BillingManager.getInstance().getRemoteConfig().activateFetched();
                }
            }
        });
    }
}
