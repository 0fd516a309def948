/*
 * Makes a provider that builds a new ViewHolder on each get. It pulls a fresh screen spec,
 * inflater and router from their providers, in that order, every time.
 */
package views;

import android.view.LayoutInflater;

import inject.Provider;
import navigation.Router;
import screen.ScreenSpec;

public final class ViewHolderFactory {
    private ViewHolderFactory() {
    }

    public static Provider<ViewHolder> create(Provider<ScreenSpec> screenSpec, Provider<LayoutInflater> inflater,
            Provider<Router> router) {
        return () -> new ViewHolder(screenSpec.get(), inflater.get(), router.get());
    }
}
