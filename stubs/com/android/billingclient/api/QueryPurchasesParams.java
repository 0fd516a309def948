package com.android.billingclient.api;

/**
 * STAND-IN for Google Play Billing (see BillingClient in stubs/): which kind of owned purchases
 * to list ("inapp" or "subs").
 */
public class QueryPurchasesParams {
    final String productType;

    private QueryPurchasesParams(String productType) {
        this.productType = productType;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    /** newBuilder */
    public static Builder a() {
        return newBuilder();
    }

    public static class Builder {
        private String productType;

        public Builder setProductType(String productType) {
            this.productType = productType;
            return this;
        }

        public QueryPurchasesParams build() {
            return new QueryPurchasesParams(productType);
        }

        /** build */
        public QueryPurchasesParams a() {
            return build();
        }
    }
}
