package com.google.android.gms.ads;

/**
 * STAND-IN for Google Mobile Ads (see MobileAds in stubs/): a request for an ad.
 */
public class AdRequest {
    private AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
