package app.di2;

import android.app.Application;

import com.bumptech.glide.i_2;

import inject.Provider;
import service.HttpClientFactory;

public final class ClientModule {
    private ClientModule() {
    }

    public static Provider<i_2> provideRequestManagerFactory(NetworkModule module,
            Provider<Application> application, Provider<HttpClientFactory> clients) {
        return () -> module.requestManager(application.get(), clients.get());
    }
}
