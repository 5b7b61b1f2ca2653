package com.fendetec.app.billing;

import android.app.Activity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Connects to the billing service and runs requests once it is connected; requests made before
 * that wait for the connection.
 */
public class BillingManager implements PurchasesUpdatedListener {

    private final Activity mActivity;
    private final BillingClient mBillingClient;
    private final List<Runnable> mPendingRequests = new ArrayList<>();
    private boolean mConnected;

    public BillingManager(Activity activity) {
        mActivity = activity;
        mBillingClient = BillingClient.newBuilder(activity).setListener(this).build();
        mBillingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(int responseCode) {
                if (responseCode == BillingClient.BillingResponse.OK) {
                    mConnected = true;
                    for (Runnable request : mPendingRequests) {
                        request.run();
                    }
                    mPendingRequests.clear();
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                mConnected = false;
            }
        });
    }

    public void queryPurchaseHistoryAsync(final String skuType,
                                          final PurchaseHistoryResponseListener listener) {
        execute(new Runnable() {
            @Override
            public void run() {
                mBillingClient.queryPurchaseHistoryAsync(skuType, listener);
            }
        });
    }

    public boolean isPurchased(List<Purchase> purchases, String sku) {
        for (Purchase purchase : purchases) {
            if (sku.equals(purchase.getSku())) {
                return true;
            }
        }
        return false;
    }

    public void startPurchaseFlow(final String sku, final String skuType) {
        execute(new Runnable() {
            @Override
            public void run() {
                BillingFlowParams params = BillingFlowParams.newBuilder()
                        .setSku(sku)
                        .setType(skuType)
                        .build();
                mBillingClient.launchBillingFlow(mActivity, params);
            }
        });
    }

    public void destroy() {
        mBillingClient.endConnection();
    }

    /**
     * A bought item shows in the purchase history, which NativeExpressAds reads on the next start.
     */
    @Override
    public void onPurchasesUpdated(int responseCode, List<Purchase> purchases) {
    }

    private void execute(Runnable request) {
        if (mConnected) {
            request.run();
        } else {
            mPendingRequests.add(request);
        }
    }
}
