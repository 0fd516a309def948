/*
 * Builds the application dependency graph by hand. A builder collects an AppModule and an
 * AppDependencies, then constructs an implementation that wires every provider once, from its
 * constructor. Providers backed by AppDependencies read from it on each get, while module-backed
 * ones come from module factory calls made during initialization. The API component is assembled
 * last from those providers and returned by apiComponent(). Because later providers are built from
 * earlier fields, the assignment order inside initialize must keep each dependency ahead of its
 * users.
 */
package app.di;

import android.app.Application;

import com.bumptech.glide.RequestManager;

import java.util.Map;

import config.NetworkConfig;

import checks.Preconditions;
import injection.Providers;

import app.di2.AppModule;
import app.di2.ClientModule;
import app.di2.ContextModule;
import app.di2.NetworkModule;

import api.ApiComponent;
import api.ApiComponentFactory;

import service.ApiService;
import service.ApiServiceModule;
import service.ConfigSource;
import service.EmptyCollections;
import service.HttpClientFactory;
import service.HttpClientModule;
import service.Repository;
import service.ResponseConverter;
import service.ResponseConverterModule;
import screen.ScreenSpec;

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
public final class DaggerAppComponent {
  // Each call returns a new builder with no state shared with earlier ones.
  public static AppComponentBuilder builder() {
    return new AppComponentBuilder();
  }

  public static final class AppComponentBuilder {
    /**
     * The only optional input; build fills it with a default NetworkModule when it is still null.
     */
    private NetworkModule networkModule;

    private AppModule appModule;

    private AppDependencies appDependencies;

    private AppComponentBuilder() {
    }

    /**
     * Null is rejected here at the call instead of at build, and calling again replaces the
     * earlier module.
     */
    public AppComponentBuilder appModule(AppModule appModule) {
      this.appModule = Preconditions.checkNotNull(appModule);
      return this;
    }

    public AppComponentBuilder appDependencies(AppDependencies appDependencies) {
      this.appDependencies = Preconditions.checkNotNull(appDependencies);
      return this;
    }

    /**
     * Both required inputs go through checkBuilderRequirement before anything is constructed, so a
     * graph is never built from a missing module or dependencies object.
     */
    public AppComponent build() {
      Preconditions.checkBuilderRequirement(appModule, AppModule.class);
      if (networkModule == null) {
        this.networkModule = new NetworkModule();
      }
      Preconditions.checkBuilderRequirement(appDependencies, AppDependencies.class);
      return new AppComponentImpl(appModule, networkModule, appDependencies);
    }
  }

  // Holds one provider per binding; all are assigned in initialize, which runs once from the
  // constructor and is not called again, so the fields keep their values afterwards.
  private static final class AppComponentImpl implements AppComponent {
    private final AppComponentImpl self = this;

    private Provider<NetworkConfig> networkConfigProvider;

    private Provider<Map<String, Provider<ScreenSpec>>> serviceMapProvider;

    private Provider<Application> applicationProvider;

    private Provider<HttpClientFactory> httpClientFactoryProvider;

    private Provider<RequestManager> requestManagerProvider;

    private Provider<ApiService> serviceProvider;

    private Provider<Repository> repositoryProvider;

    private Provider<ConfigSource> configProvider;

    private Provider<ResponseConverter> converterProvider;

    private Provider<ApiComponent> apiProvider;

    private AppComponentImpl(AppModule appModule, NetworkModule networkModuleParam,
        AppDependencies appDependenciesParam) {

      initialize(appModule, networkModuleParam, appDependenciesParam);

    }

    @SuppressWarnings("unchecked")
    private void initialize(final AppModule appModule, final NetworkModule networkModuleParam,
        final AppDependencies appDependenciesParam) {

      // Resolved immediately from appModule during construction, unlike the dependency-backed
      // providers below, which defer their lookups until get is called.
      this.networkConfigProvider = Providers.<NetworkConfig>provider(ContextModule.provideNetworkConfig(appModule));

      // Only wraps appDependencies; serviceMap() is not invoked until this provider's get runs.
      this.serviceMapProvider = new ServiceMapProvider(appDependenciesParam);

      this.applicationProvider = new ApplicationProvider(appDependenciesParam);

      this.httpClientFactoryProvider = Providers.<HttpClientFactory>provider(HttpClientModule.provideHttpClientFactory());

      // Reads applicationProvider and httpClientFactoryProvider, so both must be assigned above this line.
      this.requestManagerProvider = Providers.<RequestManager>provider(ClientModule.provideRequestManagerFactory(networkModuleParam, applicationProvider, httpClientFactoryProvider));

      // Depends on requestManagerProvider, which is assigned just above.
      this.serviceProvider = Providers.<ApiService>provider(ApiServiceModule.provideApiService(requestManagerProvider));

      this.repositoryProvider = new RepositoryProvider(appDependenciesParam);

      this.configProvider = new ConfigProvider(appDependenciesParam);

      this.converterProvider = Providers.<ResponseConverter>provider(ResponseConverterModule.provideResponseConverter());

      // Must stay last: it receives the network config, service map, service, repository,
      // application, config and converter providers plus two empty collections in fixed argument
      // positions, so any of those fields still unassigned here would be passed as null.
      this.apiProvider = Providers.<ApiComponent>provider(ApiComponentFactory.create(networkConfigProvider, serviceMapProvider, serviceProvider, EmptyCollections.empty(), EmptyCollections.empty(), repositoryProvider, applicationProvider, configProvider, converterProvider));

    }

    /**
     * Delegates to apiProvider on every call; whether repeated calls return the same instance
     * depends on the provider built in initialize.
     */
    @Override
    public ApiComponent apiComponent() {
      return apiProvider.get();
    }

    /**
     * This and the three adapters below each turn one AppDependencies accessor into a Provider,
     * calling the accessor again on every get and passing its result through
     * checkNotNullFromDependency to guard against a null from the dependency.
     */
    private static final class ServiceMapProvider implements Provider<Map<String, Provider<ScreenSpec>>> {
      private final AppDependencies appDependencies;

      ServiceMapProvider(AppDependencies appDependencies) {
        this.appDependencies = appDependencies;
      }

      @Override
      public Map<String, Provider<ScreenSpec>> get() {
        return Preconditions.checkNotNullFromDependency(appDependencies.serviceMap());
      }
    }

    private static final class ApplicationProvider implements Provider<Application> {
      private final AppDependencies appDependencies;

      ApplicationProvider(AppDependencies appDependencies) {
        this.appDependencies = appDependencies;
      }

      @Override
      public Application get() {
        return Preconditions.checkNotNullFromDependency(appDependencies.application());
      }
    }

    private static final class RepositoryProvider implements Provider<Repository> {
      private final AppDependencies appDependencies;

      RepositoryProvider(AppDependencies appDependencies) {
        this.appDependencies = appDependencies;
      }

      @Override
      public Repository get() {
        return Preconditions.checkNotNullFromDependency(appDependencies.repository());
      }
    }

    private static final class ConfigProvider implements Provider<ConfigSource> {
      private final AppDependencies appDependencies;

      ConfigProvider(AppDependencies appDependencies) {
        this.appDependencies = appDependencies;
      }

      @Override
      public ConfigSource get() {
        return Preconditions.checkNotNullFromDependency(appDependencies.config());
      }
    }
  }
}
