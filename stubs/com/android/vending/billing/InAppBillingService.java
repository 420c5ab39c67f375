/*
 * Stand-in for the Play Store's in-app billing service (no store runs here). It supports in-app
 * items and subscriptions, owns no purchase and answers every purchase unpaid, on the main thread
 * after the request returns, as a store does. Only a test's own call (own, sellPurchases) makes it
 * own or sell something.
 */
package com.android.vending.billing;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class InAppBillingService {
    public static final int RESULT_OK = 0;
    public static final int RESULT_USER_CANCELED = 1;

    public interface PurchaseCallback {
        void onPurchaseAnswer(int response, String purchaseData);
    }

    /** Purchase data (JSON) by sku, for each item type. */
    private static final Map<String, Map<String, String>> owned = new HashMap<>();
    private static boolean sells;

    public static boolean isBillingSupported(String itemType) {
        return itemType.equals("inapp") || itemType.equals("subs");
    }

    public static synchronized List<String> getPurchases(String itemType) {
        Map<String, String> purchases = owned.get(itemType);
        return purchases == null ? new ArrayList<String>() : new ArrayList<>(purchases.values());
    }

    public static void buy(final String sku, final String itemType, final List<String> oldSkus,
                           final String developerPayload, final PurchaseCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!sells) {
                    callback.onPurchaseAnswer(RESULT_USER_CANCELED, null);
                    return;
                }
                if (oldSkus != null && owned.containsKey(itemType)) {
                    owned.get(itemType).keySet().removeAll(oldSkus);
                }
                callback.onPurchaseAnswer(RESULT_OK, own(itemType, sku, developerPayload, itemType.equals("subs")));
            }
        });
    }

    /** For tests: the user owns this purchase from now on. Returns its purchase data. */
    public static synchronized String own(String itemType, String sku, String developerPayload, boolean autoRenewing) {
        try {
            String data = new JSONObject().put("productId", sku).put("developerPayload", developerPayload)
                    .put("autoRenewing", autoRenewing).toString();
            if (!owned.containsKey(itemType)) {
                owned.put(itemType, new HashMap<String, String>());
            }
            owned.get(itemType).put(sku, data);
            return data;
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** For tests: purchases go through (true) or are answered unpaid (false). */
    public static void sellPurchases(boolean sell) {
        sells = sell;
    }

    /** For tests: back to owning nothing and selling nothing. */
    public static synchronized void reset() {
        owned.clear();
        sells = false;
    }
}
