/*
 * The builder drops its Context argument, which RevenueCat's builder keeps for the SDK.
 */
package com.revenuecat.purchases;

import android.content.Context;

/**
 * STAND-IN for RevenueCat's configuration (see Purchases in stubs/).
 */
public class PurchasesConfiguration {
    final String apiKey;
    final String appUserID;
    final boolean observerMode;

    private PurchasesConfiguration(Builder builder) {
        this.apiKey = builder.apiKey;
        this.appUserID = builder.appUserID;
        this.observerMode = builder.observerMode;
    }

    public static class Builder {
        private final String apiKey;
        private String appUserID;
        private boolean observerMode;

        public Builder(Context context, String apiKey) {
            this.apiKey = apiKey;
        }

        public Builder appUserID(String appUserID) {
            this.appUserID = appUserID;
            return this;
        }

        public Builder observerMode(boolean observerMode) {
            this.observerMode = observerMode;
            return this;
        }

        public PurchasesConfiguration build() {
            return new PurchasesConfiguration(this);
        }
    }
}
