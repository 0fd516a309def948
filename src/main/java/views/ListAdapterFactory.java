/*
 * Makes a provider that builds a new ListAdapter2 on each get. It asks the screen-spec, inflater
 * and router providers for a value every time.
 */
package views;

import android.view.LayoutInflater;

import inject.Provider;
import navigation.Router;
import screen.ScreenSpec;

public final class ListAdapterFactory {
    private ListAdapterFactory() {
    }

    public static Provider<ListAdapter2> create(Provider<ScreenSpec> screenSpec, Provider<LayoutInflater> inflater,
            Provider<Router> router) {
        return () -> new ListAdapter2(screenSpec.get(), inflater.get(), router.get());
    }
}
