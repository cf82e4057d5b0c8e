/*
 * A Dagger members injector that fills the fields NewsDetailsActivity inherits, using eight
 * providers. Seven of them go through BaseActivity's static inject helpers. The profile gateway
 * goes through ToolbarActivity's helper, because that class declares the field.
 * NewsDetailsActivity adds no injected fields of its own, so only inherited members are set.
 */
package it.selsalix.informacittadino.activity.news;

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

public final class NewsDetailsActivity_MembersInjector implements MembersInjector<NewsDetailsActivity> {
  /**
   * Each field holds one provider, matching one injected member of the activity. The provider
   * itself, not a resolved value, is passed on to the matching static helper in injectMembers.
   */
  private final Provider<LocaleUpdater> localeUpdaterProvider;

  private final Provider<BadgeLoader> badgeLoaderProvider;

  private final Provider<ActionFactory> actionFactoryProvider;

  private final Provider<Settings> settingsProvider;

  private final Provider<ContactsManager> contactsManagerProvider;

  private final Provider<Database> databaseProvider;

  private final Provider<CustomerInfoManager> customerInfoManagerProvider;

  private final Provider<ProfileGateway> profileGatewayProvider;

  /**
   * The parameter order here must match create, which passes its arguments in the same order.
   * Swapping two providers of different types would not compile, but the order still has to follow
   * create's list.
   */
  public NewsDetailsActivity_MembersInjector(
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
   * Static factory that forwards its eight providers unchanged to the constructor and returns the
   * new injector as a MembersInjector.
   */
  public static MembersInjector<NewsDetailsActivity> create(
      Provider<LocaleUpdater> localeUpdaterProvider,
      Provider<BadgeLoader> badgeLoaderProvider,
      Provider<ActionFactory> actionFactoryProvider,
      Provider<Settings> settingsProvider,
      Provider<ContactsManager> contactsManagerProvider,
      Provider<Database> databaseProvider,
      Provider<CustomerInfoManager> customerInfoManagerProvider,
      Provider<ProfileGateway> profileGatewayProvider) {
    return new NewsDetailsActivity_MembersInjector(localeUpdaterProvider, badgeLoaderProvider, actionFactoryProvider, settingsProvider, contactsManagerProvider, databaseProvider, customerInfoManagerProvider, profileGatewayProvider);
  }

  @Override
  public void injectMembers(NewsDetailsActivity instance) {
    // A null activity fails at once with a clear message rather than deep inside one of the static
    // helpers.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Each helper receives the target activity and its provider, and assigns the matching field on
    // the instance.
    BaseActivity_MembersInjector.injectLocaleUpdater(instance, localeUpdaterProvider);
    BaseActivity_MembersInjector.injectBadgeLoader(instance, badgeLoaderProvider);
    BaseActivity_MembersInjector.injectActionFactory(instance, actionFactoryProvider);
    BaseActivity_MembersInjector.injectSettings(instance, settingsProvider);
    BaseActivity_MembersInjector.injectContactsManager(instance, contactsManagerProvider);
    BaseActivity_MembersInjector.injectDatabase(instance, databaseProvider);
    BaseActivity_MembersInjector.injectCustomerInfoManager(instance, customerInfoManagerProvider);
    // Uses ToolbarActivity's injector because the profile gateway field lives on that class, not
    // on BaseActivity.
    ToolbarActivity_MembersInjector.injectProfileGateway(instance, profileGatewayProvider);
  }
}
