/*
 * Dagger factory that hands out the module's BadgeLoader; the static create method does the same
 * as the constructor.
 */
package it.selsalix.informacittadino.ioc;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import it.selsalix.informacittadino.badge.BadgeLoader;

public final class AndroidModule_ProvideBadgeLoaderFactory implements Factory<BadgeLoader> {
  private final AndroidModule module;

  public AndroidModule_ProvideBadgeLoaderFactory(AndroidModule module) {
    this.module = module;
  }

  @Override
  public BadgeLoader get() {
    // A null return from provideBadgeLoader is rejected with a NullPointerException that carries
    // this message.
    return Preconditions.checkNotNull(module.provideBadgeLoader(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<BadgeLoader> create(AndroidModule module) {
    return new AndroidModule_ProvideBadgeLoaderFactory(module);
  }
}
