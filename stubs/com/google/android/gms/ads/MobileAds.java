package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

/**
 * STAND-IN for Google Mobile Ads (an ad service that needs Google Play and an ad account). It
 * initialises at once and loads nothing: every banner, native and interstitial request reports
 * "no fill" on the main thread, as the real service does when it has no ad.
 */
public class MobileAds {
    private static boolean initialized;
    private static float appVolume = 1f;

    public static void initialize(Context context, final OnInitializationCompleteListener listener) {
        initialized = true;
        post(new Runnable() {
            @Override
            public void run() {
                // The status passed is null, where the real service hands over an
                // InitializationStatus object.
                listener.onInitializationComplete(null);
            }
        });
    }

    public static void setAppVolume(float volume) {
        appVolume = volume;
    }

    static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    /** Tells the listener that no ad came. */
    static void reportNoFill(final AdListener listener) {
        if (listener != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    listener.onAdFailedToLoad(LoadAdError.noFill());
                }
            });
        }
    }
}
