/*
 * Provides the AppModule's NetworkConfig, passing it through Preconditions.checkNotNull on every
 * get().
 */
package app.di2;

import checks.Preconditions;
import config.NetworkConfig;
import inject.Provider;

public final class ContextModule {
    private ContextModule() {
    }

    public static Provider<NetworkConfig> provideNetworkConfig(AppModule module) {
        return () -> Preconditions.checkNotNull(module.getNetworkConfig());
    }
}
