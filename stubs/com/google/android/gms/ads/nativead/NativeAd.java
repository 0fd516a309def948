package com.google.android.gms.ads.nativead;

import android.graphics.drawable.Drawable;

/**
 * STAND-IN for Google Mobile Ads' native ad (see MobileAds in stubs/). None is ever loaded, so
 * this only gives the app's code the shape it binds to.
 */
public abstract class NativeAd {
    /** destroy */
    public abstract void a();

    /** getBody */
    public abstract String b();

    /** getCallToAction */
    public abstract String c();

    /** getHeadline */
    public abstract String d();

    /** getIcon */
    public abstract Image e();

    public abstract static class Image {
        /** getDrawable */
        public abstract Drawable a();
    }

    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd ad);
    }
}
