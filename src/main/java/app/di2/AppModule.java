/*
 * Holds the NetworkConfig it was built with; ContextModule reads it through the package-private
 * getter.
 */
package app.di2;

import config.NetworkConfig;

/**
 * The app's own settings for the app component.
 */
public class AppModule {
    private final NetworkConfig networkConfig;

    public AppModule(NetworkConfig networkConfig) {
        this.networkConfig = networkConfig;
    }

    NetworkConfig getNetworkConfig() {
        return networkConfig;
    }
}
