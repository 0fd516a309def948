/*
 * Makes a provider that builds a new Presenter on each get. It pulls a fresh screen spec, inflater
 * and router from their providers each time.
 */
package views;

import android.view.LayoutInflater;

import inject.Provider;
import navigation.Router;
import screen.ScreenSpec;

public final class PresenterFactory {
    private PresenterFactory() {
    }

    public static Provider<Presenter> create(Provider<ScreenSpec> screenSpec, Provider<LayoutInflater> inflater,
            Provider<Router> router) {
        return () -> new Presenter(screenSpec.get(), inflater.get(), router.get());
    }
}
