package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * STAND-IN for Google Mobile Ads' banner view (see MobileAds in stubs/): it stays empty and
 * reports "no fill" for every load.
 */
public class AdView extends FrameLayout {
    private AdListener listener;

    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /** The listener in place when the answer comes hears it, as with the real view. */
    public void loadAd(AdRequest request) {
        post(new Runnable() {
            @Override
            public void run() {
                MobileAds.reportNoFill(listener);
            }
        });
    }

    public void destroy() {
        listener = null;
    }

    /**
     * Empty here, where the real banner pauses the extra processing tied to its ad.
     */
    public void pause() {
    }

    public void resume() {
    }
}
