/*
 * Hands AndroidModule's InfoManager to Dagger; create wraps a module in a new factory.
 */
package it.selsalix.informacittadino.ioc;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import it.selsalix.informacittadino.manager.InfoManager;

public final class AndroidModule_ProvideInfoManagerFactory implements Factory<InfoManager> {
  private final AndroidModule module;

  public AndroidModule_ProvideInfoManagerFactory(AndroidModule module) {
    this.module = module;
  }

  @Override
  public InfoManager get() {
    // provideInfoManager returns a prebuilt field, so the same instance comes back each time; null
    // would throw NullPointerException.
    return Preconditions.checkNotNull(module.provideInfoManager(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<InfoManager> create(AndroidModule module) {
    return new AndroidModule_ProvideInfoManagerFactory(module);
  }
}
