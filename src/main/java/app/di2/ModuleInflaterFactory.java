/*
 * Supplies a LayoutInflater by asking the UiModule for one on every get() and passing it through
 * Preconditions.checkNotNull. The static provideInflater does the same work without needing a
 * factory instance.
 */
package app.di2;

import android.view.LayoutInflater;

import checks.Preconditions;
import inject.Provider;

public final class ModuleInflaterFactory implements Provider<LayoutInflater> {
  private final UiModule module;

  public ModuleInflaterFactory(UiModule module) {
    this.module = module;
  }

  public static ModuleInflaterFactory create(UiModule module) {
    return new ModuleInflaterFactory(module);
  }

  public static LayoutInflater provideInflater(UiModule module) {
    return Preconditions.checkNotNull(module.getLayoutInflater());
  }

  @Override
  public LayoutInflater get() {
    return provideInflater(module);
  }
}
