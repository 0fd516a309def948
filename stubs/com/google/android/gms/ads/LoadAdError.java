package com.google.android.gms.ads;

/**
 * STAND-IN for Google Mobile Ads (see MobileAds in stubs/): why an ad did not load.
 */
public class LoadAdError extends AdError {
    public LoadAdError(int code, String message) {
        super(code, message);
    }

    static LoadAdError noFill() {
        return new LoadAdError(ERROR_CODE_NO_FILL, "No fill: the ad service is a stand-in");
    }
}
