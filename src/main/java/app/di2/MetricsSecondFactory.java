/*
 * Supplies a ScreenSpec by fetching DisplayMetrics from the injected provider on each get() and
 * passing them to DisplayModule.secondScreenSpec. The result goes through
 * Preconditions.checkNotNull before it is returned. The static create and provideSecondScreenSpec
 * let a caller build the factory or get a spec without holding an instance.
 */
package app.di2;

import android.util.DisplayMetrics;

import checks.Preconditions;
import inject.Provider;
import screen.ScreenSpec;

public final class MetricsSecondFactory implements Provider<ScreenSpec> {
  private final DisplayModule displayModule;

  private final Provider<DisplayMetrics> metricsProvider;

  public MetricsSecondFactory(DisplayModule displayModule,
      Provider<DisplayMetrics> metricsProvider) {
    this.displayModule = displayModule;
    this.metricsProvider = metricsProvider;
  }

  public static MetricsSecondFactory create(DisplayModule displayModule,
      Provider<DisplayMetrics> metricsProvider) {
    return new MetricsSecondFactory(displayModule, metricsProvider);
  }

  public static ScreenSpec provideSecondScreenSpec(DisplayModule displayModule,
      DisplayMetrics metrics) {
    return Preconditions.checkNotNull(displayModule.secondScreenSpec(metrics));
  }

  @Override
  public ScreenSpec get() {
    // Nothing is cached, so each call asks the metrics provider again and builds a new spec from
    // whatever it returns.
    return provideSecondScreenSpec(displayModule, metricsProvider.get());
  }
}
