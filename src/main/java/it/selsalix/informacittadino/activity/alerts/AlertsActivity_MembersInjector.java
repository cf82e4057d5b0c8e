/*
 * Injects AlertsActivity by handing each provider to the static field setters of its superclasses'
 * injectors, since the shown activity declares no @Inject fields of its own. Seven fields belong
 * to BaseActivity and go through BaseActivity_MembersInjector. The profile gateway belongs to
 * ToolbarActivity and goes through ToolbarActivity_MembersInjector.
 */
package it.selsalix.informacittadino.activity.alerts;

import dagger.MembersInjector;

import it.selsalix.informacittadino.activity.BaseActivity_MembersInjector;
import it.selsalix.informacittadino.activity.ToolbarActivity_MembersInjector;
import it.selsalix.informacittadino.badge.BadgeLoader;
import it.selsalix.informacittadino.config.ActionFactory;
import it.selsalix.informacittadino.entity.Database;
import it.selsalix.informacittadino.gateway.ProfileGateway;
import it.selsalix.informacittadino.locale.LocaleUpdater;
import it.selsalix.informacittadino.manager.ContactsManager;
import it.selsalix.informacittadino.manager.CustomerInfoManager;
import it.selsalix.informacittadino.settings.Settings;

import javax.inject.Provider;

public final class AlertsActivity_MembersInjector implements MembersInjector<AlertsActivity> {
  private final Provider<LocaleUpdater> localeUpdaterProvider;
  private final Provider<BadgeLoader> badgeLoaderProvider;
  private final Provider<ActionFactory> actionFactoryProvider;
  private final Provider<Settings> settingsProvider;
  private final Provider<ContactsManager> contactsManagerProvider;
  private final Provider<Database> databaseProvider;
  private final Provider<CustomerInfoManager> customerInfoManagerProvider;
  private final Provider<ProfileGateway> profileGatewayProvider;

  /**
   * Stores the eight providers. Their order matches the parameters of create.
   */
  public AlertsActivity_MembersInjector(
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
   * Static factory that passes the same eight providers, in the same order, to the constructor.
   */
  public static MembersInjector<AlertsActivity> create(
      Provider<LocaleUpdater> localeUpdaterProvider,
      Provider<BadgeLoader> badgeLoaderProvider,
      Provider<ActionFactory> actionFactoryProvider,
      Provider<Settings> settingsProvider,
      Provider<ContactsManager> contactsManagerProvider,
      Provider<Database> databaseProvider,
      Provider<CustomerInfoManager> customerInfoManagerProvider,
      Provider<ProfileGateway> profileGatewayProvider) {
    return new AlertsActivity_MembersInjector(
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
  public void injectMembers(AlertsActivity instance) {
    // A null instance fails here, before any field is set.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Base class fields are set first, then the ToolbarActivity field, in the order of the calls
    // below.
    BaseActivity_MembersInjector.injectLocaleUpdater(instance, localeUpdaterProvider);
    BaseActivity_MembersInjector.injectBadgeLoader(instance, badgeLoaderProvider);
    BaseActivity_MembersInjector.injectActionFactory(instance, actionFactoryProvider);
    BaseActivity_MembersInjector.injectSettings(instance, settingsProvider);
    BaseActivity_MembersInjector.injectContactsManager(instance, contactsManagerProvider);
    BaseActivity_MembersInjector.injectDatabase(instance, databaseProvider);
    BaseActivity_MembersInjector.injectCustomerInfoManager(instance, customerInfoManagerProvider);
    // The only field set on ToolbarActivity rather than on BaseActivity.
    ToolbarActivity_MembersInjector.injectProfileGateway(instance, profileGatewayProvider);
  }
}
