package com.google.android.gms.ads;

/**
 * STAND-IN for Google Mobile Ads (an ad service that needs Google Play; see MobileAds in stubs/):
 * why an ad did not load or show.
 */
public class AdError {
    /** The error code for "no ad to show". */
    public static final int ERROR_CODE_NO_FILL = 3;
    private final int code;
    private final String message;

    public AdError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "AdError " + code + ": " + message;
    }
}
