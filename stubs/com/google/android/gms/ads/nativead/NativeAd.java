package com.google.android.gms.ads.nativead;

import android.graphics.drawable.Drawable;

/**
 * STAND-IN for Google Mobile Ads' native ad (see MobileAds in stubs/). None is ever loaded, so
 * this only gives the app's code the shape it binds to.
 */
public abstract class NativeAd {
    public abstract void destroy();

    public abstract String getBody();

    public abstract String getCallToAction();

    public abstract String getHeadline();

    public abstract Image getIcon();

    public abstract static class Image {
        public abstract Drawable getDrawable();
    }

    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd ad);
    }
}
