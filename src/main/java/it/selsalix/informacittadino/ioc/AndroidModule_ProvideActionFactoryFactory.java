/*
 * Dagger factory that supplies the ActionFactory by delegating to
 * AndroidModule.provideActionFactory each time get is called.
 */
package it.selsalix.informacittadino.ioc;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import it.selsalix.informacittadino.config.ActionFactory;

public final class AndroidModule_ProvideActionFactoryFactory implements Factory<ActionFactory> {
  private final AndroidModule module;

  public AndroidModule_ProvideActionFactoryFactory(AndroidModule module) {
    this.module = module;
  }

  @Override
  public ActionFactory get() {
    // The provider returns a prebuilt field, so repeated calls yield the same object; a null
    // result throws NullPointerException with this message.
    return Preconditions.checkNotNull(module.provideActionFactory(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<ActionFactory> create(AndroidModule module) {
    return new AndroidModule_ProvideActionFactoryFactory(module);
  }
}
