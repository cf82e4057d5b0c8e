/*
 * Dagger factory for PCivileManager, which AndroidModule builds from the application alone.
 */
package it.selsalix.informacittadino.ioc;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import it.selsalix.informacittadino.manager.PCivileManager;

public final class AndroidModule_ProvidePCivileManagerFactory implements Factory<PCivileManager> {
  private final AndroidModule module;

  public AndroidModule_ProvidePCivileManagerFactory(AndroidModule module) {
    this.module = module;
  }

  @Override
  public PCivileManager get() {
    // Calls providePCivileManager on every get and returns the same instance; null throws
    // NullPointerException.
    return Preconditions.checkNotNull(module.providePCivileManager(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<PCivileManager> create(AndroidModule module) {
    return new AndroidModule_ProvidePCivileManagerFactory(module);
  }
}
