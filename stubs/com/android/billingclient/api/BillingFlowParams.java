package com.android.billingclient.api;

/**
 * STAND-IN for Google Play Billing (see BillingClient in stubs/): the product and offer to buy.
 */
public class BillingFlowParams {
    final ProductDetails productDetails;
    final String offerToken;

    private BillingFlowParams(ProductDetails productDetails, String offerToken) {
        this.productDetails = productDetails;
        this.offerToken = offerToken;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private ProductDetails productDetails;
        private String offerToken;

        public Builder setProductDetails(ProductDetails productDetails) {
            this.productDetails = productDetails;
            return this;
        }

        public Builder setOfferToken(String offerToken) {
            this.offerToken = offerToken;
            return this;
        }

        /**
         * This stub's build checks nothing; the library's builder throws when no product is given.
         */
        public BillingFlowParams build() {
            return new BillingFlowParams(productDetails, offerToken);
        }
    }
}
