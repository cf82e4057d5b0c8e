/*
 * Fills the dependencies that DashboardInfoFragment inherits from BaseDashboardFragment; the
 * subclass declares none of its own. The constructor only stores the three providers.
 * injectMembers rejects a null fragment, then calls get on each provider and assigns
 * actionFactory, badgeLoader and settings in that order. The create method is a static factory
 * that builds the same injector from the same three providers.
 */
package it.selsalix.informacittadino.activity.home;

import dagger.MembersInjector;

import it.selsalix.informacittadino.badge.BadgeLoader;
import it.selsalix.informacittadino.config.ActionFactory;
import it.selsalix.informacittadino.settings.Settings;

import javax.inject.Provider;

public final class DashboardInfoFragment_MembersInjector
    implements MembersInjector<DashboardInfoFragment> {
  private final Provider<ActionFactory> actionFactoryProvider;

  private final Provider<BadgeLoader> badgeLoaderProvider;

  private final Provider<Settings> settingsProvider;

  public DashboardInfoFragment_MembersInjector(
      Provider<ActionFactory> actionFactoryProvider,
      Provider<BadgeLoader> badgeLoaderProvider,
      Provider<Settings> settingsProvider) {
    this.actionFactoryProvider = actionFactoryProvider;
    this.badgeLoaderProvider = badgeLoaderProvider;
    this.settingsProvider = settingsProvider;
  }

  public static MembersInjector<DashboardInfoFragment> create(
      Provider<ActionFactory> actionFactoryProvider,
      Provider<BadgeLoader> badgeLoaderProvider,
      Provider<Settings> settingsProvider) {
    return new DashboardInfoFragment_MembersInjector(
        actionFactoryProvider, badgeLoaderProvider, settingsProvider);
  }

  @Override
  public void injectMembers(DashboardInfoFragment instance) {
    // The check runs first, so no provider is consulted for a null target.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.actionFactory = actionFactoryProvider.get();
    instance.badgeLoader = badgeLoaderProvider.get();
    instance.settings = settingsProvider.get();
  }
}
