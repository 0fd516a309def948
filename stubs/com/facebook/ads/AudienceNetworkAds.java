package com.facebook.ads;

import android.content.Context;
import android.util.Log;

/**
 * STAND-IN for Meta Audience Network (an ad service): it logs that it was initialised and serves
 * no ads.
 */
public class AudienceNetworkAds {
    public static void initialize(Context context) {
        Log.i("AudienceNetworkAds", "initialised; no ads are served here");
    }
}
