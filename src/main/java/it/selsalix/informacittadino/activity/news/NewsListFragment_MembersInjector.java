/*
 * Sets the four @Inject fields of NewsListFragment from Dagger providers, calling each provider's
 * get at injection time. injectMembers fills all of them at once, while each static inject method
 * sets a single field so another injector can reuse it. The fields are package-private, which lets
 * this class, in the same package, assign them directly.
 */
package it.selsalix.informacittadino.activity.news;

import dagger.MembersInjector;

import it.selsalix.informacittadino.badge.BadgeLoader;
import it.selsalix.informacittadino.entity.Database;
import it.selsalix.informacittadino.gateway.NewsGateway;
import it.selsalix.informacittadino.settings.Settings;

import javax.inject.Provider;

public final class NewsListFragment_MembersInjector implements MembersInjector<NewsListFragment> {
  private final Provider<Settings> settingsProvider;

  private final Provider<Database> databaseProvider;

  private final Provider<NewsGateway> newsGatewayProvider;

  private final Provider<BadgeLoader> badgeLoaderProvider;

  /**
   * Keeps the providers without calling them; nothing is resolved until injectMembers runs.
   */
  public NewsListFragment_MembersInjector(
      Provider<Settings> settingsProvider,
      Provider<Database> databaseProvider,
      Provider<NewsGateway> newsGatewayProvider,
      Provider<BadgeLoader> badgeLoaderProvider) {
    this.settingsProvider = settingsProvider;
    this.databaseProvider = databaseProvider;
    this.newsGatewayProvider = newsGatewayProvider;
    this.badgeLoaderProvider = badgeLoaderProvider;
  }

  /**
   * Static factory with the same effect as the constructor.
   */
  public static MembersInjector<NewsListFragment> create(
      Provider<Settings> settingsProvider,
      Provider<Database> databaseProvider,
      Provider<NewsGateway> newsGatewayProvider,
      Provider<BadgeLoader> badgeLoaderProvider) {
    return new NewsListFragment_MembersInjector(
        settingsProvider, databaseProvider, newsGatewayProvider, badgeLoaderProvider);
  }

  @Override
  public void injectMembers(NewsListFragment instance) {
    // Fails at once with a clear message instead of a later NullPointerException on a field write.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Fields are assigned in declaration order, so a provider that throws leaves the later fields
    // unset.
    instance.settings = settingsProvider.get();
    instance.database = databaseProvider.get();
    instance.newsGateway = newsGatewayProvider.get();
    instance.badgeLoader = badgeLoaderProvider.get();
  }

  /**
   * Each single-field method calls get again, so whether it returns the same object as
   * injectMembers depends on the provider's scope.
   */
  public static void injectSettings(
      NewsListFragment instance, Provider<Settings> settingsProvider) {
    instance.settings = settingsProvider.get();
  }

  public static void injectDatabase(
      NewsListFragment instance, Provider<Database> databaseProvider) {
    instance.database = databaseProvider.get();
  }

  public static void injectNewsGateway(
      NewsListFragment instance, Provider<NewsGateway> newsGatewayProvider) {
    instance.newsGateway = newsGatewayProvider.get();
  }

  public static void injectBadgeLoader(
      NewsListFragment instance, Provider<BadgeLoader> badgeLoaderProvider) {
    instance.badgeLoader = badgeLoaderProvider.get();
  }
}
