package com.revenuecat.purchases;

/**
 * STAND-IN for RevenueCat (a subscription service that needs Google Play). It keeps the
 * configuration it is given; in observer mode it only watches purchases, and it sees none, so the
 * user stays unpaid.
 */
public class Purchases {
    private static Purchases sharedInstance;
    private static LogLevel logLevel = LogLevel.INFO;
    private final PurchasesConfiguration configuration;

    private Purchases(PurchasesConfiguration configuration) {
        this.configuration = configuration;
    }

    public static void setLogLevel(LogLevel level) {
        // Only stored here; nothing reads it, unlike RevenueCat, which filters its logging by this
        // level.
        logLevel = level;
    }

    public static synchronized Purchases configure(PurchasesConfiguration configuration) {
        sharedInstance = new Purchases(configuration);
        return sharedInstance;
    }
}
