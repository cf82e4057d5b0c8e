/*
 * Supplies ContactsManager to Dagger by asking the wrapped AndroidModule on every get call.
 */
package it.selsalix.informacittadino.ioc;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import it.selsalix.informacittadino.manager.ContactsManager;

public final class AndroidModule_ProvideContactsManagerFactory implements Factory<ContactsManager> {
  private final AndroidModule module;

  public AndroidModule_ProvideContactsManagerFactory(AndroidModule module) {
    this.module = module;
  }

  @Override
  public ContactsManager get() {
    // The module returns its one prebuilt instance, so every get yields the same object, and a
    // null result throws instead of being returned.
    return Preconditions.checkNotNull(module.provideContactsManager(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<ContactsManager> create(AndroidModule module) {
    return new AndroidModule_ProvideContactsManagerFactory(module);
  }
}
