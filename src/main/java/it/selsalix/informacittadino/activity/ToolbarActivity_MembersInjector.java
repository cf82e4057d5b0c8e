/*
 * Dagger members injector for ToolbarActivity: it holds one Provider per injected field and, in
 * injectMembers, takes a value from each and assigns it to the activity. Besides profileGateway,
 * which ToolbarActivity declares, it fills fields declared higher up, such as settings,
 * actionFactory and customerInfoManager. create only forwards the eight providers to the
 * constructor.
 */
package it.selsalix.informacittadino.activity;

import dagger.MembersInjector;

import it.selsalix.informacittadino.badge.BadgeLoader;
import it.selsalix.informacittadino.config.ActionFactory;
import it.selsalix.informacittadino.entity.Database;
import it.selsalix.informacittadino.gateway.ProfileGateway;
import it.selsalix.informacittadino.locale.LocaleUpdater;
import it.selsalix.informacittadino.manager.ContactsManager;
import it.selsalix.informacittadino.manager.CustomerInfoManager;
import it.selsalix.informacittadino.settings.Settings;

import javax.inject.Provider;

public final class ToolbarActivity_MembersInjector implements MembersInjector<ToolbarActivity> {
  private final Provider<LocaleUpdater> localeUpdaterProvider;

  private final Provider<BadgeLoader> badgeLoaderProvider;

  private final Provider<ActionFactory> actionFactoryProvider;

  private final Provider<Settings> settingsProvider;

  private final Provider<ContactsManager> contactsManagerProvider;

  private final Provider<Database> databaseProvider;

  private final Provider<CustomerInfoManager> customerInfoManagerProvider;

  private final Provider<ProfileGateway> profileGatewayProvider;

  /**
   * Providers are stored without being called, so no dependency is obtained until injectMembers
   * runs.
   */
  public ToolbarActivity_MembersInjector(
      Provider<LocaleUpdater> localeUpdaterProvider,
      Provider<BadgeLoader> badgeLoaderProvider,
      Provider<ActionFactory> actionFactoryProvider,
      Provider<Settings> settingsProvider,
      Provider<ContactsManager> contactsManagerProvider,
      Provider<Database> databaseProvider,
      Provider<CustomerInfoManager> customerInfoManagerProvider,
      Provider<ProfileGateway> profileGatewayProvider) {
    this.localeUpdaterProvider = localeUpdaterProvider;
    this.badgeLoaderProvider = badgeLoaderProvider;
    this.actionFactoryProvider = actionFactoryProvider;
    this.settingsProvider = settingsProvider;
    this.contactsManagerProvider = contactsManagerProvider;
    this.databaseProvider = databaseProvider;
    this.customerInfoManagerProvider = customerInfoManagerProvider;
    this.profileGatewayProvider = profileGatewayProvider;
  }

  public static MembersInjector<ToolbarActivity> create(
      Provider<LocaleUpdater> localeUpdaterProvider,
      Provider<BadgeLoader> badgeLoaderProvider,
      Provider<ActionFactory> actionFactoryProvider,
      Provider<Settings> settingsProvider,
      Provider<ContactsManager> contactsManagerProvider,
      Provider<Database> databaseProvider,
      Provider<CustomerInfoManager> customerInfoManagerProvider,
      Provider<ProfileGateway> profileGatewayProvider) {
    return new ToolbarActivity_MembersInjector(
        localeUpdaterProvider,
        badgeLoaderProvider,
        actionFactoryProvider,
        settingsProvider,
        contactsManagerProvider,
        databaseProvider,
        customerInfoManagerProvider,
        profileGatewayProvider);
  }

  @Override
  public void injectMembers(ToolbarActivity instance) {
    // A null instance fails at once with a clear message, before any field is touched.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // get() is called on every injection, so whether activities share an instance depends on how
    // each provider is bound.
    instance.localeUpdater = localeUpdaterProvider.get();
    instance.badgeLoader = badgeLoaderProvider.get();
    instance.actionFactory = actionFactoryProvider.get();
    instance.settings = settingsProvider.get();
    instance.contactsManager = contactsManagerProvider.get();
    instance.database = databaseProvider.get();
    instance.customerInfoManager = customerInfoManagerProvider.get();
    instance.profileGateway = profileGatewayProvider.get();
  }

  /**
   * Static helper that sets only profileGateway and leaves every other field as it is.
   */
  public static void injectProfileGateway(
      ToolbarActivity instance, Provider<ProfileGateway> profileGatewayProvider) {
    instance.profileGateway = profileGatewayProvider.get();
  }
}
