/*
 * Holds, in public final fields, the nine parts the API layer needs: network settings, screen
 * specs keyed by string, the API service, two object sets, the repository, the application, the
 * config source and the response converter. ApiComponentFactory fills it, and it has no behaviour
 * of its own.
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

/**
 * The API layer's parts, as the app component builds them from its modules and the app's
 * dependencies.
 */
public final class ApiComponent {
    public final NetworkConfig networkConfig;
    public final Map<String, Provider<ScreenSpec>> screenSpecs;
    public final ApiService apiService;
    public final Set<Object> firstSet;
    public final Set<Object> secondSet;
    public final Repository repository;
    public final Application application;
    public final ConfigSource config;
    public final ResponseConverter converter;

    /**
     * Stores each argument as given, with no null check and no copy, so the map and sets stay the
     * very ones the providers handed over.
     */
    public ApiComponent(NetworkConfig networkConfig, Map<String, Provider<ScreenSpec>> screenSpecs,
            ApiService apiService, Set<Object> firstSet, Set<Object> secondSet, Repository repository,
            Application application, ConfigSource config, ResponseConverter converter) {
        this.networkConfig = networkConfig;
        this.screenSpecs = screenSpecs;
        this.apiService = apiService;
        this.firstSet = firstSet;
        this.secondSet = secondSet;
        this.repository = repository;
        this.application = application;
        this.config = config;
        this.converter = converter;
    }
}
