/*
 * Wraps NetworkModule.requestManager in a provider. Every get() resolves the application and
 * client factory again and asks the module for a request manager.
 */
package app.di2;

import android.app.Application;

import com.bumptech.glide.RequestManager;

import inject.Provider;
import service.HttpClientFactory;

public final class ClientModule {
    private ClientModule() {
    }

    public static Provider<RequestManager> provideRequestManagerFactory(NetworkModule module,
            Provider<Application> application, Provider<HttpClientFactory> clients) {
        return () -> module.requestManager(application.get(), clients.get());
    }
}
