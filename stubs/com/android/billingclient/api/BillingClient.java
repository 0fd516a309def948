package com.android.billingclient.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * STAND-IN for Google Play Billing (purchases need Google Play and a Play account). The connection
 * always succeeds; the user owns nothing and there are no products, unless a test gives them with
 * {@link #givePurchase} and {@link #giveProducts}. Answers come on the main thread, as with the real
 * client. Method names are the ones the app calls (shortened ones included).
 */
public class BillingClient {
    private static final Map<String, List<Purchase>> givenPurchases = new HashMap<>();
    private static final List<ProductDetails> givenProducts = new ArrayList<>();

    private final PurchasesUpdatedListener listener;
    private int connectionState = ConnectionState.DISCONNECTED;

    public static final class ProductType {
        public static final String INAPP = "inapp";
        public static final String SUBS = "subs";
    }

    public static final class BillingResponseCode {
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int ITEM_UNAVAILABLE = 4;
    }

    public static final class ConnectionState {
        public static final int DISCONNECTED = 0;
        public static final int CONNECTING = 1;
        public static final int CONNECTED = 2;
        public static final int CLOSED = 3;
    }

    /** For tests only: the user owns this purchase of the given product type. */
    public static synchronized void givePurchase(String productType, Purchase purchase) {
        if (!givenPurchases.containsKey(productType)) {
            givenPurchases.put(productType, new ArrayList<Purchase>());
        }
        givenPurchases.get(productType).add(purchase);
    }

    /** For tests only: these subscription products are on sale. */
    public static synchronized void giveProducts(List<ProductDetails> products) {
        givenProducts.addAll(products);
    }

    /** For tests only: back to owning nothing and selling nothing. */
    public static synchronized void reset() {
        givenPurchases.clear();
        givenProducts.clear();
    }

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    /**
     * The context is ignored in this stub; the library's client uses it to bind to the Play
     * service.
     */
    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    /**
     * Unlike the library, whose setup can fail or later report a lost connection, this stub
     * connects at once with OK and never calls onBillingServiceDisconnected.
     */
    public void startConnection(final BillingClientStateListener stateListener) {
        connectionState = ConnectionState.CONNECTED;
        post(new Runnable() {
            @Override
            public void run() {
                stateListener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK));
            }
        });
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, final PurchasesResponseListener responseListener) {
        final List<Purchase> owned;
        synchronized (BillingClient.class) {
            List<Purchase> given = givenPurchases.get(params.productType);
            owned = given == null ? new ArrayList<Purchase>() : new ArrayList<>(given);
        }
        post(new Runnable() {
            @Override
            public void run() {
                responseListener.onQueryPurchasesResponse(new BillingResult(BillingResponseCode.OK), owned);
            }
        });
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params,
                                         final ProductDetailsResponseListener responseListener) {
        final List<ProductDetails> products = new ArrayList<>();
        synchronized (BillingClient.class) {
            for (ProductDetails product : givenProducts) {
                if (params.productIds.contains(product.getProductId())) {
                    products.add(product);
                }
            }
        }
        post(new Runnable() {
            @Override
            public void run() {
                responseListener.onProductDetailsResponse(new BillingResult(BillingResponseCode.OK), products);
            }
        });
    }

    /**
     * The purchase flow: it completes only for a product whose purchase a test gave; otherwise it
     * ends as if the user cancelled.
     */
    public BillingResult launchBillingFlow(android.app.Activity activity, BillingFlowParams params) {
        // The activity and offer token are ignored, and no purchase screen appears, unlike the
        // library's flow.
        final List<Purchase> bought = new ArrayList<>();
        synchronized (BillingClient.class) {
            for (List<Purchase> purchases : givenPurchases.values()) {
                for (Purchase purchase : purchases) {
                    if (purchase.d().contains(params.productDetails.getProductId())) {
                        bought.add(purchase);
                    }
                }
            }
        }
        final int code = bought.isEmpty() ? BillingResponseCode.USER_CANCELED : BillingResponseCode.OK;
        post(new Runnable() {
            @Override
            public void run() {
                listener.onPurchasesUpdated(new BillingResult(code), bought.isEmpty() ? null : bought);
            }
        });
        return new BillingResult(BillingResponseCode.OK);
    }

    public void endConnection() {
        connectionState = ConnectionState.CLOSED;
    }

    /** endConnection */
    public void c() {
        endConnection();
    }

    public int getConnectionState() {
        return connectionState;
    }

    /** getConnectionState */
    public int e() {
        return getConnectionState();
    }

    public static class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        /** enablePendingPurchases */
        public Builder b() {
            return enablePendingPurchases();
        }

        /**
         * No checks here; the library's build() throws IllegalArgumentException when no purchases
         * listener was set or pending purchases were not enabled.
         */
        public BillingClient build() {
            return new BillingClient(listener);
        }

        /** build */
        public BillingClient a() {
            return build();
        }
    }
}
