/*
 * Stand-in for the ads SDK's full-screen ad (no ad network here): it loads at once and showing
 * it only logs.
 */
package com.google.android.gms.ads;

import android.util.Log;

public final class InterstitialAd {
    private final String adUnitId;
    private boolean loaded;

    public InterstitialAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void loadAd() {
        // The SDK's loadAd takes an AdRequest and completes asynchronously.
        loaded = true;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        Log.i("InterstitialAd", "shown: " + adUnitId);
        loaded = false;
    }
}
