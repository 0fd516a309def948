package com.bumptech.glide;

import android.content.Context;

/**
 * STAND-IN for Glide's request manager under its shrunk name i_2 (no published artifact has this
 * name): the app's dependency wiring only builds one for the application and hands it on, so it
 * keeps its context and loads nothing.
 */
public class i_2 {
    public final Context context;

    public i_2(Context context) {
        this.context = context;
    }
}
