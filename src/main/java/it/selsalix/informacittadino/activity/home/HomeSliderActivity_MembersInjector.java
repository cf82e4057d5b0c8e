/*
 * Fills a HomeSliderActivity's injected fields from ten providers given at construction.
 * injectMembers rejects a null activity. It then hands the seven fields held by the base activity
 * to BaseActivity_MembersInjector helpers and the profile gateway to
 * ToolbarActivity_MembersInjector. Last it assigns the two fields this activity declares itself.
 * Each injectMembers call asks every provider for a value again, so what the activity receives
 * depends on each provider's own scoping.
 */
package it.selsalix.informacittadino.activity.home;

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
import it.selsalix.informacittadino.shortcut.ShortcutActionFactory;

import javax.inject.Provider;

/**
 * One instance serves every HomeSliderActivity; it holds only providers, never the provided
 * objects.
 */
public final class HomeSliderActivity_MembersInjector implements MembersInjector<HomeSliderActivity> {
    /**
     * One provider per injected field, ordered from the base activity's fields to this activity's
     * own, matching the constructor and create.
     */
    private final Provider<LocaleUpdater> localeUpdaterProvider;

    private final Provider<BadgeLoader> badgeLoaderProvider;

    private final Provider<ActionFactory> actionFactoryProvider;

    private final Provider<Settings> settingsProvider;

    private final Provider<ContactsManager> contactsManagerProvider;

    private final Provider<Database> databaseProvider;

    private final Provider<CustomerInfoManager> customerInfoManagerProvider;

    private final Provider<ProfileGateway> profileGatewayProvider;

    private final Provider<SettingsGateway> settingsGatewayProvider;

    private final Provider<ShortcutActionFactory> shortcutActionFactoryProvider;


    /**
     * Providers are only stored here; none is asked for a value until injectMembers runs.
     */
    public HomeSliderActivity_MembersInjector(Provider<LocaleUpdater> localeUpdaterProvider,
            Provider<BadgeLoader> badgeLoaderProvider, Provider<ActionFactory> actionFactoryProvider,
            Provider<Settings> settingsProvider, Provider<ContactsManager> contactsManagerProvider,
            Provider<Database> databaseProvider, Provider<CustomerInfoManager> customerInfoManagerProvider,
            Provider<ProfileGateway> profileGatewayProvider, Provider<SettingsGateway> settingsGatewayProvider,
            Provider<ShortcutActionFactory> shortcutActionFactoryProvider) {
        this.localeUpdaterProvider = localeUpdaterProvider;
        this.badgeLoaderProvider = badgeLoaderProvider;
        this.actionFactoryProvider = actionFactoryProvider;
        this.settingsProvider = settingsProvider;
        this.contactsManagerProvider = contactsManagerProvider;
        this.databaseProvider = databaseProvider;
        this.customerInfoManagerProvider = customerInfoManagerProvider;
        this.profileGatewayProvider = profileGatewayProvider;
        this.settingsGatewayProvider = settingsGatewayProvider;
        this.shortcutActionFactoryProvider = shortcutActionFactoryProvider;
    }

    /**
     * Static factory with the same parameters and order as the constructor.
     */
    public static MembersInjector<HomeSliderActivity> create(
            Provider<LocaleUpdater> localeUpdaterProvider,
            Provider<BadgeLoader> badgeLoaderProvider, Provider<ActionFactory> actionFactoryProvider,
            Provider<Settings> settingsProvider, Provider<ContactsManager> contactsManagerProvider,
            Provider<Database> databaseProvider, Provider<CustomerInfoManager> customerInfoManagerProvider,
            Provider<ProfileGateway> profileGatewayProvider, Provider<SettingsGateway> settingsGatewayProvider,
            Provider<ShortcutActionFactory> shortcutActionFactoryProvider) {
        return new HomeSliderActivity_MembersInjector(localeUpdaterProvider, badgeLoaderProvider, actionFactoryProvider,
                settingsProvider, contactsManagerProvider, databaseProvider, customerInfoManagerProvider,
                profileGatewayProvider, settingsGatewayProvider, shortcutActionFactoryProvider);
    }


    @Override
    public void injectMembers(HomeSliderActivity instance) {
        // Fails at once with a clear message instead of with a bare NullPointerException on the
        // first field.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        // Fields declared on the parent activities are set through their injectors' static
        // helpers, base class first, then the toolbar activity.
        BaseActivity_MembersInjector.injectLocaleUpdater(instance, localeUpdaterProvider);
        BaseActivity_MembersInjector.injectBadgeLoader(instance, badgeLoaderProvider);
        BaseActivity_MembersInjector.injectActionFactory(instance, actionFactoryProvider);
        BaseActivity_MembersInjector.injectSettings(instance, settingsProvider);
        BaseActivity_MembersInjector.injectContactsManager(instance, contactsManagerProvider);
        BaseActivity_MembersInjector.injectDatabase(instance, databaseProvider);
        BaseActivity_MembersInjector.injectCustomerInfoManager(instance, customerInfoManagerProvider);
        ToolbarActivity_MembersInjector.injectProfileGateway(instance, profileGatewayProvider);
        // Direct assignment is possible because the two @Inject fields have package access and
        // this class is in the same package.
        instance.settingsGateway = settingsGatewayProvider.get();
        instance.shortcutActionFactory = shortcutActionFactoryProvider.get();
    }


    /**
     * Sets just the settings gateway, the same assignment injectMembers makes, for callers that
     * inject fields one at a time.
     */
    public static void injectSettingsGateway(HomeSliderActivity instance,
            Provider<SettingsGateway> settingsGatewayProvider) {
        instance.settingsGateway = settingsGatewayProvider.get();
    }


    /**
     * Sets just the shortcut factory from its provider, like the last line of injectMembers.
     */
    public static void injectShortcutActionFactory(HomeSliderActivity instance,
            Provider<ShortcutActionFactory> shortcutActionFactoryProvider) {
        instance.shortcutActionFactory = shortcutActionFactoryProvider.get();
    }
}
