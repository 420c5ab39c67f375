/*
 * Parses one purchase's JSON text at construction and keeps only four values: the item type passed
 * in by the caller and three values read from the JSON.
 */
package com.RalraVio.Free.FileRecovery.ads.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An owned purchase as the store reports it: its item type ("inapp" or "subs"), sku, developer
 * payload and whether the subscription renews.
 */
public class Purchase {
    private final String group;
    private final String sku;
    private final String developerPayload;
    private final boolean autoRenewing;

    public Purchase(String itemType, String purchaseData) throws JSONException {
        JSONObject json = new JSONObject(purchaseData);
        this.group = itemType;
        // productId is required: getString throws JSONException when it is missing, so the
        // constructor fails.
        this.sku = json.getString("productId");
        // These two fields are optional: a missing developerPayload becomes an empty string, and a
        // missing autoRenewing becomes false.
        this.developerPayload = json.optString("developerPayload");
        this.autoRenewing = json.optBoolean("autoRenewing");
    }

    public String getGroup() {
        return group;
    }

    public String getSku() {
        return sku;
    }

    public String getDeveloperPayload() {
        return developerPayload;
    }

    public boolean isAutoRenewing() {
        return autoRenewing;
    }
}
