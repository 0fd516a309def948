package service;

import com.bumptech.glide.i_2;

import inject.Provider;

public final class ApiServiceModule {
    private ApiServiceModule() {
    }

    public static Provider<ApiService> provideApiService(Provider<i_2> requestManager) {
        return () -> new ApiService(requestManager.get());
    }
}
