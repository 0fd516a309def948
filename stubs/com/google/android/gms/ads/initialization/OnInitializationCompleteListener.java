package com.google.android.gms.ads.initialization;

/**
 * STAND-IN for Google Mobile Ads (see MobileAds in stubs/): called once the ad service is ready.
 */
public interface OnInitializationCompleteListener {
    void onInitializationComplete(Object initializationStatus);
}
