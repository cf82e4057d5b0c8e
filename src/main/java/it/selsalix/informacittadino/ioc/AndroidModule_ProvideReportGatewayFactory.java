/*
 * Supplies ReportGateway instances to the dependency graph by delegating each get call to the
 * AndroidModule provider method, failing fast if that method returns null.
 */
package it.selsalix.informacittadino.ioc;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import it.selsalix.informacittadino.gateway.ReportGateway;

public final class AndroidModule_ProvideReportGatewayFactory implements Factory<ReportGateway> {
  private final AndroidModule module;

  public AndroidModule_ProvideReportGatewayFactory(AndroidModule module) {
    this.module = module;
  }

  @Override
  public ReportGateway get() {
    // No caching here: each get call invokes the module again.
    return Preconditions.checkNotNull(module.provideReportGateway(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<ReportGateway> create(AndroidModule module) {
    return new AndroidModule_ProvideReportGatewayFactory(module);
  }
}
