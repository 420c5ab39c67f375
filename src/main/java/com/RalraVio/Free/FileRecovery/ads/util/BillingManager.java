/*
 * Holds the single shared FirebaseRemoteConfig that billing screens read product ids from; it must
 * be set before those reads.
 */
package com.RalraVio.Free.FileRecovery.ads.util;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

public class BillingManager {
    private static BillingManager instance;

    public FirebaseRemoteConfig getRemoteConfig() {
        return remoteConfig;
    }

    public void setRemoteConfig(FirebaseRemoteConfig remoteConfig) {
        this.remoteConfig = remoteConfig;
    }

    private FirebaseRemoteConfig remoteConfig;

    private BillingManager() {

    }

    /**
     * Lazy creation: the first call builds the instance, and later calls return the same object.
     */
    public static BillingManager getInstance() {
        if(instance == null) {
            instance = new BillingManager();
        }
        return instance;
    }
}
