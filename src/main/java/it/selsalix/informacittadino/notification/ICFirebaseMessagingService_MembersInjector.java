/*
 * Fills the five @Inject fields of ICFirebaseMessagingService from javax.inject Providers.
 * injectMembers assigns all five in one call, taking each value from its Provider's get(), and
 * rejects a null instance with NullPointerException. The static inject methods set one field each
 * and skip that null check. Whether get() returns a shared or a new object depends on each
 * Provider, not on this class. The target fields are package-private, so this class has to sit in
 * the same package.
 */
package it.selsalix.informacittadino.notification;

import dagger.MembersInjector;

import it.selsalix.informacittadino.badge.BadgeLoader;
import it.selsalix.informacittadino.gateway.NewsGateway;
import it.selsalix.informacittadino.gateway.PushNotifierGateway;
import it.selsalix.informacittadino.settings.Settings;

import javax.inject.Provider;

public final class ICFirebaseMessagingService_MembersInjector implements MembersInjector<ICFirebaseMessagingService> {
  private final Provider<NotificationBuilder> builderProvider;

  private final Provider<Settings> settingsProvider;

  private final Provider<NewsGateway> newsGatewayProvider;

  private final Provider<BadgeLoader> badgeLoaderProvider;

  private final Provider<PushNotifierGateway> notifierGatewayProvider;

  public ICFirebaseMessagingService_MembersInjector(
      Provider<NotificationBuilder> builderProvider,
      Provider<Settings> settingsProvider,
      Provider<NewsGateway> newsGatewayProvider,
      Provider<BadgeLoader> badgeLoaderProvider,
      Provider<PushNotifierGateway> notifierGatewayProvider) {
    this.builderProvider = builderProvider;
    this.settingsProvider = settingsProvider;
    this.newsGatewayProvider = newsGatewayProvider;
    this.badgeLoaderProvider = badgeLoaderProvider;
    this.notifierGatewayProvider = notifierGatewayProvider;
  }

  /**
   * Only stores the providers; none is invoked until injectMembers or an inject method runs.
   */
  public static MembersInjector<ICFirebaseMessagingService> create(
      Provider<NotificationBuilder> builderProvider,
      Provider<Settings> settingsProvider,
      Provider<NewsGateway> newsGatewayProvider,
      Provider<BadgeLoader> badgeLoaderProvider,
      Provider<PushNotifierGateway> notifierGatewayProvider) {
    return new ICFirebaseMessagingService_MembersInjector(
        builderProvider,
        settingsProvider,
        newsGatewayProvider,
        badgeLoaderProvider,
        notifierGatewayProvider);
  }

  @Override
  public void injectMembers(ICFirebaseMessagingService instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // No assignment reads another field, so the order of these five lines carries no dependency.
    instance.builder = builderProvider.get();
    instance.settings = settingsProvider.get();
    instance.newsGateway = newsGatewayProvider.get();
    instance.badgeLoader = badgeLoaderProvider.get();
    instance.notifierGateway = notifierGatewayProvider.get();
  }

  /**
   * Unlike injectMembers, a null instance here fails with a plain NullPointerException on the
   * field write.
   */
  public static void injectBuilder(ICFirebaseMessagingService instance,
      Provider<NotificationBuilder> builderProvider) {
    instance.builder = builderProvider.get();
  }

  public static void injectSettings(ICFirebaseMessagingService instance,
      Provider<Settings> settingsProvider) {
    instance.settings = settingsProvider.get();
  }

  public static void injectNewsGateway(ICFirebaseMessagingService instance,
      Provider<NewsGateway> newsGatewayProvider) {
    instance.newsGateway = newsGatewayProvider.get();
  }

  public static void injectBadgeLoader(ICFirebaseMessagingService instance,
      Provider<BadgeLoader> badgeLoaderProvider) {
    instance.badgeLoader = badgeLoaderProvider.get();
  }

  public static void injectNotifierGateway(ICFirebaseMessagingService instance,
      Provider<PushNotifierGateway> notifierGatewayProvider) {
    instance.notifierGateway = notifierGatewayProvider.get();
  }
}
