/*
 * Supplies the three injected fields of BaseDashboardFragment. One Provider is held per field.
 * injectMembers asks each provider for a value and writes it directly into the fragment's
 * package-visible fields, in the order action factory, badge loader, settings. Each static inject
 * method does the same for a single field, using a provider passed in.
 */
package it.selsalix.informacittadino.activity.home;

import dagger.MembersInjector;

import it.selsalix.informacittadino.badge.BadgeLoader;
import it.selsalix.informacittadino.config.ActionFactory;
import it.selsalix.informacittadino.settings.Settings;

import javax.inject.Provider;

public final class BaseDashboardFragment_MembersInjector implements MembersInjector<BaseDashboardFragment> {
  private final Provider<ActionFactory> actionFactoryProvider;

  private final Provider<BadgeLoader> badgeLoaderProvider;

  private final Provider<Settings> settingsProvider;

  public BaseDashboardFragment_MembersInjector(
      Provider<ActionFactory> actionFactoryProvider,
      Provider<BadgeLoader> badgeLoaderProvider,
      Provider<Settings> settingsProvider) {
    this.actionFactoryProvider = actionFactoryProvider;
    this.badgeLoaderProvider = badgeLoaderProvider;
    this.settingsProvider = settingsProvider;
  }

  public static MembersInjector<BaseDashboardFragment> create(
      Provider<ActionFactory> actionFactoryProvider,
      Provider<BadgeLoader> badgeLoaderProvider,
      Provider<Settings> settingsProvider) {
    return new BaseDashboardFragment_MembersInjector(
        actionFactoryProvider, badgeLoaderProvider, settingsProvider);
  }

  @Override
  public void injectMembers(BaseDashboardFragment instance) {
    // A null fragment is rejected before any provider is asked for a value.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Whether get returns a new or a shared instance depends on how each provider is bound.
    instance.actionFactory = actionFactoryProvider.get();
    instance.badgeLoader = badgeLoaderProvider.get();
    instance.settings = settingsProvider.get();
  }

  /**
   * Sets only actionFactory, with one get on the given provider; the two static methods below work
   * the same way for their own fields.
   */
  public static void injectActionFactory(
      BaseDashboardFragment instance, Provider<ActionFactory> actionFactoryProvider) {
    instance.actionFactory = actionFactoryProvider.get();
  }

  public static void injectBadgeLoader(
      BaseDashboardFragment instance, Provider<BadgeLoader> badgeLoaderProvider) {
    instance.badgeLoader = badgeLoaderProvider.get();
  }

  public static void injectSettings(
      BaseDashboardFragment instance, Provider<Settings> settingsProvider) {
    instance.settings = settingsProvider.get();
  }
}
