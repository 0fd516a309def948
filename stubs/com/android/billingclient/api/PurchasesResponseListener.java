package com.android.billingclient.api;

import java.util.List;

/**
 * STAND-IN for Google Play Billing (see BillingClient in stubs/): hears the owned purchases.
 */
public interface PurchasesResponseListener {
    void onQueryPurchasesResponse(BillingResult result, List<Purchase> purchases);
}
