/*
 * Stand-in for Google Mobile Ads, which no registry here serves. Every ad loads at once as a plain
 * placeholder; an interstitial closes as soon as it is shown.
 */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdClosed() {
    }
}
