package com.google.android.gms.ads;

/**
 * Stand-in for the ads SDK, which is not rebuilt: the ad events a listener can receive.
 */
public abstract class AdListener {
    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLeftApplication() {
    }

    public void onAdLoaded() {
    }

    public void onAdOpened() {
    }
}
