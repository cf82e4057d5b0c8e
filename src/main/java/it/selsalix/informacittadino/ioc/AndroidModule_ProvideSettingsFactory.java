/*
 * Supplies Settings to the dependency graph: get delegates to AndroidModule.provideSettings and
 * rejects a null result with an exception carrying the given message.
 */
package it.selsalix.informacittadino.ioc;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import it.selsalix.informacittadino.settings.Settings;

public final class AndroidModule_ProvideSettingsFactory implements Factory<Settings> {
  private final AndroidModule module;

  public AndroidModule_ProvideSettingsFactory(AndroidModule module) {
    this.module = module;
  }

  @Override
  public Settings get() {
    return Preconditions.checkNotNull(module.provideSettings(), "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Static entry point equivalent to the constructor, typed as the Factory interface.
   */
  public static Factory<Settings> create(AndroidModule module) {
    return new AndroidModule_ProvideSettingsFactory(module);
  }
}
