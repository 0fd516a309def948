package com.android.billingclient.api;

import java.util.List;

/**
 * STAND-IN for Google Play Billing (see BillingClient in stubs/): hears purchases made in a
 * purchase flow.
 */
public interface PurchasesUpdatedListener {
    void onPurchasesUpdated(BillingResult result, List<Purchase> purchases);
}
