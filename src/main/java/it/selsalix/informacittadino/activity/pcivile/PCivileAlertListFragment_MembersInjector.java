/*
 * Dagger member injector for PCivileAlertListFragment. It keeps one provider per injected field,
 * and injectMembers fills settings, database and newsGateway by calling each provider's get and
 * writing the result straight into the field. The static inject methods set a single field from a
 * given provider, and create is a factory that does the same as the constructor. Because the
 * fields are written directly, they cannot be private, and this class has to stay in the
 * fragment's package.
 */
package it.selsalix.informacittadino.activity.pcivile;

import dagger.MembersInjector;

import it.selsalix.informacittadino.entity.Database;
import it.selsalix.informacittadino.gateway.NewsGateway;
import it.selsalix.informacittadino.settings.Settings;

import javax.inject.Provider;

public final class PCivileAlertListFragment_MembersInjector implements MembersInjector<PCivileAlertListFragment> {
  private final Provider<Settings> settingsProvider;

  private final Provider<Database> databaseProvider;

  private final Provider<NewsGateway> newsGatewayProvider;

  public PCivileAlertListFragment_MembersInjector(
      Provider<Settings> settingsProvider,
      Provider<Database> databaseProvider,
      Provider<NewsGateway> newsGatewayProvider) {
    this.settingsProvider = settingsProvider;
    this.databaseProvider = databaseProvider;
    this.newsGatewayProvider = newsGatewayProvider;
  }

  public static MembersInjector<PCivileAlertListFragment> create(
      Provider<Settings> settingsProvider,
      Provider<Database> databaseProvider,
      Provider<NewsGateway> newsGatewayProvider) {
    return new PCivileAlertListFragment_MembersInjector(
        settingsProvider, databaseProvider, newsGatewayProvider);
  }

  @Override
  public void injectMembers(PCivileAlertListFragment instance) {
    // A null instance fails here with a clear message rather than at the first field write.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // get is called on every injection, so whether a fresh or a shared object comes back depends
    // on how each provider is bound.
    instance.settings = settingsProvider.get();
    instance.database = databaseProvider.get();
    instance.newsGateway = newsGatewayProvider.get();
  }

  public static void injectSettings(
      PCivileAlertListFragment instance, Provider<Settings> settingsProvider) {
    instance.settings = settingsProvider.get();
  }

  public static void injectDatabase(
      PCivileAlertListFragment instance, Provider<Database> databaseProvider) {
    instance.database = databaseProvider.get();
  }

  public static void injectNewsGateway(
      PCivileAlertListFragment instance, Provider<NewsGateway> newsGatewayProvider) {
    instance.newsGateway = newsGatewayProvider.get();
  }
}
