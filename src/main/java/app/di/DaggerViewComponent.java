/*
 * Builds the view-layer graph from a single UiModule. The builder requires that module, and the
 * implementation derives screen spec, layout inflater and router providers from it. Presenter,
 * view holder, list adapter and binder are each produced by their own factory, fed with those same
 * three providers, and the four accessors call get on the matching provider. The three shared
 * providers must be assigned before the four that consume them.
 */
package app.di;

import android.view.LayoutInflater;

import app.di2.ModuleInflaterFactory;
import app.di2.ModuleLayoutFactory;
import app.di2.ModuleRouterFactory;
import app.di2.UiModule;

import navigation.Router;

import checks.Preconditions;
import injection.Providers;

import screen.ScreenSpec;

import views.BinderFactory;
import views.ListAdapter2;
import views.ListAdapterFactory;
import views.Presenter;
import views.PresenterFactory;
import views.ViewBinder;
import views.ViewHolder;
import views.ViewHolderFactory;

import inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava",
    "cast",
    "deprecation",
    "nullness:initialization.field.uninitialized"
})
public final class DaggerViewComponent {
  public static ViewComponentBuilder builder() {
    return new ViewComponentBuilder();
  }

  public static final class ViewComponentBuilder {
    private UiModule viewModule;

    private ViewComponentBuilder() {
    }

    /**
     * Null is rejected here, and a second call replaces the previous module.
     */
    public ViewComponentBuilder viewModule(UiModule viewModule) {
      this.viewModule = Preconditions.checkNotNull(viewModule);
      return this;
    }

    /**
     * Every binding derives from viewModule, so build refuses to proceed through
     * checkBuilderRequirement when it was never set.
     */
    public ViewComponent build() {
      Preconditions.checkBuilderRequirement(viewModule, UiModule.class);
      return new ViewComponentImpl(viewModule);
    }
  }

  private static final class ViewComponentImpl implements ViewComponent {
    private final ViewComponentImpl self = this;

    private Provider<ScreenSpec> screenSpecProvider;

    private Provider<LayoutInflater> layoutInflaterProvider;

    private Provider<Router> routerProvider;

    private Provider<Presenter> presenterProvider;

    private Provider<ViewHolder> viewHolderProvider;

    private Provider<ListAdapter2> listAdapterProvider;

    private Provider<ViewBinder> binderProvider;

    /**
     * Wiring happens once here; the accessors afterwards only read the provider fields.
     */
    private ViewComponentImpl(UiModule viewModule) {

      initialize(viewModule);

    }

    @SuppressWarnings("unchecked")
    private void initialize(final UiModule viewModule) {

      this.screenSpecProvider = Providers.<ScreenSpec>provider(ModuleLayoutFactory.create(viewModule));

      this.layoutInflaterProvider = Providers.<LayoutInflater>provider(ModuleInflaterFactory.create(viewModule));

      // Not cached: a new router is created on each request
      this.routerProvider = ModuleRouterFactory.create(viewModule);

      // All four consumer factories below receive the same three provider instances, so they share
      // one screen spec and inflater source, while each router lookup goes to ModuleRouterFactory
      // directly.
      this.presenterProvider = Providers.<Presenter>provider(PresenterFactory.create(screenSpecProvider, layoutInflaterProvider, routerProvider));

      this.viewHolderProvider = Providers.<ViewHolder>provider(ViewHolderFactory.create(screenSpecProvider, layoutInflaterProvider, routerProvider));

      this.listAdapterProvider = Providers.<ListAdapter2>provider(ListAdapterFactory.create(screenSpecProvider, layoutInflaterProvider, routerProvider));

      this.binderProvider = Providers.<ViewBinder>provider(BinderFactory.create(screenSpecProvider, layoutInflaterProvider, routerProvider));

    }

    @Override
    public Presenter presenter() {
      return presenterProvider.get();
    }

    @Override
    public ViewHolder viewHolder() {
      return viewHolderProvider.get();
    }

    @Override
    public ListAdapter2 adapter() {
      return listAdapterProvider.get();
    }

    @Override
    public ViewBinder binder() {
      return binderProvider.get();
    }
  }
}
