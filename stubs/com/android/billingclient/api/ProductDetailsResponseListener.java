package com.android.billingclient.api;

import java.util.List;

/**
 * STAND-IN for Google Play Billing (see BillingClient in stubs/): hears the products on sale.
 */
public interface ProductDetailsResponseListener {
    void onProductDetailsResponse(BillingResult result, List<ProductDetails> products);
}
