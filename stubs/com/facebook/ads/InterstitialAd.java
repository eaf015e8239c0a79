package com.facebook.ads;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the second ad network's interstitial: ad services are not rebuilt here. It serves
 * no ad, so every load is logged and ends in the listener's onError.
 */
public final class InterstitialAd {
    private final String placementId;
    private InterstitialAdListener listener;

    public InterstitialAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        Log.i("Ads", "no ad served for placement " + placementId);
        if (listener != null) {
            listener.onError("No fill");
        }
    }

    public void show() {
    }
}
