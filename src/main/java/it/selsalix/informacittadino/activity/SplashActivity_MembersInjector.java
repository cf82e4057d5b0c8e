/*
 * Fills nine fields of a SplashActivity, including its news and settings gateways, by taking one
 * object from each stored javax.inject Provider. The constructor or the matching create factory
 * keeps the providers, and they are only called when injectMembers runs. That has to happen before
 * onCreate's delayed work and the callbacks use the gateways. The two static inject methods each
 * set a single gateway from a provider passed on each call.
 */
package it.selsalix.informacittadino.activity;

import dagger.MembersInjector;

import it.selsalix.informacittadino.badge.BadgeLoader;
import it.selsalix.informacittadino.config.ActionFactory;
import it.selsalix.informacittadino.entity.Database;
import it.selsalix.informacittadino.gateway.NewsGateway;
import it.selsalix.informacittadino.gateway.SettingsGateway;
import it.selsalix.informacittadino.locale.LocaleUpdater;
import it.selsalix.informacittadino.manager.ContactsManager;
import it.selsalix.informacittadino.manager.CustomerInfoManager;
import it.selsalix.informacittadino.settings.Settings;

import javax.inject.Provider;

/**
 * Fields are written directly, so newsGateway and settingsGateway (declared without an access
 * modifier in SplashActivity) and the inherited fields must stay visible from this package.
 */
public final class SplashActivity_MembersInjector implements MembersInjector<SplashActivity> {
  private final Provider<LocaleUpdater> localeUpdaterProvider;

  private final Provider<BadgeLoader> badgeLoaderProvider;

  private final Provider<ActionFactory> actionFactoryProvider;

  private final Provider<Settings> settingsProvider;

  private final Provider<ContactsManager> contactsManagerProvider;

  private final Provider<Database> databaseProvider;

  private final Provider<CustomerInfoManager> customerInfoManagerProvider;

  private final Provider<NewsGateway> newsGatewayProvider;

  private final Provider<SettingsGateway> settingsGatewayProvider;

  /**
   * Keeps the nine providers in the same parameter order as create; none of them is called or
   * null-checked here.
   */
  public SplashActivity_MembersInjector(
      Provider<LocaleUpdater> localeUpdaterProvider,
      Provider<BadgeLoader> badgeLoaderProvider,
      Provider<ActionFactory> actionFactoryProvider,
      Provider<Settings> settingsProvider,
      Provider<ContactsManager> contactsManagerProvider,
      Provider<Database> databaseProvider,
      Provider<CustomerInfoManager> customerInfoManagerProvider,
      Provider<NewsGateway> newsGatewayProvider,
      Provider<SettingsGateway> settingsGatewayProvider) {
    this.localeUpdaterProvider = localeUpdaterProvider;
    this.badgeLoaderProvider = badgeLoaderProvider;
    this.actionFactoryProvider = actionFactoryProvider;
    this.settingsProvider = settingsProvider;
    this.contactsManagerProvider = contactsManagerProvider;
    this.databaseProvider = databaseProvider;
    this.customerInfoManagerProvider = customerInfoManagerProvider;
    this.newsGatewayProvider = newsGatewayProvider;
    this.settingsGatewayProvider = settingsGatewayProvider;
  }

  public static MembersInjector<SplashActivity> create(
      Provider<LocaleUpdater> localeUpdaterProvider,
      Provider<BadgeLoader> badgeLoaderProvider,
      Provider<ActionFactory> actionFactoryProvider,
      Provider<Settings> settingsProvider,
      Provider<ContactsManager> contactsManagerProvider,
      Provider<Database> databaseProvider,
      Provider<CustomerInfoManager> customerInfoManagerProvider,
      Provider<NewsGateway> newsGatewayProvider,
      Provider<SettingsGateway> settingsGatewayProvider) {
    return new SplashActivity_MembersInjector(
        localeUpdaterProvider,
        badgeLoaderProvider,
        actionFactoryProvider,
        settingsProvider,
        contactsManagerProvider,
        databaseProvider,
        customerInfoManagerProvider,
        newsGatewayProvider,
        settingsGatewayProvider);
  }

  @Override
  public void injectMembers(SplashActivity instance) {
    // A null target is rejected before any provider is called.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Each field gets one get() per injection, in this order. If one throws, the fields above stay
    // set and those below keep their old values.
    instance.localeUpdater = localeUpdaterProvider.get();
    instance.badgeLoader = badgeLoaderProvider.get();
    instance.actionFactory = actionFactoryProvider.get();
    instance.settings = settingsProvider.get();
    instance.contactsManager = contactsManagerProvider.get();
    instance.database = databaseProvider.get();
    instance.customerInfoManager = customerInfoManagerProvider.get();
    instance.newsGateway = newsGatewayProvider.get();
    instance.settingsGateway = settingsGatewayProvider.get();
  }

  /**
   * Each single-field method calls get() once and has no null check, so a null instance ends in a
   * NullPointerException.
   */
  public static void injectNewsGateway(
      SplashActivity instance, Provider<NewsGateway> newsGatewayProvider) {
    instance.newsGateway = newsGatewayProvider.get();
  }

  /**
   * Sets only settingsGateway, which SplashActivity's delayed start-up uses to fetch the local app
   * settings.
   */
  public static void injectSettingsGateway(
      SplashActivity instance, Provider<SettingsGateway> settingsGatewayProvider) {
    instance.settingsGateway = settingsGatewayProvider.get();
  }
}
