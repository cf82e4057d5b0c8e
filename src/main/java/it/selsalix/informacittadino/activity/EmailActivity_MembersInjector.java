/*
 * Fills an EmailActivity's injectable fields from nine providers supplied through the constructor
 * or the create factory. injectMembers calls get() on every provider and assigns each result to
 * the matching field. It has to run before setupView, which reads contactsManager and
 * reportGateway. injectReportGateway sets only the gateway field, from a provider passed at call
 * time rather than the stored one.
 */
package it.selsalix.informacittadino.activity;

import dagger.MembersInjector;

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

public final class EmailActivity_MembersInjector implements MembersInjector<EmailActivity> {
  /**
   * One provider per injected field; the constructor stores them and each injectMembers call reads
   * every one of them once.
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

  public EmailActivity_MembersInjector(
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
   * Static factory that builds the same object as the constructor, typed as the MembersInjector
   * interface.
   */
  public static MembersInjector<EmailActivity> create(
      Provider<LocaleUpdater> localeUpdaterProvider,
      Provider<BadgeLoader> badgeLoaderProvider,
      Provider<ActionFactory> actionFactoryProvider,
      Provider<Settings> settingsProvider,
      Provider<ContactsManager> contactsManagerProvider,
      Provider<Database> databaseProvider,
      Provider<CustomerInfoManager> customerInfoManagerProvider,
      Provider<ProfileGateway> profileGatewayProvider,
      Provider<ReportGateway> reportGatewayProvider) {
    return new EmailActivity_MembersInjector(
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

  /**
   * A null target fails with a NullPointerException before any provider is asked for a value.
   * Whether get() returns a shared or a new object depends on each provider, not on this class.
   */
  @Override
  public void injectMembers(EmailActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.localeUpdater = localeUpdaterProvider.get();
    instance.badgeLoader = badgeLoaderProvider.get();
    instance.actionFactory = actionFactoryProvider.get();
    instance.settings = settingsProvider.get();
    instance.contactsManager = contactsManagerProvider.get();
    instance.database = databaseProvider.get();
    instance.customerInfoManager = customerInfoManagerProvider.get();
    instance.profileGateway = profileGatewayProvider.get();
    instance.reportGateway = reportGatewayProvider.get();
  }

  /**
   * Assigns only reportGateway and leaves the other eight fields as they are.
   */
  public static void injectReportGateway(
      EmailActivity instance, Provider<ReportGateway> reportGatewayProvider) {
    instance.reportGateway = reportGatewayProvider.get();
  }
}
