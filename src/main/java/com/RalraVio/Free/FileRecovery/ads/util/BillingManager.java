package com.RalraVio.Free.FileRecovery.ads.util;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

public class BillingManager {
    private static BillingManager instance;

    public FirebaseRemoteConfig getBillingClient() {
        return billingClient;
    }

    public void setBillingClient(FirebaseRemoteConfig billingClient) {
        this.billingClient = billingClient;
    }

    private FirebaseRemoteConfig billingClient;

    private BillingManager() {

    }

    public static BillingManager getInstance() {
        if(instance == null) {
            instance = new BillingManager();
        }
        return instance;
    }
}
