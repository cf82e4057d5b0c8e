/*
 * Supplies SettingsGateway to the dependency graph by calling AndroidModule.provideSettingsGateway
 * on every get, throwing a NullPointerException via Preconditions when the module returns null.
 */
package it.selsalix.informacittadino.ioc;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import it.selsalix.informacittadino.gateway.SettingsGateway;

public final class AndroidModule_ProvideSettingsGatewayFactory implements Factory<SettingsGateway> {
  /**
   * The module instance is held for the factory's whole life and reused by every get call.
   */
  private final AndroidModule module;

  public AndroidModule_ProvideSettingsGatewayFactory(AndroidModule module) {
    this.module = module;
  }

  @Override
  public SettingsGateway get() {
    return Preconditions.checkNotNull(module.provideSettingsGateway(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<SettingsGateway> create(AndroidModule module) {
    return new AndroidModule_ProvideSettingsGatewayFactory(module);
  }
}
