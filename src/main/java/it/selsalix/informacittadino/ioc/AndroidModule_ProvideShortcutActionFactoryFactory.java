/*
 * Supplies ShortcutActionFactory to the dependency graph; get forwards to
 * AndroidModule.provideShortcutActionFactory and turns a null return into an exception rather than
 * injecting null.
 */
package it.selsalix.informacittadino.ioc;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import it.selsalix.informacittadino.shortcut.ShortcutActionFactory;

public final class AndroidModule_ProvideShortcutActionFactoryFactory implements Factory<ShortcutActionFactory> {
  private final AndroidModule module;

  public AndroidModule_ProvideShortcutActionFactoryFactory(AndroidModule module) {
    this.module = module;
  }

  @Override
  public ShortcutActionFactory get() {
    return Preconditions.checkNotNull(module.provideShortcutActionFactory(), "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * A null module is not checked here; it fails only once get runs.
   */
  public static Factory<ShortcutActionFactory> create(AndroidModule module) {
    return new AndroidModule_ProvideShortcutActionFactoryFactory(module);
  }
}
