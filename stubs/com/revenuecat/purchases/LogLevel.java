package com.revenuecat.purchases;

/**
 * STAND-IN for RevenueCat (a billing service; see Purchases in stubs/).
 */
public enum LogLevel {
    VERBOSE, DEBUG, INFO, WARN, ERROR
}
