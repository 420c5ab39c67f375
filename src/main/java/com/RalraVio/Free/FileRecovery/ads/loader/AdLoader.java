/*
 * Banners are built straight into their container, replacing whatever it held. Full-screen ads are
 * created, asked to load and kept in a static map keyed by ad unit id, so that a later show call
 * for the same unit can find them. Showing removes the ad from the map, so each stored ad is shown
 * at most once and the next show for that unit starts a fresh load.
 */
package com.RalraVio.Free.FileRecovery.ads.loader;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.HashMap;
import java.util.Map;

/**
 * Puts banners into their containers and keeps one loaded full-screen ad per ad unit.
 */
public final class AdLoader {
    /**
     * Shared by every caller for the life of the process. It holds at most one ad per unit, and a
     * later load for the same unit replaces the earlier entry.
     */
    private static final Map<String, InterstitialAd> interstitials = new HashMap<>();

    public static void loadBanner(Activity activity, ViewGroup container, String adUnitId, AdSize size) {
        // Clearing first keeps a single banner per container when this is called again for the
        // same container.
        container.removeAllViews();
        container.addView(new AdView(activity, size, adUnitId));
    }

    public static void loadInterstitial(Context context, String adUnitId) {
        InterstitialAd ad = new InterstitialAd(adUnitId);
        ad.loadAd();
        interstitials.put(adUnitId, ad);
    }

    /**
     * Shows the ad loaded for this unit, loading one first when there is none.
     */
    public static void showInterstitial(Context context, String adUnitId) {
        if (!interstitials.containsKey(adUnitId) || !interstitials.get(adUnitId).isLoaded()) {
            loadInterstitial(context, adUnitId);
        }
        // After the check above, the key is always present, so remove never returns null here.
        // Removing the ad means the next call for this unit loads a new one.
        interstitials.remove(adUnitId).show();
    }
}
