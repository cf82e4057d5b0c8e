/*
 * Sets the four @Inject fields of AlertListFragment from Dagger providers. The fragment's own
 * onCreate runs this through the application, and AlertsActivity runs it again before archiving.
 * Each get() call happens at injection time, so a second injection gets whatever the providers
 * return then. The static inject methods each set a single field.
 */
package it.selsalix.informacittadino.activity.alerts;

import dagger.MembersInjector;

import it.selsalix.informacittadino.badge.BadgeLoader;
import it.selsalix.informacittadino.entity.Database;
import it.selsalix.informacittadino.gateway.NewsGateway;
import it.selsalix.informacittadino.settings.Settings;

import javax.inject.Provider;

public final class AlertListFragment_MembersInjector implements MembersInjector<AlertListFragment> {
  private final Provider<Settings> settingsProvider;
  private final Provider<Database> databaseProvider;
  private final Provider<NewsGateway> newsGatewayProvider;
  private final Provider<BadgeLoader> badgeLoaderProvider;

  /**
   * Holds the providers; no instance is fetched until injectMembers runs.
   */
  public AlertListFragment_MembersInjector(
      Provider<Settings> settingsProvider,
      Provider<Database> databaseProvider,
      Provider<NewsGateway> newsGatewayProvider,
      Provider<BadgeLoader> badgeLoaderProvider) {
    this.settingsProvider = settingsProvider;
    this.databaseProvider = databaseProvider;
    this.newsGatewayProvider = newsGatewayProvider;
    this.badgeLoaderProvider = badgeLoaderProvider;
  }

  public static MembersInjector<AlertListFragment> create(
      Provider<Settings> settingsProvider,
      Provider<Database> databaseProvider,
      Provider<NewsGateway> newsGatewayProvider,
      Provider<BadgeLoader> badgeLoaderProvider) {
    return new AlertListFragment_MembersInjector(
        settingsProvider, databaseProvider, newsGatewayProvider, badgeLoaderProvider);
  }

  @Override
  public void injectMembers(AlertListFragment instance) {
    if (instance == null) {
      // A null instance fails here, before any provider is called.
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Fields are assigned in declaration order. Each one comes from a separate get() call.
    instance.settings = settingsProvider.get();
    instance.database = databaseProvider.get();
    instance.newsGateway = newsGatewayProvider.get();
    instance.badgeLoader = badgeLoaderProvider.get();
  }

  public static void injectSettings(AlertListFragment instance, Provider<Settings> settingsProvider) {
    instance.settings = settingsProvider.get();
  }

  public static void injectDatabase(AlertListFragment instance, Provider<Database> databaseProvider) {
    instance.database = databaseProvider.get();
  }

  public static void injectNewsGateway(AlertListFragment instance, Provider<NewsGateway> newsGatewayProvider) {
    instance.newsGateway = newsGatewayProvider.get();
  }

  public static void injectBadgeLoader(AlertListFragment instance, Provider<BadgeLoader> badgeLoaderProvider) {
    instance.badgeLoader = badgeLoaderProvider.get();
  }
}
