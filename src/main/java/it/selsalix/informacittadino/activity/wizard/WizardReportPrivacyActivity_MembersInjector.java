/*
 * Fills the dependency fields of a WizardReportPrivacyActivity from nine Dagger providers. The
 * constructor and the static create factory take the providers and keep them for later use.
 * injectMembers first rejects a null activity. It then hands seven providers to
 * BaseActivity_MembersInjector and one to ToolbarActivity_MembersInjector, and finally assigns
 * reportGateway itself from its own provider. injectReportGateway repeats only that last
 * assignment, for callers that need just the report gateway set.
 */
package it.selsalix.informacittadino.activity.wizard;

import dagger.MembersInjector;

import it.selsalix.informacittadino.activity.BaseActivity_MembersInjector;
import it.selsalix.informacittadino.activity.ToolbarActivity_MembersInjector;
import it.selsalix.informacittadino.badge.BadgeLoader;
import it.selsalix.informacittadino.config.ActionFactory;
import it.selsalix.informacittadino.entity.Database;
import it.selsalix.informacittadino.gateway.ProfileGateway;
import it.selsalix.informacittadino.gateway.ReportGateway;
import it.selsalix.informacittadino.locale.LocaleUpdater;
import it.selsalix.informacittadino.manager.ContactsManager;
import it.selsalix.informacittadino.manager.CustomerInfoManager;
import it.selsalix.informacittadino.settings.Settings;

import javax.inject.Provider;

public final class WizardReportPrivacyActivity_MembersInjector implements MembersInjector<WizardReportPrivacyActivity> {
  /**
   * Each provider is kept as given and queried only when injection runs, so whether a fresh or a
   * shared instance lands in the activity is up to the provider.
   */
  private final Provider<LocaleUpdater> localeUpdaterProvider;

  private final Provider<BadgeLoader> badgeLoaderProvider;

  private final Provider<ActionFactory> actionFactoryProvider;

  private final Provider<Settings> settingsProvider;

  private final Provider<ContactsManager> contactsManagerProvider;

  private final Provider<Database> databaseProvider;

  private final Provider<CustomerInfoManager> customerInfoManagerProvider;

  private final Provider<ProfileGateway> profileGatewayProvider;

  private final Provider<ReportGateway> reportGatewayProvider;

  /**
   * Providers are stored without null checks, so a null provider is not caught here.
   */
  public WizardReportPrivacyActivity_MembersInjector(
      Provider<LocaleUpdater> localeUpdaterProvider,
      Provider<BadgeLoader> badgeLoaderProvider,
      Provider<ActionFactory> actionFactoryProvider,
      Provider<Settings> settingsProvider,
      Provider<ContactsManager> contactsManagerProvider,
      Provider<Database> databaseProvider,
      Provider<CustomerInfoManager> customerInfoManagerProvider,
      Provider<ProfileGateway> profileGatewayProvider,
      Provider<ReportGateway> reportGatewayProvider) {
    this.localeUpdaterProvider = localeUpdaterProvider;
    this.badgeLoaderProvider = badgeLoaderProvider;
    this.actionFactoryProvider = actionFactoryProvider;
    this.settingsProvider = settingsProvider;
    this.contactsManagerProvider = contactsManagerProvider;
    this.databaseProvider = databaseProvider;
    this.customerInfoManagerProvider = customerInfoManagerProvider;
    this.profileGatewayProvider = profileGatewayProvider;
    this.reportGatewayProvider = reportGatewayProvider;
  }

  /**
   * Static factory with the same parameter order as the constructor; it only forwards the
   * arguments.
   */
  public static MembersInjector<WizardReportPrivacyActivity> create(
      Provider<LocaleUpdater> localeUpdaterProvider,
      Provider<BadgeLoader> badgeLoaderProvider,
      Provider<ActionFactory> actionFactoryProvider,
      Provider<Settings> settingsProvider,
      Provider<ContactsManager> contactsManagerProvider,
      Provider<Database> databaseProvider,
      Provider<CustomerInfoManager> customerInfoManagerProvider,
      Provider<ProfileGateway> profileGatewayProvider,
      Provider<ReportGateway> reportGatewayProvider) {
    return new WizardReportPrivacyActivity_MembersInjector(
        localeUpdaterProvider,
        badgeLoaderProvider,
        actionFactoryProvider,
        settingsProvider,
        contactsManagerProvider,
        databaseProvider,
        customerInfoManagerProvider,
        profileGatewayProvider,
        reportGatewayProvider);
  }

  @Override
  public void injectMembers(WizardReportPrivacyActivity instance) {
    // The null check runs before any field is touched, so a null instance fails at once rather
    // than after some fields are already set.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Inherited fields are filled first through the superclass injectors, base class then toolbar,
    // and the field declared on this activity comes last; these helpers receive the provider
    // itself rather than an instance.
    BaseActivity_MembersInjector.injectLocaleUpdater(instance, localeUpdaterProvider);
    BaseActivity_MembersInjector.injectBadgeLoader(instance, badgeLoaderProvider);
    BaseActivity_MembersInjector.injectActionFactory(instance, actionFactoryProvider);
    BaseActivity_MembersInjector.injectSettings(instance, settingsProvider);
    BaseActivity_MembersInjector.injectContactsManager(instance, contactsManagerProvider);
    BaseActivity_MembersInjector.injectDatabase(instance, databaseProvider);
    BaseActivity_MembersInjector.injectCustomerInfoManager(instance, customerInfoManagerProvider);
    ToolbarActivity_MembersInjector.injectProfileGateway(instance, profileGatewayProvider);
    // Direct field assignment, so reportGateway must stay visible to this package for injection to
    // compile.
    instance.reportGateway = reportGatewayProvider.get();
  }

  /**
   * Sets only reportGateway, using the same assignment as the last step of injectMembers.
   */
  public static void injectReportGateway(
      WizardReportPrivacyActivity instance, Provider<ReportGateway> reportGatewayProvider) {
    instance.reportGateway = reportGatewayProvider.get();
  }
}
