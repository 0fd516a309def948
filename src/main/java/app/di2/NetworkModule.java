/*
 * Delegates request-manager creation to the HttpClientFactory, passing the application as the
 * context.
 */
package app.di2;

import android.app.Application;

import com.bumptech.glide.RequestManager;

import service.HttpClientFactory;

/**
 * Provides the request manager, one for the whole application.
 */
public class NetworkModule {
    RequestManager requestManager(Application application, HttpClientFactory clients) {
        return clients.create(application);
    }
}
