package com.facebook.ads;

/**
 * Stand-in for the second ad network's interstitial listener.
 */
public interface InterstitialAdListener {
    void onAdLoaded();

    void onError(String message);
}
