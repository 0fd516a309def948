/*
 * Builds a provider that makes a new ApiService on every get and fetches a request manager from
 * the given provider each time.
 */
package service;

import com.bumptech.glide.RequestManager;

import inject.Provider;

public final class ApiServiceModule {
    private ApiServiceModule() {
    }

    public static Provider<ApiService> provideApiService(Provider<RequestManager> requestManager) {
        return () -> new ApiService(requestManager.get());
    }
}
