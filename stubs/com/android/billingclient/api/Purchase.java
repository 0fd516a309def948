package com.android.billingclient.api;

import java.util.Collections;
import java.util.List;

/**
 * STAND-IN for Google Play Billing (see BillingClient in stubs/): one purchase of one product.
 * Only a test makes one; the stand-in never sells anything itself.
 */
public class Purchase {
    private final String orderId;
    private final String productId;
    private final String purchaseToken;
    private final boolean autoRenewing;

    public Purchase(String orderId, String productId, String purchaseToken, boolean autoRenewing) {
        this.orderId = orderId;
        this.productId = productId;
        this.purchaseToken = purchaseToken;
        this.autoRenewing = autoRenewing;
    }

    /** getOrderId */
    public String a() {
        return orderId;
    }

    /** getProducts */
    public List<String> d() {
        // This stub always gives exactly one product; a library purchase can list several.
        return Collections.singletonList(productId);
    }

    /** getPurchaseToken */
    public String g() {
        return purchaseToken;
    }

    /** isAutoRenewing */
    public boolean j() {
        return autoRenewing;
    }
}
