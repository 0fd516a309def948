/*
 * Supplies the Router held by the UiModule, checked with Preconditions.checkNotNull. The module
 * returns the router it was built with, so each get() yields that same object.
 */
package app.di2;

import checks.Preconditions;
import inject.Provider;
import navigation.Router;

public final class ModuleRouterFactory implements Provider<Router> {
  private final UiModule module;

  public ModuleRouterFactory(UiModule module) {
    this.module = module;
  }

  public static ModuleRouterFactory create(UiModule module) {
    return new ModuleRouterFactory(module);
  }

  public static Router provideRouter(UiModule module) {
    return Preconditions.checkNotNull(module.getRouter());
  }

  @Override
  public Router get() {
    return provideRouter(module);
  }
}
