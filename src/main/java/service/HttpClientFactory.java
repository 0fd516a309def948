package service;

import android.content.Context;

import com.bumptech.glide.i_2;

/**
 * Makes the request manager that loads over HTTP for a context.
 */
public final class HttpClientFactory {
    public i_2 create(Context context) {
        return new i_2(context);
    }
}
