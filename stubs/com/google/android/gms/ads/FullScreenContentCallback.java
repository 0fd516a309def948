package com.google.android.gms.ads;

/**
 * STAND-IN for Google Mobile Ads (see MobileAds in stubs/): hears what a shown interstitial does.
 */
public abstract class FullScreenContentCallback {
    public void onAdClicked() {
    }

    public void onAdDismissedFullScreenContent() {
    }

    public void onAdFailedToShowFullScreenContent(AdError error) {
    }

    public void onAdImpression() {
    }

    public void onAdShowedFullScreenContent() {
    }
}
