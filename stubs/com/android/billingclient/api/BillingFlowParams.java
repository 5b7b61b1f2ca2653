/*
 * Stand-in for the Google Play Billing client library, which no registry here serves. It answers
 * unpaid: the purchase history is empty unless a test records a purchase, and a purchase flow ends
 * without one.
 */
package com.android.billingclient.api;

public class BillingFlowParams {

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        public Builder setSku(String sku) {
            return this;
        }

        public Builder setType(String type) {
            return this;
        }

        public BillingFlowParams build() {
            return new BillingFlowParams();
        }
    }
}
