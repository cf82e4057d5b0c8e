/*
 * Gives Dagger the PushNotifierGateway held by AndroidModule, reached through
 * provideNotifierGateway; that gateway shares the module's single JsonClient.
 */
package it.selsalix.informacittadino.ioc;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import it.selsalix.informacittadino.gateway.PushNotifierGateway;

public final class AndroidModule_ProvideNotifierGatewayFactory
    implements Factory<PushNotifierGateway> {
  private final AndroidModule module;

  public AndroidModule_ProvideNotifierGatewayFactory(AndroidModule module) {
    this.module = module;
  }

  @Override
  public PushNotifierGateway get() {
    // A null provider result fails at once with NullPointerException rather than being injected.
    return Preconditions.checkNotNull(module.provideNotifierGateway(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<PushNotifierGateway> create(AndroidModule module) {
    return new AndroidModule_ProvideNotifierGatewayFactory(module);
  }
}
