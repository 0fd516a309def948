/*
 * Checks the dependency-injection components built from modules and dependencies. The first test
 * builds AppComponent from an AppModule and an AppDependencies, then checks that its ApiComponent
 * is cached and that every value in it is the instance the test supplied. The second test checks
 * how missing or null inputs fail, the third checks that ViewComponent's parts come from one
 * UiModule, and the last checks the two display-metrics factories. The dependencies helper counts
 * each application() call in a field that the first test checks.
 */
package app.di;

import android.app.Application;
import android.util.DisplayMetrics;

import com.bumptech.glide.Glide;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.Map;

import api.ApiComponent;
import app.di2.AppModule;
import app.di2.DisplayModule;
import app.di2.MetricsFirstFactory;
import app.di2.MetricsSecondFactory;
import app.di2.UiModule;
import config.NetworkConfig;
import inject.Provider;
import navigation.Router;
import screen.ScreenSpec;
import service.ConfigSource;
import service.Repository;
import views.Presenter;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class DaggerComponentsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * A 480x800 spec whose identity is traced through the "card" service-map entry and through
     * UiModule.
     */
    private final ScreenSpec spec = new ScreenSpec(480, 800);
    private final Repository repository = new Repository() {};
    private final ConfigSource config = new ConfigSource() {};
    /**
     * JUnit creates a new instance for each test, so this count starts at zero in every test.
     */
    private int applicationReads;

    /**
     * Passing null here lets the second test build a component whose application is null.
     */
    private AppDependencies dependencies(Application application) {
        return new AppDependencies() {
            public Application application() { applicationReads++; return application; }
            public Map<String, Provider<ScreenSpec>> serviceMap() { return Collections.singletonMap("card", () -> spec); }
            public Repository repository() { return repository; }
            public ConfigSource config() { return config; }
        };
    }

    @Test
    public void appComponentBuildsTheApiComponentOnceFromModulesAndDependencies() {
        NetworkConfig network = new NetworkConfig() {};
        AppComponent component = DaggerAppComponent.builder().appModule(new AppModule(network))
                .appDependencies(dependencies(app)).build();
        ApiComponent api = component.apiComponent();
        // A second call must return the same instance, so the component builds its ApiComponent
        // once.
        assertSame(api, component.apiComponent());
        assertEquals(2, applicationReads); // the request manager's and the component's, both only once
        assertSame(network, api.networkConfig);
        assertSame(spec, api.screenSpecs.get("card").get());
        assertSame(Glide.with(app), api.apiService.requestManager);
        assertSame(repository, api.repository);
        assertSame(app, api.application);
        assertSame(config, api.config);
        assertNotNull(api.converter);
        // No module adds entries to either set, so both must be empty.
        assertTrue(api.firstSet.isEmpty() && api.secondSet.isEmpty());
    }

    @Test
    public void missingModulesAndNullDependenciesAreRejected() {
        // build() checks that appDependencies was supplied and names the missing type in its
        // message.
        try {
            DaggerAppComponent.builder().appModule(new AppModule(new NetworkConfig() {})).build();
            fail();
        } catch (IllegalStateException expected) {
            assertTrue(expected.getMessage().contains("AppDependencies"));
        }
        // A null application is accepted at build time and only fails with a NullPointerException
        // once apiComponent() needs it.
        AppComponent component = DaggerAppComponent.builder().appModule(new AppModule(new NetworkConfig() {}))
                .appDependencies(dependencies(null)).build();
        try {
            component.apiComponent();
            fail();
        } catch (NullPointerException expected) {
        }
    }

    @Test
    public void viewComponentBuildsEachPartFromTheUiModule() {
        Router router = new Router() {};
        ViewComponent component = DaggerViewComponent.builder().viewModule(new UiModule(router, spec, app)).build();
        Presenter presenter = component.presenter();
        assertSame(presenter, component.presenter());
        assertSame(spec, presenter.screenSpec);
        assertSame(router, presenter.router);
        assertNotNull(presenter.inflater);
        assertSame(router, component.binder().router);
        assertSame(spec, component.viewHolder().screenSpec);
        // The adapter and the presenter must hold the same inflater instance, not two equal ones.
        assertSame(presenter.inflater, component.adapter().inflater);
    }

    @Test
    public void screenSpecsComeFromTheDisplayMetrics() {
        DisplayMetrics metrics = new DisplayMetrics();
        metrics.widthPixels = 800;
        metrics.heightPixels = 480;
        // The metrics are 800 wide by 480 high. The first factory swaps them into 480x800, while
        // the second keeps 800x480.
        ScreenSpec first = MetricsFirstFactory.create(new DisplayModule(), () -> metrics).get();
        ScreenSpec second = MetricsSecondFactory.create(new DisplayModule(), () -> metrics).get();
        assertEquals("480x800 800x480", first.widthPx + "x" + first.heightPx + " " + second.widthPx + "x" + second.heightPx);
    }
}
