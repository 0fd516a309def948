/*
 * Builder keeps plain product id strings, while Play Billing's builder takes Product entries
 * through setProductList.
 */
package com.android.billingclient.api;

import java.util.List;

/**
 * STAND-IN for Google Play Billing (see BillingClient in stubs/): which products to look up.
 */
public class QueryProductDetailsParams {
    final List<String> productIds;

    private QueryProductDetailsParams(List<String> productIds) {
        this.productIds = productIds;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private List<String> productIds;

        public Builder setProductIds(List<String> productIds) {
            this.productIds = productIds;
            return this;
        }

        public QueryProductDetailsParams build() {
            return new QueryProductDetailsParams(productIds);
        }
    }
}
