/*
 * Sets the two @Inject fields of FetchNewsJobService, newsGateway and badgeLoader, from
 * javax.inject Providers, calling get() once per field per injection. injectMembers fills both
 * fields and throws NullPointerException for a null instance. The static single-field methods take
 * their Provider as an argument and do no null check. Providers are invoked only at injection
 * time, never when this object is constructed.
 */
package it.selsalix.informacittadino.service;

import dagger.MembersInjector;

import it.selsalix.informacittadino.badge.BadgeLoader;
import it.selsalix.informacittadino.gateway.NewsGateway;

import javax.inject.Provider;

public final class FetchNewsJobService_MembersInjector implements MembersInjector<FetchNewsJobService> {
  private final Provider<NewsGateway> newsGatewayProvider;

  private final Provider<BadgeLoader> badgeLoaderProvider;

  public FetchNewsJobService_MembersInjector(
      Provider<NewsGateway> newsGatewayProvider, Provider<BadgeLoader> badgeLoaderProvider) {
    this.newsGatewayProvider = newsGatewayProvider;
    this.badgeLoaderProvider = badgeLoaderProvider;
  }

  /**
   * Static factory that only forwards to the constructor.
   */
  public static MembersInjector<FetchNewsJobService> create(
      Provider<NewsGateway> newsGatewayProvider, Provider<BadgeLoader> badgeLoaderProvider) {
    return new FetchNewsJobService_MembersInjector(newsGatewayProvider, badgeLoaderProvider);
  }

  @Override
  public void injectMembers(FetchNewsJobService instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.newsGateway = newsGatewayProvider.get();
    instance.badgeLoader = badgeLoaderProvider.get();
  }

  public static void injectNewsGateway(FetchNewsJobService instance,
      Provider<NewsGateway> newsGatewayProvider) {
    instance.newsGateway = newsGatewayProvider.get();
  }

  public static void injectBadgeLoader(FetchNewsJobService instance,
      Provider<BadgeLoader> badgeLoaderProvider) {
    instance.badgeLoader = badgeLoaderProvider.get();
  }
}
