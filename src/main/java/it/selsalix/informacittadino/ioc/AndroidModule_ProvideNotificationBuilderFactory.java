/*
 * Dagger factory that returns the module's NotificationBuilder, built from the application and
 * settings in AndroidModule's constructor.
 */
package it.selsalix.informacittadino.ioc;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import it.selsalix.informacittadino.notification.NotificationBuilder;

public final class AndroidModule_ProvideNotificationBuilderFactory
    implements Factory<NotificationBuilder> {
  private final AndroidModule module;

  public AndroidModule_ProvideNotificationBuilderFactory(AndroidModule module) {
    this.module = module;
  }

  @Override
  public NotificationBuilder get() {
    // Each call returns that one instance; a null result is turned into a NullPointerException.
    return Preconditions.checkNotNull(module.provideNotificationBuilder(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<NotificationBuilder> create(AndroidModule module) {
    return new AndroidModule_ProvideNotificationBuilderFactory(module);
  }
}
