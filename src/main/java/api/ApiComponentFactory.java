/*
 * Turns nine separate providers into one provider of ApiComponent.
 */
package api;

import android.app.Application;

import java.util.Map;
import java.util.Set;

import config.NetworkConfig;
import inject.Provider;
import screen.ScreenSpec;
import service.ApiService;
import service.ConfigSource;
import service.Repository;
import service.ResponseConverter;

public final class ApiComponentFactory {
    private ApiComponentFactory() {
    }

    public static Provider<ApiComponent> create(Provider<NetworkConfig> networkConfig,
            Provider<Map<String, Provider<ScreenSpec>>> screenSpecs, Provider<ApiService> apiService,
            Provider<Set<Object>> firstSet, Provider<Set<Object>> secondSet, Provider<Repository> repository,
            Provider<Application> application, Provider<ConfigSource> config,
            Provider<ResponseConverter> converter) {
        // Nothing is cached: every get() on the returned provider calls each input provider's
        // get() once, in parameter order, and builds a new ApiComponent, so a provider that throws
        // stops the build at that point.
        return () -> new ApiComponent(networkConfig.get(), screenSpecs.get(), apiService.get(), firstSet.get(),
                secondSet.get(), repository.get(), application.get(), config.get(), converter.get());
    }
}
