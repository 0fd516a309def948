package com.android.billingclient.api;

/**
 * STAND-IN for Google Play Billing (see BillingClient in stubs/): the outcome of a billing call.
 */
public class BillingResult {
    /**
     * This stub holds only the code; the library's result also carries a debug message.
     */
    private final int responseCode;

    public BillingResult(int responseCode) {
        this.responseCode = responseCode;
    }

    public int getResponseCode() {
        return responseCode;
    }

    /** getResponseCode */
    public int b() {
        return responseCode;
    }
}
