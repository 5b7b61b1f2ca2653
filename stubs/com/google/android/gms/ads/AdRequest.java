/*
 * Stand-in for Google Mobile Ads, which no registry here serves. Every ad loads at once as a plain
 * placeholder; an interstitial closes as soon as it is shown.
 */
package com.google.android.gms.ads;

public class AdRequest {

    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
