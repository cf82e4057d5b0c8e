/*
 * Dagger factory for CustomerInfoManager, which AndroidModule also passes into ActionFactory at
 * construction, so both use one instance.
 */
package it.selsalix.informacittadino.ioc;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import it.selsalix.informacittadino.manager.CustomerInfoManager;

public final class AndroidModule_ProvideCustomerInfoManagerFactory
    implements Factory<CustomerInfoManager> {
  private final AndroidModule module;

  public AndroidModule_ProvideCustomerInfoManagerFactory(AndroidModule module) {
    this.module = module;
  }

  @Override
  public CustomerInfoManager get() {
    // A null from provideCustomerInfoManager raises NullPointerException here instead of being
    // injected.
    return Preconditions.checkNotNull(module.provideCustomerInfoManager(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<CustomerInfoManager> create(AndroidModule module) {
    return new AndroidModule_ProvideCustomerInfoManagerFactory(module);
  }
}
