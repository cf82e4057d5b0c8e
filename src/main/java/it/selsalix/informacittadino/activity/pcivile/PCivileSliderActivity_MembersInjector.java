/*
 * Dagger member injector that fills the injected fields of PCivileSliderActivity, including those
 * declared in its superclasses. It holds one provider per field and, in injectMembers, delegates
 * the inherited fields to the static helpers of the BaseActivity and ToolbarActivity injectors,
 * then sets this class's own pcivileManager field. Each injection calls get on every provider, so
 * whether an object is shared or new depends on how the provider was bound.
 */
package it.selsalix.informacittadino.activity.pcivile;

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
import it.selsalix.informacittadino.manager.PCivileManager;
import it.selsalix.informacittadino.settings.Settings;

import javax.inject.Provider;

public final class PCivileSliderActivity_MembersInjector implements MembersInjector<PCivileSliderActivity> {
  private final Provider<LocaleUpdater> localeUpdaterProvider;

  private final Provider<BadgeLoader> badgeLoaderProvider;

  private final Provider<ActionFactory> actionFactoryProvider;

  private final Provider<Settings> settingsProvider;

  private final Provider<ContactsManager> contactsManagerProvider;

  private final Provider<Database> databaseProvider;

  private final Provider<CustomerInfoManager> customerInfoManagerProvider;

  private final Provider<ProfileGateway> profileGatewayProvider;

  private final Provider<PCivileManager> pcivileManagerProvider;

  /**
   * Providers are stored as given; none of them is called until injectMembers runs.
   */
  public PCivileSliderActivity_MembersInjector(
      Provider<LocaleUpdater> localeUpdaterProvider,
      Provider<BadgeLoader> badgeLoaderProvider,
      Provider<ActionFactory> actionFactoryProvider,
      Provider<Settings> settingsProvider,
      Provider<ContactsManager> contactsManagerProvider,
      Provider<Database> databaseProvider,
      Provider<CustomerInfoManager> customerInfoManagerProvider,
      Provider<ProfileGateway> profileGatewayProvider,
      Provider<PCivileManager> pcivileManagerProvider) {
    this.localeUpdaterProvider = localeUpdaterProvider;
    this.badgeLoaderProvider = badgeLoaderProvider;
    this.actionFactoryProvider = actionFactoryProvider;
    this.settingsProvider = settingsProvider;
    this.contactsManagerProvider = contactsManagerProvider;
    this.databaseProvider = databaseProvider;
    this.customerInfoManagerProvider = customerInfoManagerProvider;
    this.profileGatewayProvider = profileGatewayProvider;
    this.pcivileManagerProvider = pcivileManagerProvider;
  }

  /**
   * Static factory with the same arguments and order as the constructor; callers must pass the
   * providers in exactly this order, since several share the Provider type only by their type
   * argument.
   */
  public static MembersInjector<PCivileSliderActivity> create(
      Provider<LocaleUpdater> localeUpdaterProvider,
      Provider<BadgeLoader> badgeLoaderProvider,
      Provider<ActionFactory> actionFactoryProvider,
      Provider<Settings> settingsProvider,
      Provider<ContactsManager> contactsManagerProvider,
      Provider<Database> databaseProvider,
      Provider<CustomerInfoManager> customerInfoManagerProvider,
      Provider<ProfileGateway> profileGatewayProvider,
      Provider<PCivileManager> pcivileManagerProvider) {
    return new PCivileSliderActivity_MembersInjector(
        localeUpdaterProvider,
        badgeLoaderProvider,
        actionFactoryProvider,
        settingsProvider,
        contactsManagerProvider,
        databaseProvider,
        customerInfoManagerProvider,
        profileGatewayProvider,
        pcivileManagerProvider);
  }



  @Override
  public void injectMembers(PCivileSliderActivity instance) {
    // A null instance fails straight away with a clear message instead of at the first field
    // write.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Base-class fields are filled first, then the toolbar class's field, then this class's own,
    // matching the order of the class hierarchy.
    BaseActivity_MembersInjector.injectLocaleUpdater(instance, localeUpdaterProvider);
    BaseActivity_MembersInjector.injectBadgeLoader(instance, badgeLoaderProvider);
    BaseActivity_MembersInjector.injectActionFactory(instance, actionFactoryProvider);
    BaseActivity_MembersInjector.injectSettings(instance, settingsProvider);
    BaseActivity_MembersInjector.injectContactsManager(instance, contactsManagerProvider);
    BaseActivity_MembersInjector.injectDatabase(instance, databaseProvider);
    BaseActivity_MembersInjector.injectCustomerInfoManager(instance, customerInfoManagerProvider);
    ToolbarActivity_MembersInjector.injectProfileGateway(instance, profileGatewayProvider);
    instance.pcivileManager = pcivileManagerProvider.get();
  }

  /**
   * Static helper for the single pcivileManager field, the same form this injector uses for its
   * superclasses' fields; it writes the field directly, so the injector must be in the activity's
   * package.
   */
  public static void injectPcivileManager(
      PCivileSliderActivity instance, Provider<PCivileManager> pcivileManagerProvider) {
    instance.pcivileManager = pcivileManagerProvider.get();
  }
}
