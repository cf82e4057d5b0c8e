/*
 * Wires one AndroidModule into shared, lazily created dependencies and hands them to per-screen
 * and per-service injectors. Builder collects the module, build creates the component, and the
 * constructor runs initialize exactly once. initialize wraps each module factory in a DoubleCheck
 * provider, so each dependency is made once per component on first use and then reused. It then
 * passes those providers into one MembersInjector per target type, in an order where every
 * provider is assigned before any injector that receives it. Each inject overload forwards its
 * target to the matching injector built there.
 */
package it.selsalix.informacittadino.ioc;

import dagger.MembersInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import it.selsalix.informacittadino.activity.ContactsActivity;
import it.selsalix.informacittadino.activity.ContactsActivity_MembersInjector;
import it.selsalix.informacittadino.activity.CreditsActivity;
import it.selsalix.informacittadino.activity.CreditsActivity_MembersInjector;
import it.selsalix.informacittadino.activity.EmailActivity;
import it.selsalix.informacittadino.activity.EmailActivity_MembersInjector;
import it.selsalix.informacittadino.activity.LoginActivity;
import it.selsalix.informacittadino.activity.LoginActivity_MembersInjector;
import it.selsalix.informacittadino.activity.RegistrationActivity;
import it.selsalix.informacittadino.activity.RegistrationActivity_MembersInjector;
import it.selsalix.informacittadino.activity.SettingsActivity;
import it.selsalix.informacittadino.activity.SettingsActivity_MembersInjector;
import it.selsalix.informacittadino.activity.SplashActivity;
import it.selsalix.informacittadino.activity.SplashActivity_MembersInjector;
import it.selsalix.informacittadino.activity.alerts.AlertListFragment;
import it.selsalix.informacittadino.activity.alerts.AlertListFragment_MembersInjector;
import it.selsalix.informacittadino.activity.alerts.AlertsActivity;
import it.selsalix.informacittadino.activity.alerts.AlertsActivity_MembersInjector;
import it.selsalix.informacittadino.activity.home.DashboardInfoFragment;
import it.selsalix.informacittadino.activity.home.DashboardInfoFragment_MembersInjector;
import it.selsalix.informacittadino.activity.home.DashboardMainFragment;
import it.selsalix.informacittadino.activity.home.DashboardMainFragment_MembersInjector;
import it.selsalix.informacittadino.activity.home.HomeSliderActivity;
import it.selsalix.informacittadino.activity.home.HomeSliderActivity_MembersInjector;
import it.selsalix.informacittadino.activity.info.InfoMainActivity;
import it.selsalix.informacittadino.activity.info.InfoMainActivity_MembersInjector;
import it.selsalix.informacittadino.activity.news.NewsDetailsActivity;
import it.selsalix.informacittadino.activity.news.NewsDetailsActivity_MembersInjector;
import it.selsalix.informacittadino.activity.news.NewsListFragment;
import it.selsalix.informacittadino.activity.news.NewsListFragment_MembersInjector;
import it.selsalix.informacittadino.activity.news.NewsTabActivity;
import it.selsalix.informacittadino.activity.news.NewsTabActivity_MembersInjector;
import it.selsalix.informacittadino.activity.pcivile.PCivileAlertListFragment;
import it.selsalix.informacittadino.activity.pcivile.PCivileAlertListFragment_MembersInjector;
import it.selsalix.informacittadino.activity.pcivile.PCivilePageActivity;
import it.selsalix.informacittadino.activity.pcivile.PCivilePageActivity_MembersInjector;
import it.selsalix.informacittadino.activity.pcivile.PCivilePagesActivity;
import it.selsalix.informacittadino.activity.pcivile.PCivilePagesActivity_MembersInjector;
import it.selsalix.informacittadino.activity.pcivile.PCivileSliderActivity;
import it.selsalix.informacittadino.activity.pcivile.PCivileSliderActivity_MembersInjector;
import it.selsalix.informacittadino.activity.webview.WebViewActivity;
import it.selsalix.informacittadino.activity.webview.WebViewActivity_MembersInjector;
import it.selsalix.informacittadino.activity.wizard.WizardReportCategoriesActivity;
import it.selsalix.informacittadino.activity.wizard.WizardReportCategoriesActivity_MembersInjector;
import it.selsalix.informacittadino.activity.wizard.WizardReportFormActivity;
import it.selsalix.informacittadino.activity.wizard.WizardReportFormActivity_MembersInjector;
import it.selsalix.informacittadino.activity.wizard.WizardReportGreetingsActivity;
import it.selsalix.informacittadino.activity.wizard.WizardReportGreetingsActivity_MembersInjector;
import it.selsalix.informacittadino.activity.wizard.WizardReportPrivacyActivity;
import it.selsalix.informacittadino.activity.wizard.WizardReportPrivacyActivity_MembersInjector;
import it.selsalix.informacittadino.badge.BadgeLoader;
import it.selsalix.informacittadino.config.ActionFactory;
import it.selsalix.informacittadino.entity.Database;
import it.selsalix.informacittadino.gateway.NewsGateway;
import it.selsalix.informacittadino.gateway.ProfileGateway;
import it.selsalix.informacittadino.gateway.PushNotifierGateway;
import it.selsalix.informacittadino.gateway.ReportGateway;
import it.selsalix.informacittadino.gateway.SettingsGateway;
import it.selsalix.informacittadino.locale.LocaleUpdater;
import it.selsalix.informacittadino.manager.ContactsManager;
import it.selsalix.informacittadino.manager.CustomerInfoManager;
import it.selsalix.informacittadino.manager.InfoManager;
import it.selsalix.informacittadino.manager.PCivileManager;
import it.selsalix.informacittadino.notification.ICFirebaseMessagingService;
import it.selsalix.informacittadino.notification.ICFirebaseMessagingService_MembersInjector;
import it.selsalix.informacittadino.notification.NotificationBuilder;
import it.selsalix.informacittadino.service.FetchNewsJobService;
import it.selsalix.informacittadino.service.FetchNewsJobService_MembersInjector;
import it.selsalix.informacittadino.service.LoginService;
import it.selsalix.informacittadino.service.LoginService_MembersInjector;
import it.selsalix.informacittadino.settings.Settings;
import it.selsalix.informacittadino.shortcut.ShortcutActionFactory;

import javax.inject.Provider;

/**
 * Every field below is assigned once, inside initialize, and is not read anywhere else except by
 * the inject overload that uses it. Because fields start as null, an inject call made on a
 * half-built component is impossible only because the constructor is private and always finishes
 * initialize before returning.
 */
public final class DaggerApplicationComponent implements ApplicationComponent {
    /**
     * Each Provider field holds a DoubleCheck wrapper around a module factory. The first get()
     * runs the factory and every later get() returns that same instance, so all targets that draw
     * from one provider share one object for the life of this component.
     */
    private Provider<LocaleUpdater> provideLocaleUpdaterProvider;

    private Provider<BadgeLoader> provideBadgeLoaderProvider;

    private Provider<ActionFactory> provideActionFactoryProvider;

    private Provider<Settings> provideSettingsProvider;

    private Provider<ContactsManager> provideContactsManagerProvider;

    private Provider<Database> provideDatabaseProvider;

    private Provider<CustomerInfoManager> provideCustomerInfoManagerProvider;

    /**
     * Despite its generic name, this provider yields ProfileGateway. It is the eighth argument of
     * most activity injectors, and it is the first argument of the LoginService injector.
     */
    private Provider<ProfileGateway> provideGatewayProvider;

    /**
     * Each MembersInjector field is bound to exactly one target type and is built from a fixed set
     * of the providers above. Adding a dependency to a target type means adding its provider to
     * that target's create call, and adding a new target type means adding a field, a create call
     * and an inject overload.
     */
    private MembersInjector<ContactsActivity> contactsActivityMembersInjector;

    private MembersInjector<CreditsActivity> creditsActivityMembersInjector;

    private Provider<ReportGateway> provideReportGatewayProvider;

    private MembersInjector<EmailActivity> emailActivityMembersInjector;

    private MembersInjector<NewsDetailsActivity> newsDetailsActivityMembersInjector;

    private Provider<NewsGateway> provideNewsGatewayProvider;

    private MembersInjector<NewsListFragment> newsListFragmentMembersInjector;

    private MembersInjector<PCivileAlertListFragment> pCivileAlertListFragmentMembersInjector;

    private MembersInjector<AlertsActivity> alertsActivityMembersInjector;

    private MembersInjector<AlertListFragment> alertListFragmentMembersInjector;

    private MembersInjector<NewsTabActivity> newsTabActivityMembersInjector;

    private Provider<SettingsGateway> provideSettingsGatewayProvider;

    private MembersInjector<WizardReportCategoriesActivity> wizardReportCategoriesActivityMembersInjector;

    private MembersInjector<WizardReportFormActivity> wizardReportFormActivityMembersInjector;

    private MembersInjector<WizardReportPrivacyActivity> wizardReportPrivacyActivityMembersInjector;

    private MembersInjector<WizardReportGreetingsActivity> wizardReportGreetingsActivityMembersInjector;

    private MembersInjector<PCivilePagesActivity> pCivilePagesActivityMembersInjector;

    private MembersInjector<PCivilePageActivity> pCivilePageActivityMembersInjector;

    private Provider<PCivileManager> providePCivileManagerProvider;

    private MembersInjector<PCivileSliderActivity> pCivileSliderActivityMembersInjector;

    private MembersInjector<SettingsActivity> settingsActivityMembersInjector;

    private MembersInjector<SplashActivity> splashActivityMembersInjector;

    private Provider<ShortcutActionFactory> provideShortcutActionFactoryProvider;

    private MembersInjector<HomeSliderActivity> homeSliderActivityMembersInjector;

    private MembersInjector<WebViewActivity> webViewActivityMembersInjector;

    private Provider<NotificationBuilder> provideNotificationBuilderProvider;

    private Provider<PushNotifierGateway> provideNotifierGatewayProvider;

    private MembersInjector<ICFirebaseMessagingService> iCFirebaseMessagingServiceMembersInjector;

    private MembersInjector<FetchNewsJobService> fetchNewsJobServiceMembersInjector;

    private MembersInjector<LoginActivity> loginActivityMembersInjector;

    private MembersInjector<RegistrationActivity> registrationActivityMembersInjector;

    private MembersInjector<LoginService> loginServiceMembersInjector;

    private Provider<InfoManager> provideInfoManagerProvider;

    private MembersInjector<InfoMainActivity> infoMainActivityMembersInjector;

    private MembersInjector<DashboardMainFragment> dashboardMainFragmentMembersInjector;

    private MembersInjector<DashboardInfoFragment> dashboardInfoFragmentMembersInjector;

    /**
     * Reachable only through Builder.build, which has already checked that a module is present.
     */
    private DaggerApplicationComponent(Builder builder) {

        // The builder is not stored. Only the module reference it held at this moment is captured,
        // by the factories created in initialize.
        initialize(builder);
    }

    /**
     * Entry point for constructing the component: set the module on the returned Builder, then
     * call build.
     */
    public static Builder builder() {
        return new Builder();
    }

    /**
     * Assignment order in this method matters. Each create call receives the current value of a
     * provider field, so a provider assigned after an injector that uses it would be passed as
     * null. For example, if the report gateway provider were moved below the EmailActivity
     * injector, that injector would hold a null provider.
     */
    private void initialize(final Builder builder) {

        // These first eight providers are the ones most activity injectors share, so they are set
        // up before any injector. Wrapping a factory in DoubleCheck does not call it, so building
        // the component creates none of these objects yet.
        this.provideLocaleUpdaterProvider = DoubleCheck.provider(AndroidModule_ProvideLocaleUpdaterFactory.create(builder.androidModule));

        this.provideBadgeLoaderProvider = DoubleCheck.provider(AndroidModule_ProvideBadgeLoaderFactory.create(builder.androidModule));

        this.provideActionFactoryProvider = DoubleCheck.provider(AndroidModule_ProvideActionFactoryFactory.create(builder.androidModule));

        this.provideSettingsProvider = DoubleCheck.provider(AndroidModule_ProvideSettingsFactory.create(builder.androidModule));

        this.provideContactsManagerProvider = DoubleCheck.provider(AndroidModule_ProvideContactsManagerFactory.create(builder.androidModule));

        this.provideDatabaseProvider = DoubleCheck.provider(AndroidModule_ProvideDatabaseFactory.create(builder.androidModule));

        // Split across two lines only for length; it is memoized exactly like the providers around
        // it.
        this.provideCustomerInfoManagerProvider =
                DoubleCheck.provider(AndroidModule_ProvideCustomerInfoManagerFactory.create(builder.androidModule));

        this.provideGatewayProvider = DoubleCheck.provider(AndroidModule_ProvideGatewayFactory.create(builder.androidModule));

        // Arguments are positional, and their order must match the parameter order of this
        // injector's create method. Each provider has a distinct generic type, so a swapped pair
        // fails to compile rather than injecting the wrong object.
        this.contactsActivityMembersInjector =
                ContactsActivity_MembersInjector.create(
                        provideLocaleUpdaterProvider,
                        provideBadgeLoaderProvider,
                        provideActionFactoryProvider,
                        provideSettingsProvider,
                        provideContactsManagerProvider,
                        provideDatabaseProvider,
                        provideCustomerInfoManagerProvider,
                        provideGatewayProvider);

        // CreditsActivity gets the seven shared providers but not the ProfileGateway provider that
        // most other activities receive.
        this.creditsActivityMembersInjector =
                CreditsActivity_MembersInjector.create(
                        provideLocaleUpdaterProvider,
                        provideBadgeLoaderProvider,
                        provideActionFactoryProvider,
                        provideSettingsProvider,
                        provideContactsManagerProvider,
                        provideDatabaseProvider,
                        provideCustomerInfoManagerProvider);

        // Assigned just before its first user, the EmailActivity injector. Only that injector and
        // the WizardReportPrivacyActivity injector receive it.
        this.provideReportGatewayProvider =
                DoubleCheck.provider(AndroidModule_ProvideReportGatewayFactory.create(builder.androidModule));

        // This is the base eight providers plus the report gateway as the ninth argument.
        this.emailActivityMembersInjector =
                EmailActivity_MembersInjector.create(
                        provideLocaleUpdaterProvider,
                        provideBadgeLoaderProvider,
                        provideActionFactoryProvider,
                        provideSettingsProvider,
                        provideContactsManagerProvider,
                        provideDatabaseProvider,
                        provideCustomerInfoManagerProvider,
                        provideGatewayProvider,
                        provideReportGatewayProvider);

        this.newsDetailsActivityMembersInjector =
                NewsDetailsActivity_MembersInjector.create(
                        provideLocaleUpdaterProvider,
                        provideBadgeLoaderProvider,
                        provideActionFactoryProvider,
                        provideSettingsProvider,
                        provideContactsManagerProvider,
                        provideDatabaseProvider,
                        provideCustomerInfoManagerProvider,
                        provideGatewayProvider);

        // The NewsGateway provider must exist before the list fragment injectors that follow. The
        // settings, splash and login activity injectors, the messaging service injector and the
        // news job injector also draw on it.
        this.provideNewsGatewayProvider = DoubleCheck.provider(AndroidModule_ProvideNewsGatewayFactory.create(builder.androidModule));

        // Fragment injectors take a short list that starts with settings and database, not the
        // eight-provider activity prefix. This one and AlertListFragment's take the same four
        // providers in the same order.
        this.newsListFragmentMembersInjector =
                NewsListFragment_MembersInjector.create(
                        provideSettingsProvider,
                        provideDatabaseProvider,
                        provideNewsGatewayProvider,
                        provideBadgeLoaderProvider);

        // This is the same as the news list set minus the badge loader, so this fragment receives
        // no BadgeLoader.
        this.pCivileAlertListFragmentMembersInjector =
                PCivileAlertListFragment_MembersInjector.create(
                        provideSettingsProvider,
                        provideDatabaseProvider,
                        provideNewsGatewayProvider);

        this.alertsActivityMembersInjector =
                AlertsActivity_MembersInjector.create(
                        provideLocaleUpdaterProvider,
                        provideBadgeLoaderProvider,
                        provideActionFactoryProvider,
                        provideSettingsProvider,
                        provideContactsManagerProvider,
                        provideDatabaseProvider,
                        provideCustomerInfoManagerProvider,
                        provideGatewayProvider);

        // The argument list is identical to the NewsListFragment injector's, so both fragments
        // share the same Settings, Database, NewsGateway and BadgeLoader instances.
        this.alertListFragmentMembersInjector =
                AlertListFragment_MembersInjector.create(
                        provideSettingsProvider,
                        provideDatabaseProvider,
                        provideNewsGatewayProvider,
                        provideBadgeLoaderProvider);

        this.newsTabActivityMembersInjector =
                NewsTabActivity_MembersInjector.create(
                        provideLocaleUpdaterProvider,
                        provideBadgeLoaderProvider,
                        provideActionFactoryProvider,
                        provideSettingsProvider,
                        provideContactsManagerProvider,
                        provideDatabaseProvider,
                        provideCustomerInfoManagerProvider,
                        provideGatewayProvider);

        // Used by three injectors: the report categories wizard, splash and home slider
        // activities.
        this.provideSettingsGatewayProvider =
                DoubleCheck.provider(AndroidModule_ProvideSettingsGatewayFactory.create(builder.androidModule));

        // The settings gateway is appended after the base eight providers.
        this.wizardReportCategoriesActivityMembersInjector =
                WizardReportCategoriesActivity_MembersInjector.create(
                        provideLocaleUpdaterProvider,
                        provideBadgeLoaderProvider,
                        provideActionFactoryProvider,
                        provideSettingsProvider,
                        provideContactsManagerProvider,
                        provideDatabaseProvider,
                        provideCustomerInfoManagerProvider,
                        provideGatewayProvider,
                        provideSettingsGatewayProvider);

        this.wizardReportFormActivityMembersInjector =
                WizardReportFormActivity_MembersInjector.create(
                        provideLocaleUpdaterProvider,
                        provideBadgeLoaderProvider,
                        provideActionFactoryProvider,
                        provideSettingsProvider,
                        provideContactsManagerProvider,
                        provideDatabaseProvider,
                        provideCustomerInfoManagerProvider,
                        provideGatewayProvider);

        // Like EmailActivity, this injector is the base eight providers plus the report gateway.
        this.wizardReportPrivacyActivityMembersInjector =
                WizardReportPrivacyActivity_MembersInjector.create(
                        provideLocaleUpdaterProvider,
                        provideBadgeLoaderProvider,
                        provideActionFactoryProvider,
                        provideSettingsProvider,
                        provideContactsManagerProvider,
                        provideDatabaseProvider,
                        provideCustomerInfoManagerProvider,
                        provideGatewayProvider,
                        provideReportGatewayProvider);

        this.wizardReportGreetingsActivityMembersInjector =
                WizardReportGreetingsActivity_MembersInjector.create(
                        provideLocaleUpdaterProvider,
                        provideBadgeLoaderProvider,
                        provideActionFactoryProvider,
                        provideSettingsProvider,
                        provideContactsManagerProvider,
                        provideDatabaseProvider,
                        provideCustomerInfoManagerProvider,
                        provideGatewayProvider);

        this.pCivilePagesActivityMembersInjector =
                PCivilePagesActivity_MembersInjector.create(
                        provideLocaleUpdaterProvider,
                        provideBadgeLoaderProvider,
                        provideActionFactoryProvider,
                        provideSettingsProvider,
                        provideContactsManagerProvider,
                        provideDatabaseProvider,
                        provideCustomerInfoManagerProvider,
                        provideGatewayProvider);

        this.pCivilePageActivityMembersInjector =
                PCivilePageActivity_MembersInjector.create(
                        provideLocaleUpdaterProvider,
                        provideBadgeLoaderProvider,
                        provideActionFactoryProvider,
                        provideSettingsProvider,
                        provideContactsManagerProvider,
                        provideDatabaseProvider,
                        provideCustomerInfoManagerProvider,
                        provideGatewayProvider);

        // PCivileManager is created lazily and reaches only the PCivileSliderActivity injector
        // below.
        this.providePCivileManagerProvider = DoubleCheck.provider(AndroidModule_ProvidePCivileManagerFactory.create(builder.androidModule));

        // This is the base eight providers with the PCivileManager provider as the ninth argument.
        this.pCivileSliderActivityMembersInjector =
                PCivileSliderActivity_MembersInjector.create(
                        provideLocaleUpdaterProvider,
                        provideBadgeLoaderProvider,
                        provideActionFactoryProvider,
                        provideSettingsProvider,
                        provideContactsManagerProvider,
                        provideDatabaseProvider,
                        provideCustomerInfoManagerProvider,
                        provideGatewayProvider,
                        providePCivileManagerProvider);

        // The base eight providers are followed by the news gateway.
        this.settingsActivityMembersInjector =
                SettingsActivity_MembersInjector.create(
                        provideLocaleUpdaterProvider,
                        provideBadgeLoaderProvider,
                        provideActionFactoryProvider,
                        provideSettingsProvider,
                        provideContactsManagerProvider,
                        provideDatabaseProvider,
                        provideCustomerInfoManagerProvider,
                        provideGatewayProvider,
                        provideNewsGatewayProvider);

        // SplashActivity takes the seven shared providers without ProfileGateway, then the news
        // gateway and the settings gateway, in that order.
        this.splashActivityMembersInjector =
                SplashActivity_MembersInjector.create(
                        provideLocaleUpdaterProvider,
                        provideBadgeLoaderProvider,
                        provideActionFactoryProvider,
                        provideSettingsProvider,
                        provideContactsManagerProvider,
                        provideDatabaseProvider,
                        provideCustomerInfoManagerProvider,
                        provideNewsGatewayProvider,
                        provideSettingsGatewayProvider);

        // Only the HomeSliderActivity injector receives this provider.
        this.provideShortcutActionFactoryProvider =
                DoubleCheck.provider(AndroidModule_ProvideShortcutActionFactoryFactory.create(builder.androidModule));

        // This is the longest argument list in the component, with ten providers: the base eight,
        // then the settings gateway, then the shortcut action factory.
        this.homeSliderActivityMembersInjector =
                HomeSliderActivity_MembersInjector.create(
                        provideLocaleUpdaterProvider,
                        provideBadgeLoaderProvider,
                        provideActionFactoryProvider,
                        provideSettingsProvider,
                        provideContactsManagerProvider,
                        provideDatabaseProvider,
                        provideCustomerInfoManagerProvider,
                        provideGatewayProvider,
                        provideSettingsGatewayProvider,
                        provideShortcutActionFactoryProvider);

        this.webViewActivityMembersInjector =
                WebViewActivity_MembersInjector.create(
                        provideLocaleUpdaterProvider,
                        provideBadgeLoaderProvider,
                        provideActionFactoryProvider,
                        provideSettingsProvider,
                        provideContactsManagerProvider,
                        provideDatabaseProvider,
                        provideCustomerInfoManagerProvider,
                        provideGatewayProvider);

        // The notification builder and push notifier gateway providers are used only by the
        // messaging service injector that follows.
        this.provideNotificationBuilderProvider =
                DoubleCheck.provider(AndroidModule_ProvideNotificationBuilderFactory.create(builder.androidModule));

        this.provideNotifierGatewayProvider = DoubleCheck.provider(AndroidModule_ProvideNotifierGatewayFactory.create(builder.androidModule));

        // The service injector mixes providers that the activities also use, such as settings,
        // news gateway and badge loader, so it gets the very same instances they do within this
        // component.
        this.iCFirebaseMessagingServiceMembersInjector =
                ICFirebaseMessagingService_MembersInjector.create(
                        provideNotificationBuilderProvider,
                        provideSettingsProvider,
                        provideNewsGatewayProvider,
                        provideBadgeLoaderProvider,
                        provideNotifierGatewayProvider);

        // This is the only injector here that takes no Settings provider; it receives just the
        // news gateway and the badge loader.
        this.fetchNewsJobServiceMembersInjector =
                FetchNewsJobService_MembersInjector.create(
                        provideNewsGatewayProvider,
                        provideBadgeLoaderProvider);

        // The argument list matches SettingsActivity's: the base eight plus the news gateway.
        this.loginActivityMembersInjector =
                LoginActivity_MembersInjector.create(
                        provideLocaleUpdaterProvider,
                        provideBadgeLoaderProvider,
                        provideActionFactoryProvider,
                        provideSettingsProvider,
                        provideContactsManagerProvider,
                        provideDatabaseProvider,
                        provideCustomerInfoManagerProvider,
                        provideGatewayProvider,
                        provideNewsGatewayProvider);

        this.registrationActivityMembersInjector =
                RegistrationActivity_MembersInjector.create(
                        provideLocaleUpdaterProvider,
                        provideBadgeLoaderProvider,
                        provideActionFactoryProvider,
                        provideSettingsProvider,
                        provideContactsManagerProvider,
                        provideDatabaseProvider,
                        provideCustomerInfoManagerProvider,
                        provideGatewayProvider);

        // LoginService shares the same ProfileGateway and Settings instances as the activities,
        // since it uses the same provider fields.
        this.loginServiceMembersInjector = LoginService_MembersInjector.create(
                provideGatewayProvider,
                provideSettingsProvider);

        // InfoManager reaches only the InfoMainActivity injector.
        this.provideInfoManagerProvider = DoubleCheck.provider(AndroidModule_ProvideInfoManagerFactory.create(builder.androidModule));

        // The base eight providers come first, with the info manager last.
        this.infoMainActivityMembersInjector =
                InfoMainActivity_MembersInjector.create(
                        provideLocaleUpdaterProvider,
                        provideBadgeLoaderProvider,
                        provideActionFactoryProvider,
                        provideSettingsProvider,
                        provideContactsManagerProvider,
                        provideDatabaseProvider,
                        provideCustomerInfoManagerProvider,
                        provideGatewayProvider,
                        provideInfoManagerProvider);

        // Both dashboard fragments take the action factory, badge loader and settings providers,
        // in that order, so they share those instances.
        this.dashboardMainFragmentMembersInjector =
                DashboardMainFragment_MembersInjector.create(
                        provideActionFactoryProvider,
                        provideBadgeLoaderProvider,
                        provideSettingsProvider);

        this.dashboardInfoFragmentMembersInjector =
                DashboardInfoFragment_MembersInjector.create(
                        provideActionFactoryProvider,
                        provideBadgeLoaderProvider,
                        provideSettingsProvider);
    }

    @Override
    public void inject(ContactsActivity target) {
        // The activity injectors here take the base eight providers, so this call can reach any of
        // those eight shared instances.
        contactsActivityMembersInjector.injectMembers(target);
    }

    @Override
    public void inject(CreditsActivity target) {
        // The injector was built without ProfileGateway, so this activity receives only the seven
        // shared dependencies.
        creditsActivityMembersInjector.injectMembers(target);
    }

    @Override
    public void inject(EmailActivity target) {
        // This call can draw on the report gateway as well as the base eight providers.
        emailActivityMembersInjector.injectMembers(target);
    }

    @Override
    public void inject(NewsDetailsActivity target) {
        newsDetailsActivityMembersInjector.injectMembers(target);
    }

    @Override
    public void inject(NewsListFragment target) {
        // This fragment is injected from the four-provider fragment set, not the activity prefix.
        newsListFragmentMembersInjector.injectMembers(target);
    }

    @Override
    public void inject(PCivileAlertListFragment target) {
        // This target receives no BadgeLoader, unlike the other two list fragments.
        pCivileAlertListFragmentMembersInjector.injectMembers(target);
    }

    @Override
    public void inject(AlertsActivity target) {
        alertsActivityMembersInjector.injectMembers(target);
    }

    @Override
    public void inject(AlertListFragment target) {
        alertListFragmentMembersInjector.injectMembers(target);
    }

    @Override
    public void inject(NewsTabActivity target) {
        newsTabActivityMembersInjector.injectMembers(target);
    }

    @Override
    public void inject(WizardReportCategoriesActivity target) {
        // Besides the base eight providers, this target is the only wizard screen given the
        // settings gateway.
        wizardReportCategoriesActivityMembersInjector.injectMembers(target);
    }

    @Override
    public void inject(WizardReportFormActivity target) {
        wizardReportFormActivityMembersInjector.injectMembers(target);
    }

    @Override
    public void inject(WizardReportPrivacyActivity target) {
        // This target can reach the report gateway, which it shares with EmailActivity.
        wizardReportPrivacyActivityMembersInjector.injectMembers(target);
    }

    @Override
    public void inject(WizardReportGreetingsActivity target) {
        wizardReportGreetingsActivityMembersInjector.injectMembers(target);
    }

    @Override
    public void inject(PCivilePagesActivity target) {
        pCivilePagesActivityMembersInjector.injectMembers(target);
    }

    @Override
    public void inject(PCivilePageActivity target) {
        pCivilePageActivityMembersInjector.injectMembers(target);
    }

    @Override
    public void inject(PCivileSliderActivity target) {
        // Among the injectors here, only this one receives PCivileManager.
        pCivileSliderActivityMembersInjector.injectMembers(target);
    }

    @Override
    public void inject(SettingsActivity target) {
        settingsActivityMembersInjector.injectMembers(target);
    }

    @Override
    public void inject(SplashActivity target) {
        // This target gets the news and settings gateways but not ProfileGateway.
        splashActivityMembersInjector.injectMembers(target);
    }

    @Override
    public void inject(HomeSliderActivity target) {
        // It receives the shortcut action factory, which no other target in this component is
        // given.
        homeSliderActivityMembersInjector.injectMembers(target);
    }

    @Override
    public void inject(WebViewActivity target) {
        webViewActivityMembersInjector.injectMembers(target);
    }

    @Override
    public void inject(ICFirebaseMessagingService target) {
        // Services are injected through the same component as activities, so a service and an
        // activity share an instance whenever they use the same provider field.
        iCFirebaseMessagingServiceMembersInjector.injectMembers(target);
    }

    @Override
    public void inject(FetchNewsJobService target) {
        // It receives only the news gateway and the badge loader.
        fetchNewsJobServiceMembersInjector.injectMembers(target);
    }

    @Override
    public void inject(LoginActivity target) {
        loginActivityMembersInjector.injectMembers(target);
    }

    @Override
    public void inject(RegistrationActivity target) {
        registrationActivityMembersInjector.injectMembers(target);
    }

    @Override
    public void inject(LoginService target) {
        // It receives the ProfileGateway and Settings instances that the login and registration
        // activities also use.
        loginServiceMembersInjector.injectMembers(target);
    }

    @Override
    public void inject(InfoMainActivity target) {
        // This target's injector is the only one holding the InfoManager provider.
        infoMainActivityMembersInjector.injectMembers(target);
    }

    @Override
    public void inject(DashboardMainFragment target) {
        // Both dashboard fragments are injected from identical provider lists, so they see the
        // same action factory, badge loader and settings.
        dashboardMainFragmentMembersInjector.injectMembers(target);
    }

    @Override
    public void inject(DashboardInfoFragment target) {
        dashboardInfoFragmentMembersInjector.injectMembers(target);
    }

    /**
     * Collects the single module the component needs. The component and this builder both have
     * private constructors, so builder() is the only way in.
     */
    public static final class Builder {
        /**
         * Stays null until androidModule is called; build refuses to proceed while it is null.
         */
        private AndroidModule androidModule;

        private Builder() {}

        /**
         * Each call creates a new component with its own DoubleCheck wrappers. Two built
         * components therefore do not share memoized instances unless the module itself hands out
         * the same objects.
         */
        public ApplicationComponent build() {
            // This catches a build call made without first setting the module, and fails before
            // any provider or injector is created.
            if (androidModule == null) {
                throw new IllegalStateException(AndroidModule.class.getCanonicalName() + " must be set");
            }
            // The builder passes itself to the constructor, which reads only the module field.
            return new DaggerApplicationComponent(this);
        }

        public Builder androidModule(AndroidModule androidModule) {
            // A null module throws at this call, not later at build, so the field is either unset
            // or non-null. Calling this again replaces the module for any later build but not for
            // components already built, since those captured the earlier reference.
            this.androidModule = Preconditions.checkNotNull(androidModule);
            // Returns this builder so the module setter and build can be chained in one
            // expression.
            return this;
        }
    }
}
