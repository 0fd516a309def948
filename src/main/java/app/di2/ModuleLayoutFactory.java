/*
 * Supplies the ScreenSpec held by the UiModule, checked with Preconditions.checkNotNull. The
 * module returns the spec it was constructed with, so each get() yields that same object.
 */
package app.di2;

import checks.Preconditions;
import inject.Provider;
import screen.ScreenSpec;

public final class ModuleLayoutFactory implements Provider<ScreenSpec> {
  private final UiModule module;

  public ModuleLayoutFactory(UiModule module) {
    this.module = module;
  }

  public static ModuleLayoutFactory create(UiModule module) {
    return new ModuleLayoutFactory(module);
  }

  public static ScreenSpec provideScreenSpec(UiModule module) {
    return Preconditions.checkNotNull(module.getScreenSpec());
  }

  @Override
  public ScreenSpec get() {
    return provideScreenSpec(module);
  }
}
