/*
 * Stand-in for the Google Play Billing client library, which no registry here serves. It answers
 * unpaid: the purchase history is empty unless a test records a purchase, and a purchase flow ends
 * without one.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class BillingClient {

    public static final class SkuType {
        public static final String INAPP = "inapp";
    }

    public static final class BillingResponse {
        public static final int OK = 0;
        public static final int BILLING_UNAVAILABLE = 3;
    }

    private static final String PREFS = "billing_stand_in";

    private final Context context;
    private final PurchasesUpdatedListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private BillingClient(Context context, PurchasesUpdatedListener listener) {
        this.context = context.getApplicationContext();
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    /**
     * For tests only: records a bought item in this device's purchase history.
     */
    public static void recordPurchase(Context context, String skuType, String sku) {
        purchases(context).edit().putString(sku, skuType).apply();
    }

    public void startConnection(final BillingClientStateListener stateListener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                stateListener.onBillingSetupFinished(BillingResponse.OK);
            }
        });
    }

    public void endConnection() {
    }

    public void queryPurchaseHistoryAsync(final String skuType,
                                          final PurchaseHistoryResponseListener historyListener) {
        final List<Purchase> history = new ArrayList<>();
        // History is read from the app's own SharedPreferences file, which only recordPurchase
        // fills, not from Google Play as the real library does.
        for (Map.Entry<String, ?> entry : purchases(context).getAll().entrySet()) {
            if (skuType.equals(entry.getValue())) {
                history.add(new Purchase(entry.getKey()));
            }
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                historyListener.onPurchaseHistoryResponse(BillingResponse.OK, history);
            }
        });
    }

    /**
     * No payment can be made here: the flow ends at once, unpaid.
     */
    public int launchBillingFlow(Activity activity, BillingFlowParams params) {
        // Unlike the real library, which opens Google Play's purchase screen, this stub posts
        // BILLING_UNAVAILABLE with a null list to the listener and returns the same code.
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onPurchasesUpdated(BillingResponse.BILLING_UNAVAILABLE, null);
            }
        });
        return BillingResponse.BILLING_UNAVAILABLE;
    }

    private static SharedPreferences purchases(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static final class Builder {
        private final Context context;
        private PurchasesUpdatedListener listener;

        private Builder(Context context) {
            this.context = context;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            return new BillingClient(context, listener);
        }
    }
}
