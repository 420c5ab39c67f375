package com.RalraVio.Free.FileRecovery.ads.util;

public class BillingManager {
    private static BillingManager instance;

    public com.google.firebase.d.a_2 getBillingClient() {
        return billingClient;
    }

    public void setBillingClient(com.google.firebase.d.a_2 billingClient) {
        this.billingClient = billingClient;
    }

    private com.google.firebase.d.a_2 billingClient;

    private BillingManager() {

    }

    public static BillingManager getInstance() {
        if(instance == null) {
            instance = new BillingManager();
        }
        return instance;
    }
}
