/*
 * Makes a provider that builds a new ViewBinder on each get. It pulls a fresh screen spec,
 * inflater and router from their providers, in that order, every time.
 */
package views;

import android.view.LayoutInflater;

import inject.Provider;
import navigation.Router;
import screen.ScreenSpec;

public final class BinderFactory {
    private BinderFactory() {
    }

    public static Provider<ViewBinder> create(Provider<ScreenSpec> screenSpec, Provider<LayoutInflater> inflater,
            Provider<Router> router) {
        return () -> new ViewBinder(screenSpec.get(), inflater.get(), router.get());
    }
}
