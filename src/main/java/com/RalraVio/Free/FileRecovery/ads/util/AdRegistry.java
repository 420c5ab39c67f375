/*
 * Keeps two string-keyed lookup tables: AdInfo entries by their key and Purchase entries by SKU.
 * Package-private methods fill them, and public methods read only the Purchase table.
 */
package com.RalraVio.Free.FileRecovery.ads.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdRegistry {
    private Map<String, AdInfo> infoByKey = new HashMap<>();
    private Map<String, Purchase> adByKey = new HashMap<>();

    AdRegistry() {
    }

    void putInfo(AdInfo adInfo) {
        this.infoByKey.put(adInfo.getKey(), adInfo);
    }

    /**
     * A second Purchase with the same SKU replaces the earlier one.
     */
    void putAd(Purchase ad) {
        this.adByKey.put(ad.getSku(), ad);
    }

    public Purchase getAd(String key) {
        return this.adByKey.get(key);
    }

    public boolean hasAd(String name) {
        return this.adByKey.containsKey(name);
    }

    /**
     * Returns SKUs in HashMap iteration order, which is unspecified, and returns an empty list
     * when no Purchase matches.
     */
    List<String> getNamesByGroup(String group) {
        List<String> listName = new ArrayList<>();
        for (Purchase ad : this.adByKey.values()) {
            if (ad.getGroup().equals(group)) {
                listName.add(ad.getSku());
            }
        }
        return listName;
    }
}
