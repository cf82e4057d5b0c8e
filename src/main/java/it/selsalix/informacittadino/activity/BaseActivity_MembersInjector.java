/*
 * Dagger MembersInjector that fills the seven @Inject fields of BaseActivity from the providers it
 * is built with. The constructor or the static create factory stores one provider per field;
 * injectMembers then calls get on each provider once and assigns the results in field order.
 * Whether get returns a new or a shared object depends on how each binding is scoped. The static
 * inject methods set a single field from a single provider, for callers that need just one of
 * them.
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

public final class BaseActivity_MembersInjector implements MembersInjector<BaseActivity> {
  private final Provider<LocaleUpdater> localeUpdaterProvider;

  private final Provider<BadgeLoader> badgeLoaderProvider;

  private final Provider<ActionFactory> actionFactoryProvider;

  private final Provider<Settings> settingsProvider;

  private final Provider<ContactsManager> contactsManagerProvider;

  private final Provider<Database> databaseProvider;

  private final Provider<CustomerInfoManager> customerInfoManagerProvider;

  /**
   * Providers are stored as given, with no null checks; a null provider fails only when
   * injectMembers calls it.
   */
  public BaseActivity_MembersInjector(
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
   * Same result as the constructor, exposed as a static factory typed to the MembersInjector
   * interface.
   */
  public static MembersInjector<BaseActivity> create(
      Provider<LocaleUpdater> localeUpdaterProvider,
      Provider<BadgeLoader> badgeLoaderProvider,
      Provider<ActionFactory> actionFactoryProvider,
      Provider<Settings> settingsProvider,
      Provider<ContactsManager> contactsManagerProvider,
      Provider<Database> databaseProvider,
      Provider<CustomerInfoManager> customerInfoManagerProvider) {
    return new BaseActivity_MembersInjector(
        localeUpdaterProvider,
        badgeLoaderProvider,
        actionFactoryProvider,
        settingsProvider,
        contactsManagerProvider,
        databaseProvider,
        customerInfoManagerProvider);
  }

  @Override
  public void injectMembers(BaseActivity instance) {
    // Rejects a null target before any provider is called, so no provider work is wasted.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Assignment order follows the field declarations; if a provider throws, the fields before it
    // are already set and the later ones stay untouched.
    instance.localeUpdater = localeUpdaterProvider.get();
    instance.badgeLoader = badgeLoaderProvider.get();
    instance.actionFactory = actionFactoryProvider.get();
    instance.settings = settingsProvider.get();
    instance.contactsManager = contactsManagerProvider.get();
    instance.database = databaseProvider.get();
    instance.customerInfoManager = customerInfoManagerProvider.get();
  }

  /**
   * Each helper asks its provider for a fresh value on every call instead of reusing one from
   * injectMembers.
   */
  public static void injectLocaleUpdater(
      BaseActivity instance, Provider<LocaleUpdater> localeUpdaterProvider) {
    instance.localeUpdater = localeUpdaterProvider.get();
  }

  public static void injectBadgeLoader(
      BaseActivity instance, Provider<BadgeLoader> badgeLoaderProvider) {
    instance.badgeLoader = badgeLoaderProvider.get();
  }

  public static void injectActionFactory(
      BaseActivity instance, Provider<ActionFactory> actionFactoryProvider) {
    instance.actionFactory = actionFactoryProvider.get();
  }

  /**
   * Touches only the settings field; the other six keep whatever values they already hold.
   */
  public static void injectSettings(BaseActivity instance, Provider<Settings> settingsProvider) {
    instance.settings = settingsProvider.get();
  }

  public static void injectContactsManager(
      BaseActivity instance, Provider<ContactsManager> contactsManagerProvider) {
    instance.contactsManager = contactsManagerProvider.get();
  }

  public static void injectDatabase(BaseActivity instance, Provider<Database> databaseProvider) {
    instance.database = databaseProvider.get();
  }

  public static void injectCustomerInfoManager(
      BaseActivity instance, Provider<CustomerInfoManager> customerInfoManagerProvider) {
    instance.customerInfoManager = customerInfoManagerProvider.get();
  }
}
