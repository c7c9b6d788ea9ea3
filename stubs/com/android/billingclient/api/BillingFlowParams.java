// Stand-in for Play Billing's purchase flow parameters: the flow answers unpaid whatever they say.
package com.android.billingclient.api;

public class BillingFlowParams {

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        public Builder setSku(String sku) {
            return this;
        }

        public Builder setType(String type) {
            return this;
        }

        public Builder setAccountId(String accountId) {
            return this;
        }

        public BillingFlowParams build() {
            // Keeps none of the values given to the setters.
            return new BillingFlowParams();
        }
    }
}
