/*
 * Holds one sku, which getKey hands back unchanged as the product's key.
 */
package com.RalraVio.Free.FileRecovery.ads.util;

/**
 * The store's details of a product, keyed by its sku.
 */
public class AdInfo {
    private final String sku;

    public AdInfo(String sku) {
        this.sku = sku;
    }

    public String getKey() {
        return sku;
    }
}
