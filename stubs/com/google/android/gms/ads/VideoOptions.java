/*
 * Stand-in for Google Mobile Ads, which no registry here serves. Every ad loads at once as a plain
 * placeholder; an interstitial closes as soon as it is shown.
 */
package com.google.android.gms.ads;

public class VideoOptions {

    public static final class Builder {
        public Builder setStartMuted(boolean startMuted) {
            return this;
        }

        public VideoOptions build() {
            return new VideoOptions();
        }
    }
}
