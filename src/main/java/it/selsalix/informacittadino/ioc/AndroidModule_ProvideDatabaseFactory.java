/*
 * Exposes the module's Database to Dagger through get, which calls provideDatabase.
 */
package it.selsalix.informacittadino.ioc;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import it.selsalix.informacittadino.entity.Database;

public final class AndroidModule_ProvideDatabaseFactory implements Factory<Database> {
  private final AndroidModule module;

  public AndroidModule_ProvideDatabaseFactory(AndroidModule module) {
    this.module = module;
  }

  @Override
  public Database get() {
    // The Database built in the AndroidModule constructor comes back each time; a null would fail
    // with NullPointerException.
    return Preconditions.checkNotNull(module.provideDatabase(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<Database> create(AndroidModule module) {
    return new AndroidModule_ProvideDatabaseFactory(module);
  }
}
