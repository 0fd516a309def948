package app.di2;

import android.app.Application;

import com.bumptech.glide.i_2;

import service.HttpClientFactory;

/**
 * Provides the request manager, one for the whole application.
 */
public class NetworkModule {
    i_2 requestManager(Application application, HttpClientFactory clients) {
        return clients.create(application);
    }
}
