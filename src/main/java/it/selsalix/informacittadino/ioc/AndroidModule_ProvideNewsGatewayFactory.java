/*
 * Supplies Dagger with the NewsGateway built once in AndroidModule, going through
 * provideNewsGateway on every get.
 */
package it.selsalix.informacittadino.ioc;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import it.selsalix.informacittadino.gateway.NewsGateway;

public final class AndroidModule_ProvideNewsGatewayFactory implements Factory<NewsGateway> {
  private final AndroidModule module;

  public AndroidModule_ProvideNewsGatewayFactory(AndroidModule module) {
    this.module = module;
  }

  @Override
  public NewsGateway get() {
    // Throws NullPointerException with this message if the provider ever returns null.
    return Preconditions.checkNotNull(module.provideNewsGateway(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<NewsGateway> create(AndroidModule module) {
    return new AndroidModule_ProvideNewsGatewayFactory(module);
  }
}
