/*
 * Dagger factory for ProfileGateway, backed by the module method provideGateway.
 */
package it.selsalix.informacittadino.ioc;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import it.selsalix.informacittadino.gateway.ProfileGateway;

public final class AndroidModule_ProvideGatewayFactory implements Factory<ProfileGateway> {
  private final AndroidModule module;

  public AndroidModule_ProvideGatewayFactory(AndroidModule module) {
    this.module = module;
  }

  @Override
  public ProfileGateway get() {
    // Returns the module's single ProfileGateway; a null value throws NullPointerException with
    // this message.
    return Preconditions.checkNotNull(module.provideGateway(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<ProfileGateway> create(AndroidModule module) {
    return new AndroidModule_ProvideGatewayFactory(module);
  }
}
