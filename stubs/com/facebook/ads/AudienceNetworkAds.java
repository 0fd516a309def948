package com.facebook.ads;

import android.content.Context;

/**
 * STAND-IN for Meta Audience Network (an ad service): it records that it was initialised and
 * serves no ads.
 */
public class AudienceNetworkAds {
    private static boolean initialized;

    public static void initialize(Context context) {
        initialized = true;
    }

    public static boolean isInitialized(Context context) {
        return initialized;
    }
}
