/*
 * Copies nine dependencies into a SettingsActivity by taking one object from each stored
 * javax.inject Provider and writing it straight into the matching field. The providers are kept by
 * the constructor or by the equivalent static create factory. They are only asked for values when
 * injectMembers runs, so injection must happen before the activity uses any of these fields.
 * injectNewsGateway sets just the news gateway from a provider passed on each call.
 */
package it.selsalix.informacittadino.activity;

import dagger.MembersInjector;

import it.selsalix.informacittadino.badge.BadgeLoader;
import it.selsalix.informacittadino.config.ActionFactory;
import it.selsalix.informacittadino.entity.Database;
import it.selsalix.informacittadino.gateway.NewsGateway;
import it.selsalix.informacittadino.gateway.ProfileGateway;
import it.selsalix.informacittadino.locale.LocaleUpdater;
import it.selsalix.informacittadino.manager.ContactsManager;
import it.selsalix.informacittadino.manager.CustomerInfoManager;
import it.selsalix.informacittadino.settings.Settings;

import javax.inject.Provider;

/**
 * Fields are written directly rather than through setters, so every target field in
 * SettingsActivity or its superclasses must be visible from this package; making one private would
 * stop this class compiling.
 */
public final class SettingsActivity_MembersInjector implements MembersInjector<SettingsActivity> {
  private final Provider<LocaleUpdater> localeUpdaterProvider;

  private final Provider<BadgeLoader> badgeLoaderProvider;

  private final Provider<ActionFactory> actionFactoryProvider;

  private final Provider<Settings> settingsProvider;

  private final Provider<ContactsManager> contactsManagerProvider;

  private final Provider<Database> databaseProvider;

  private final Provider<CustomerInfoManager> customerInfoManagerProvider;

  private final Provider<ProfileGateway> profileGatewayProvider;

  private final Provider<NewsGateway> newsGatewayProvider;

  /**
   * Stores the providers without calling them or checking them for null; a null provider only
   * fails later, inside injectMembers.
   */
  public SettingsActivity_MembersInjector(
      Provider<LocaleUpdater> localeUpdaterProvider,
      Provider<BadgeLoader> badgeLoaderProvider,
      Provider<ActionFactory> actionFactoryProvider,
      Provider<Settings> settingsProvider,
      Provider<ContactsManager> contactsManagerProvider,
      Provider<Database> databaseProvider,
      Provider<CustomerInfoManager> customerInfoManagerProvider,
      Provider<ProfileGateway> profileGatewayProvider,
      Provider<NewsGateway> newsGatewayProvider) {
    this.localeUpdaterProvider = localeUpdaterProvider;
    this.badgeLoaderProvider = badgeLoaderProvider;
    this.actionFactoryProvider = actionFactoryProvider;
    this.settingsProvider = settingsProvider;
    this.contactsManagerProvider = contactsManagerProvider;
    this.databaseProvider = databaseProvider;
    this.customerInfoManagerProvider = customerInfoManagerProvider;
    this.profileGatewayProvider = profileGatewayProvider;
    this.newsGatewayProvider = newsGatewayProvider;
  }

  /**
   * Static factory that builds the same object as the constructor, with the providers in the same
   * order.
   */
  public static MembersInjector<SettingsActivity> create(
      Provider<LocaleUpdater> localeUpdaterProvider,
      Provider<BadgeLoader> badgeLoaderProvider,
      Provider<ActionFactory> actionFactoryProvider,
      Provider<Settings> settingsProvider,
      Provider<ContactsManager> contactsManagerProvider,
      Provider<Database> databaseProvider,
      Provider<CustomerInfoManager> customerInfoManagerProvider,
      Provider<ProfileGateway> profileGatewayProvider,
      Provider<NewsGateway> newsGatewayProvider) {
    return new SettingsActivity_MembersInjector(
        localeUpdaterProvider,
        badgeLoaderProvider,
        actionFactoryProvider,
        settingsProvider,
        contactsManagerProvider,
        databaseProvider,
        customerInfoManagerProvider,
        profileGatewayProvider,
        newsGatewayProvider);
  }

  @Override
  public void injectMembers(SettingsActivity instance) {
    // Rejects a null target before any provider is touched, so no get() runs for a failed call.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Each get() is called once per injection, and the provider decides whether repeated
    // injections share an object. Fields are set in this fixed order, so if a provider throws, the
    // fields above it are already assigned.
    instance.localeUpdater = localeUpdaterProvider.get();
    instance.badgeLoader = badgeLoaderProvider.get();
    instance.actionFactory = actionFactoryProvider.get();
    instance.settings = settingsProvider.get();
    instance.contactsManager = contactsManagerProvider.get();
    instance.database = databaseProvider.get();
    instance.customerInfoManager = customerInfoManagerProvider.get();
    instance.profileGateway = profileGatewayProvider.get();
    instance.newsGateway = newsGatewayProvider.get();
  }

  /**
   * Sets only newsGateway and leaves the other fields untouched; there is no null check, so a null
   * instance fails with a NullPointerException.
   */
  public static void injectNewsGateway(
      SettingsActivity instance, Provider<NewsGateway> newsGatewayProvider) {
    instance.newsGateway = newsGatewayProvider.get();
  }
}
