/*
 * Stand-in for the Google Play Billing client library, which no registry here serves. It answers
 * unpaid: the purchase history is empty unless a test records a purchase, and a purchase flow ends
 * without one.
 */
package com.android.billingclient.api;

import java.util.List;

public interface PurchaseHistoryResponseListener {
    void onPurchaseHistoryResponse(int responseCode, List<Purchase> purchasesList);
}
