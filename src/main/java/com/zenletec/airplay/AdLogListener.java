/*
 * Receives ad lifecycle callbacks from the Google Mobile Ads SDK and writes one error-level log
 * line for each event under the tag "AdView". Each override runs the base AdListener behaviour
 * first, then logs, and changes no app state.
 */
package com.zenletec.airplay;

import android.util.Log;

import com.google.android.gms.ads.AdListener;

class AdLogListener extends AdListener {
    private final MainActivity activity;

    AdLogListener(final MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdClosed() {
        super.onAdClosed();
        Log.e("AdView", "onAdClosed--->");
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        super.onAdFailedToLoad(errorCode);
        // Only the numeric code is appended, so a code of 3 logs as errorCode--->3.
        Log.e("AdView", "errorCode--->" + errorCode);
    }

    @Override
    public void onAdLeftApplication() {
        super.onAdLeftApplication();
        Log.e("AdView", "onAdLeftApplication--->");
    }

    @Override
    public void onAdLoaded() {
        super.onAdLoaded();
        Log.e("AdView", "onAdLoaded--->");
    }

    @Override
    public void onAdOpened() {
        super.onAdOpened();
        Log.e("AdView", "onAdOpened--->");
    }
}
