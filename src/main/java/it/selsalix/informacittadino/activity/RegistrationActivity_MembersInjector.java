/*
 * Fills the injectable fields of a RegistrationActivity from eight providers, implementing
 * Dagger's MembersInjector. The providers are stored once at construction, directly or through the
 * static create factory. Each injectMembers call asks every provider for a value and writes it
 * into the matching activity field. The first seven are fields RegistrationActivity uses without
 * declaring them itself, such as localeUpdater in onLinkClicked; profileGateway is the one it
 * declares.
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

public final class RegistrationActivity_MembersInjector
    implements MembersInjector<RegistrationActivity> {
  /**
   * Providers are held rather than values, so each injection calls get() again and the activity
   * receives whatever that provider returns at that moment.
   */
  private final Provider<LocaleUpdater> localeUpdaterProvider;

  private final Provider<BadgeLoader> badgeLoaderProvider;

  private final Provider<ActionFactory> actionFactoryProvider;

  private final Provider<Settings> settingsProvider;

  private final Provider<ContactsManager> contactsManagerProvider;

  private final Provider<Database> databaseProvider;

  private final Provider<CustomerInfoManager> customerInfoManagerProvider;

  private final Provider<ProfileGateway> profileGatewayProvider;

  public RegistrationActivity_MembersInjector(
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

  /**
   * Static factory with the same argument order as the constructor, returning the injector typed
   * as the MembersInjector interface.
   */
  public static MembersInjector<RegistrationActivity> create(
      Provider<LocaleUpdater> localeUpdaterProvider,
      Provider<BadgeLoader> badgeLoaderProvider,
      Provider<ActionFactory> actionFactoryProvider,
      Provider<Settings> settingsProvider,
      Provider<ContactsManager> contactsManagerProvider,
      Provider<Database> databaseProvider,
      Provider<CustomerInfoManager> customerInfoManagerProvider,
      Provider<ProfileGateway> profileGatewayProvider) {
    return new RegistrationActivity_MembersInjector(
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
  public void injectMembers(RegistrationActivity instance) {
    // Rejects a null activity with NullPointerException before touching any provider.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Fields are assigned in declaration order; if a provider throws, the fields after it keep
    // their previous values.
    instance.localeUpdater = localeUpdaterProvider.get();
    instance.badgeLoader = badgeLoaderProvider.get();
    instance.actionFactory = actionFactoryProvider.get();
    instance.settings = settingsProvider.get();
    instance.contactsManager = contactsManagerProvider.get();
    instance.database = databaseProvider.get();
    instance.customerInfoManager = customerInfoManagerProvider.get();
    // profileGateway has to be set here, since register calls it as soon as the user submits valid
    // input.
    instance.profileGateway = profileGatewayProvider.get();
  }

  /**
   * Sets only profileGateway, leaving the other fields untouched.
   */
  public static void injectProfileGateway(
      RegistrationActivity instance, Provider<ProfileGateway> profileGatewayProvider) {
    instance.profileGateway = profileGatewayProvider.get();
  }
}
