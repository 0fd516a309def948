/*
 * Lists what the application graph takes from outside: the application, screen spec providers by
 * key, a repository and a config source.
 */
package app.di;

import android.app.Application;

import java.util.Map;

import service.ConfigSource;
import service.Repository;
import screen.ScreenSpec;

import inject.Provider;

public interface AppDependencies {
    Application application();

    Map<String, Provider<ScreenSpec>> serviceMap();

    Repository repository();

    ConfigSource config();
}
