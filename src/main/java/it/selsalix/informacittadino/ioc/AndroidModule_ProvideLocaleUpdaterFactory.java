/*
 * Dagger factory for the LocaleUpdater that AndroidModule also shares with the profile and news
 * gateways and two managers.
 */
package it.selsalix.informacittadino.ioc;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import it.selsalix.informacittadino.locale.LocaleUpdater;

public final class AndroidModule_ProvideLocaleUpdaterFactory implements Factory<LocaleUpdater> {
  private final AndroidModule module;

  public AndroidModule_ProvideLocaleUpdaterFactory(AndroidModule module) {
    this.module = module;
  }

  @Override
  public LocaleUpdater get() {
    // Null is refused with NullPointerException; otherwise the module's single instance is
    // returned.
    return Preconditions.checkNotNull(module.provideLocaleUpdater(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<LocaleUpdater> create(AndroidModule module) {
    return new AndroidModule_ProvideLocaleUpdaterFactory(module);
  }
}
