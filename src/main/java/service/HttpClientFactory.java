/*
 * Each call to create asks Glide for the request manager bound to the given context.
 */
package service;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

/**
 * Makes the request manager that loads over HTTP for a context.
 */
public final class HttpClientFactory {
    public RequestManager create(Context context) {
        return Glide.with(context);
    }
}
