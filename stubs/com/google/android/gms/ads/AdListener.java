package com.google.android.gms.ads;

/**
 * STAND-IN for Google Mobile Ads (see MobileAds in stubs/): hears whether a banner or native ad
 * loaded.
 */
public abstract class AdListener {
    public void onAdFailedToLoad(LoadAdError error) {
    }

    public void onAdLoaded() {
    }
}
