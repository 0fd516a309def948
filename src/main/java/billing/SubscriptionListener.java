/*
 * Callback for the purchase server's answer on one subscription: result carries the state code,
 * with tier, expiry time and SKU alongside.
 */
package billing;

/**
 * Hears the purchase server's answer on a subscription. States: -1 no purchase to check,
 * 0 no details, 1 active, 2 cancelled (still in its term), 3 payment pending, 4 expired or none,
 * 5 paused or on hold.
 */
public interface SubscriptionListener {
    void onSubscriptionStateChanged(int result, String tier, Long expiryTime, String sku);
}
