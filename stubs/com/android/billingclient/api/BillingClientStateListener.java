package com.android.billingclient.api;

/**
 * STAND-IN for Google Play Billing (see BillingClient in stubs/): hears the connection state.
 */
public interface BillingClientStateListener {
    void onBillingSetupFinished(BillingResult result);

    void onBillingServiceDisconnected();
}
