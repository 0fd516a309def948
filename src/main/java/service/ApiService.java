/*
 * Holds the Glide RequestManager it is constructed with and exposes it as a public final field.
 */
package service;

import com.bumptech.glide.RequestManager;

/**
 * The API's requests, made through the app's request manager.
 */
public final class ApiService {
    public final RequestManager requestManager;

    public ApiService(RequestManager requestManager) {
        this.requestManager = requestManager;
    }
}
