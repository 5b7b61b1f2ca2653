/*
 * Shows a native express ad in a given view only for users who have not bought the off_ads item.
 * check asks a new BillingManager for the in-app purchase history; only when the reply is OK, with
 * a non-null list lacking that item, does it call showAds. showAds sets muted video playback, adds
 * a listener that shows the view on load and hides it on failure, and loads a default ad request.
 * When the history query fails or returns a null list, no ad is requested and the view keeps
 * whatever visibility it had.
 */
package com.fendetec.app.util;

import android.app.Activity;
import android.view.View;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryResponseListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.NativeExpressAdView;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.fendetec.app.billing.BillingManager;

import java.util.List;

public class NativeExpressAds {

    private static void showAds(NativeExpressAdView nativeExpressAdView) {
        VideoOptions videoOptions = new VideoOptions.Builder()
                .setStartMuted(true)
                .build();
        nativeExpressAdView.setVideoOptions(videoOptions);
        // The video lifecycle callback only calls its superclass, so the end of a video triggers
        // nothing here.
        nativeExpressAdView.getVideoController().setVideoLifecycleCallbacks(
                new VideoController.VideoLifecycleCallbacks() {
                    @Override
                    public void onVideoEnd() {
                        super.onVideoEnd();
                    }
                }
        );
        nativeExpressAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                // Visibility changes only in these two callbacks, so the view keeps its layout
                // visibility until the ad loads or fails.
                nativeExpressAdView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                nativeExpressAdView.setVisibility(View.GONE);
            }
        });

        AdRequest request = new AdRequest.Builder().build();
        nativeExpressAdView.loadAd(request);
    }

    public static void check(final NativeExpressAdView nativeExpressAdView, Activity activity) {
        // The purchase history arrives later through the listener, so showAds runs asynchronously,
        // if at all.
        final BillingManager billingManager = new BillingManager(activity);
        billingManager.queryPurchaseHistoryAsync(BillingClient.SkuType.INAPP,
                new PurchaseHistoryResponseListener() {
                    @Override
                    public void onPurchaseHistoryResponse(int responseCode, List<Purchase> purchasesList) {
                        if (responseCode == BillingClient.BillingResponse.OK
                                && purchasesList != null) {
                            // off_ads is the product id searched for in the history list.
                            if (!billingManager.isPurchased(purchasesList, "off_ads"))
                                showAds(nativeExpressAdView);
                        }
                    }
                });
    }
}
