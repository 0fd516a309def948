/*
 * Provides a new HttpClientFactory on every get through a constructor reference.
 */
package service;

import inject.Provider;

public final class HttpClientModule {
    private HttpClientModule() {
    }

    public static Provider<HttpClientFactory> provideHttpClientFactory() {
        return HttpClientFactory::new;
    }
}
