/*
 * Dagger MembersInjector for CreditsActivity that sets the same seven fields as BaseActivity's
 * injector and nothing more. Providers are passed to the constructor or to the static create
 * factory and kept unchanged. Each injectMembers call asks every provider for a value once,
 * assigning them in declaration order.
 */
package it.selsalix.informacittadino.activity;

import dagger.MembersInjector;

import it.selsalix.informacittadino.badge.BadgeLoader;
import it.selsalix.informacittadino.config.ActionFactory;
import it.selsalix.informacittadino.entity.Database;
import it.selsalix.informacittadino.locale.LocaleUpdater;
import it.selsalix.informacittadino.manager.ContactsManager;
import it.selsalix.informacittadino.manager.CustomerInfoManager;
import it.selsalix.informacittadino.settings.Settings;

import javax.inject.Provider;

public final class CreditsActivity_MembersInjector implements MembersInjector<CreditsActivity> {
  private final Provider<LocaleUpdater> localeUpdaterProvider;

  private final Provider<BadgeLoader> badgeLoaderProvider;

  private final Provider<ActionFactory> actionFactoryProvider;

  private final Provider<Settings> settingsProvider;

  private final Provider<ContactsManager> contactsManagerProvider;

  private final Provider<Database> databaseProvider;

  private final Provider<CustomerInfoManager> customerInfoManagerProvider;

  /**
   * Stores the providers without null checks; a null one only fails when injectMembers calls it.
   */
  public CreditsActivity_MembersInjector(
      Provider<LocaleUpdater> localeUpdaterProvider,
      Provider<BadgeLoader> badgeLoaderProvider,
      Provider<ActionFactory> actionFactoryProvider,
      Provider<Settings> settingsProvider,
      Provider<ContactsManager> contactsManagerProvider,
      Provider<Database> databaseProvider,
      Provider<CustomerInfoManager> customerInfoManagerProvider) {
    this.localeUpdaterProvider = localeUpdaterProvider;
    this.badgeLoaderProvider = badgeLoaderProvider;
    this.actionFactoryProvider = actionFactoryProvider;
    this.settingsProvider = settingsProvider;
    this.contactsManagerProvider = contactsManagerProvider;
    this.databaseProvider = databaseProvider;
    this.customerInfoManagerProvider = customerInfoManagerProvider;
  }

  /**
   * Static factory returning the injector typed to the MembersInjector interface.
   */
  public static MembersInjector<CreditsActivity> create(
      Provider<LocaleUpdater> localeUpdaterProvider,
      Provider<BadgeLoader> badgeLoaderProvider,
      Provider<ActionFactory> actionFactoryProvider,
      Provider<Settings> settingsProvider,
      Provider<ContactsManager> contactsManagerProvider,
      Provider<Database> databaseProvider,
      Provider<CustomerInfoManager> customerInfoManagerProvider) {
    return new CreditsActivity_MembersInjector(
        localeUpdaterProvider,
        badgeLoaderProvider,
        actionFactoryProvider,
        settingsProvider,
        contactsManagerProvider,
        databaseProvider,
        customerInfoManagerProvider);
  }

  @Override
  public void injectMembers(CreditsActivity instance) {
    // A null target throws NullPointerException before any provider is called.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Values are fetched on every call, so injecting twice may hand back different objects for
    // unscoped bindings.
    instance.localeUpdater = localeUpdaterProvider.get();
    instance.badgeLoader = badgeLoaderProvider.get();
    instance.actionFactory = actionFactoryProvider.get();
    instance.settings = settingsProvider.get();
    instance.contactsManager = contactsManagerProvider.get();
    instance.database = databaseProvider.get();
    instance.customerInfoManager = customerInfoManagerProvider.get();
  }
}
