package com.RalraVio.Free.FileRecovery;

import android.app.Application;

import com.RalraVio.Free.FileRecovery.ads.util.BillingManager;
import com.google.android.gms.c.c;
import com.google.android.gms.c.g;

public class App extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        com.google.firebase.d.a_2 mFirebaseRemoteConfig = com.google.firebase.d.a_2.a();
        BillingManager.getInstance().setBillingClient(mFirebaseRemoteConfig);
        mFirebaseRemoteConfig.a(R.xml.default_config);

        // cache expiration in seconds
        long cacheExpiration = 3600;

        mFirebaseRemoteConfig.a(cacheExpiration).a(new c<Void>() {
            @Override
            public void a(g<Void> task) {
                if (task.b()) {
                    BillingManager.getInstance().getBillingClient().b();
                }
            }
        });
    }
}
