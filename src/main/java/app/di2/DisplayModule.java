/*
 * Derives a ScreenSpec for each orientation from one DisplayMetrics by ordering its two sides.
 */
package app.di2;

import android.util.DisplayMetrics;

import screen.ScreenSpec;

/**
 * Screen specs from the display: the first upright (portrait), the second on its side (landscape).
 */
public class DisplayModule {
    /**
     * Independent of how the device is held: a 1920-by-1080 display gives (1080, 1920) here and
     * (1920, 1080) from secondScreenSpec.
     */
    ScreenSpec firstScreenSpec(DisplayMetrics metrics) {
        return new ScreenSpec(Math.min(metrics.widthPixels, metrics.heightPixels),
                Math.max(metrics.widthPixels, metrics.heightPixels));
    }

    ScreenSpec secondScreenSpec(DisplayMetrics metrics) {
        return new ScreenSpec(Math.max(metrics.widthPixels, metrics.heightPixels),
                Math.min(metrics.widthPixels, metrics.heightPixels));
    }
}
