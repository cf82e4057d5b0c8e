/*
 * Fills the injected fields of WizardReportCategoriesActivity from one Provider per dependency.
 * The constructor or create stores the nine providers; injectMembers then sets the fields declared
 * on the base activity, the toolbar activity's profile gateway and finally this activity's
 * settingsGateway, each by one get() call per injection. injectSettingsGateway sets only the
 * settingsGateway field, from the provider passed to it.
 */
package it.selsalix.informacittadino.activity.wizard;

import dagger.MembersInjector;

import it.selsalix.informacittadino.activity.BaseActivity_MembersInjector;
import it.selsalix.informacittadino.activity.ToolbarActivity_MembersInjector;
import it.selsalix.informacittadino.badge.BadgeLoader;
import it.selsalix.informacittadino.config.ActionFactory;
import it.selsalix.informacittadino.entity.Database;
import it.selsalix.informacittadino.gateway.ProfileGateway;
import it.selsalix.informacittadino.gateway.SettingsGateway;
import it.selsalix.informacittadino.locale.LocaleUpdater;
import it.selsalix.informacittadino.manager.ContactsManager;
import it.selsalix.informacittadino.manager.CustomerInfoManager;
import it.selsalix.informacittadino.settings.Settings;

import javax.inject.Provider;

public final class WizardReportCategoriesActivity_MembersInjector implements MembersInjector<WizardReportCategoriesActivity> {
  private final Provider<LocaleUpdater> localeUpdaterProvider;

  private final Provider<BadgeLoader> badgeLoaderProvider;

  private final Provider<ActionFactory> actionFactoryProvider;

  private final Provider<Settings> settingsProvider;

  private final Provider<ContactsManager> contactsManagerProvider;

  private final Provider<Database> databaseProvider;

  private final Provider<CustomerInfoManager> customerInfoManagerProvider;

  private final Provider<ProfileGateway> profileGatewayProvider;

  private final Provider<SettingsGateway> settingsGatewayProvider;

  /**
   * Providers are stored as given, not called yet; each get() happens later inside injectMembers,
   * so the argument order here must match create.
   */
  public WizardReportCategoriesActivity_MembersInjector(
      Provider<LocaleUpdater> localeUpdaterProvider,
      Provider<BadgeLoader> badgeLoaderProvider,
      Provider<ActionFactory> actionFactoryProvider,
      Provider<Settings> settingsProvider,
      Provider<ContactsManager> contactsManagerProvider,
      Provider<Database> databaseProvider,
      Provider<CustomerInfoManager> customerInfoManagerProvider,
      Provider<ProfileGateway> profileGatewayProvider,
      Provider<SettingsGateway> settingsGatewayProvider) {
    this.localeUpdaterProvider = localeUpdaterProvider;
    this.badgeLoaderProvider = badgeLoaderProvider;
    this.actionFactoryProvider = actionFactoryProvider;
    this.settingsProvider = settingsProvider;
    this.contactsManagerProvider = contactsManagerProvider;
    this.databaseProvider = databaseProvider;
    this.customerInfoManagerProvider = customerInfoManagerProvider;
    this.profileGatewayProvider = profileGatewayProvider;
    this.settingsGatewayProvider = settingsGatewayProvider;
  }

  /**
   * Static factory that takes the same nine providers in the same order as the constructor and
   * returns a new injector holding them.
   */
  public static MembersInjector<WizardReportCategoriesActivity> create(
      Provider<LocaleUpdater> localeUpdaterProvider,
      Provider<BadgeLoader> badgeLoaderProvider,
      Provider<ActionFactory> actionFactoryProvider,
      Provider<Settings> settingsProvider,
      Provider<ContactsManager> contactsManagerProvider,
      Provider<Database> databaseProvider,
      Provider<CustomerInfoManager> customerInfoManagerProvider,
      Provider<ProfileGateway> profileGatewayProvider,
      Provider<SettingsGateway> settingsGatewayProvider) {
    return new WizardReportCategoriesActivity_MembersInjector(localeUpdaterProvider, badgeLoaderProvider, actionFactoryProvider, settingsProvider, contactsManagerProvider, databaseProvider, customerInfoManagerProvider, profileGatewayProvider, settingsGatewayProvider);
  }

  @Override
  public void injectMembers(WizardReportCategoriesActivity instance) {
    // A null activity is rejected with a NullPointerException before any provider is called, so no
    // get() runs for it.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Fields are filled from the base activity up: seven base activity fields, then the toolbar's
    // profile gateway, then this class's own field. Each provider's get() runs once here, so
    // whether instances are shared depends on how each provider is scoped.
    BaseActivity_MembersInjector.injectLocaleUpdater(instance, localeUpdaterProvider);
    BaseActivity_MembersInjector.injectBadgeLoader(instance, badgeLoaderProvider);
    BaseActivity_MembersInjector.injectActionFactory(instance, actionFactoryProvider);
    BaseActivity_MembersInjector.injectSettings(instance, settingsProvider);
    BaseActivity_MembersInjector.injectContactsManager(instance, contactsManagerProvider);
    BaseActivity_MembersInjector.injectDatabase(instance, databaseProvider);
    BaseActivity_MembersInjector.injectCustomerInfoManager(instance, customerInfoManagerProvider);
    ToolbarActivity_MembersInjector.injectProfileGateway(instance, profileGatewayProvider);
    // settingsGateway is package-visible, so this injector in the same package assigns it
    // directly.
    instance.settingsGateway = settingsGatewayProvider.get();
  }

  /**
   * Sets only settingsGateway, with one get() call on the given provider, without touching the
   * base class fields.
   */
  public static void injectSettingsGateway(WizardReportCategoriesActivity instance,
      Provider<SettingsGateway> settingsGatewayProvider) {
    instance.settingsGateway = settingsGatewayProvider.get();
  }
}
