/*
 * Sets the profileGateway and settings fields of LoginService from javax.inject Providers.
 * injectMembers fills both fields with one get() each and throws NullPointerException for a null
 * instance. The static per-field methods set a single field from the Provider passed in, without
 * that check. LoginService requests its injection at the start of onHandleWork, before it reads
 * settings.
 */
package it.selsalix.informacittadino.service;

import dagger.MembersInjector;

import it.selsalix.informacittadino.gateway.ProfileGateway;
import it.selsalix.informacittadino.settings.Settings;

import javax.inject.Provider;

public final class LoginService_MembersInjector implements MembersInjector<LoginService> {
  private final Provider<ProfileGateway> profileGatewayProvider;

  private final Provider<Settings> settingsProvider;

  public LoginService_MembersInjector(
      Provider<ProfileGateway> profileGatewayProvider, Provider<Settings> settingsProvider) {
    this.profileGatewayProvider = profileGatewayProvider;
    this.settingsProvider = settingsProvider;
  }

  public static MembersInjector<LoginService> create(
      Provider<ProfileGateway> profileGatewayProvider, Provider<Settings> settingsProvider) {
    return new LoginService_MembersInjector(profileGatewayProvider, settingsProvider);
  }

  @Override
  public void injectMembers(LoginService instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.profileGateway = profileGatewayProvider.get();
    instance.settings = settingsProvider.get();
  }

  public static void injectProfileGateway(LoginService instance,
      Provider<ProfileGateway> profileGatewayProvider) {
    instance.profileGateway = profileGatewayProvider.get();
  }

  /**
   * A null instance here fails only when the field is written, with a plain NullPointerException.
   */
  public static void injectSettings(LoginService instance, Provider<Settings> settingsProvider) {
    instance.settings = settingsProvider.get();
  }
}
