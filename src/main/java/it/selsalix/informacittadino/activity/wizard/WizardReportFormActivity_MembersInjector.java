/*
 * Lets Dagger fill a WizardReportFormActivity with the dependencies its parent activity classes
 * declare, drawing each one from one of eight providers. The constructor or the static create
 * factory stores the providers, and nothing changes them afterwards. On each injectMembers call,
 * the first seven providers go to the BaseActivity injector and the profile gateway provider goes
 * to the ToolbarActivity injector, in a fixed order. The activity's fields are not written
 * directly here; that work belongs to those shared injectors.
 */
package it.selsalix.informacittadino.activity.wizard;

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

/**
 * Has no mutable state besides the providers, so a single instance can inject any number of
 * activity instances.
 */
public final class WizardReportFormActivity_MembersInjector implements MembersInjector<WizardReportFormActivity> {
  private final Provider<LocaleUpdater> localeUpdaterProvider;

  private final Provider<BadgeLoader> badgeLoaderProvider;

  private final Provider<ActionFactory> actionFactoryProvider;

  private final Provider<Settings> settingsProvider;

  private final Provider<ContactsManager> contactsManagerProvider;

  private final Provider<Database> databaseProvider;

  private final Provider<CustomerInfoManager> customerInfoManagerProvider;

  private final Provider<ProfileGateway> profileGatewayProvider;

  /**
   * Parameter order must match the field order used by create; swapping two providers of the same
   * type would not be caught by the compiler.
   */
  public WizardReportFormActivity_MembersInjector(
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
   * Static factory used in place of the constructor; it takes the same eight providers in the same
   * order.
   */
  public static MembersInjector<WizardReportFormActivity> create(
      Provider<LocaleUpdater> localeUpdaterProvider,
      Provider<BadgeLoader> badgeLoaderProvider,
      Provider<ActionFactory> actionFactoryProvider,
      Provider<Settings> settingsProvider,
      Provider<ContactsManager> contactsManagerProvider,
      Provider<Database> databaseProvider,
      Provider<CustomerInfoManager> customerInfoManagerProvider,
      Provider<ProfileGateway> profileGatewayProvider) {
    return new WizardReportFormActivity_MembersInjector(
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
  public void injectMembers(WizardReportFormActivity instance) {
    // Rejects null right away, so no partial injection happens before the first delegated call
    // fails.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Locale, badge, action, settings, contacts, database and customer info come from
    // BaseActivity, so they go through its injector.
    BaseActivity_MembersInjector.injectLocaleUpdater(instance, localeUpdaterProvider);
    BaseActivity_MembersInjector.injectBadgeLoader(instance, badgeLoaderProvider);
    BaseActivity_MembersInjector.injectActionFactory(instance, actionFactoryProvider);
    BaseActivity_MembersInjector.injectSettings(instance, settingsProvider);
    BaseActivity_MembersInjector.injectContactsManager(instance, contactsManagerProvider);
    BaseActivity_MembersInjector.injectDatabase(instance, databaseProvider);
    BaseActivity_MembersInjector.injectCustomerInfoManager(instance, customerInfoManagerProvider);
    // The profile gateway is declared one level down, in ToolbarActivity, so it uses that class's
    // injector instead.
    ToolbarActivity_MembersInjector.injectProfileGateway(instance, profileGatewayProvider);
  }
}
