/*
 * Supplies a ScreenSpec by fetching DisplayMetrics from the injected provider on each get() and
 * passing them to DisplayModule.firstScreenSpec. The result goes through
 * Preconditions.checkNotNull before it is returned. The static create and provideFirstScreenSpec
 * let a caller build the factory or get a spec without holding an instance.
 */
package app.di2;

import android.util.DisplayMetrics;

import checks.Preconditions;
import inject.Provider;
import screen.ScreenSpec;

public final class MetricsFirstFactory implements Provider<ScreenSpec> {
  private final DisplayModule displayModule;

  private final Provider<DisplayMetrics> metricsProvider;

  public MetricsFirstFactory(DisplayModule displayModule,
      Provider<DisplayMetrics> metricsProvider) {
    this.displayModule = displayModule;
    this.metricsProvider = metricsProvider;
  }

  public static MetricsFirstFactory create(DisplayModule displayModule,
      Provider<DisplayMetrics> metricsProvider) {
    return new MetricsFirstFactory(displayModule, metricsProvider);
  }

  public static ScreenSpec provideFirstScreenSpec(DisplayModule displayModule,
      DisplayMetrics metrics) {
    return Preconditions.checkNotNull(displayModule.firstScreenSpec(metrics));
  }

  @Override
  public ScreenSpec get() {
    // Nothing is cached, so each call asks the metrics provider again and builds a new spec from
    // whatever it returns.
    return provideFirstScreenSpec(displayModule, metricsProvider.get());
  }
}
