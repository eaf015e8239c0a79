package com.google.android.gms.ads;

/**
 * Stand-in for the ad SDK's listener: every callback does nothing until overridden.
 */
public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdOpened() {
    }

    public void onAdLeftApplication() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdClosed() {
    }
}
