/*
 * Declares the application-wide dependency graph built from AndroidModule, listing each activity,
 * fragment and service whose annotated fields it can fill. Callers obtain an implementation of
 * this interface and pass a target to the matching inject overload; ComponentReflectionInjector
 * looks these overloads up by parameter type, so code holding only an Object can still reach them.
 */
package it.selsalix.informacittadino.ioc;

import dagger.Component;

import it.selsalix.informacittadino.activity.ContactsActivity;
import it.selsalix.informacittadino.activity.CreditsActivity;
import it.selsalix.informacittadino.activity.EmailActivity;
import it.selsalix.informacittadino.activity.LoginActivity;
import it.selsalix.informacittadino.activity.RegistrationActivity;
import it.selsalix.informacittadino.activity.SettingsActivity;
import it.selsalix.informacittadino.activity.SplashActivity;
import it.selsalix.informacittadino.activity.alerts.AlertListFragment;
import it.selsalix.informacittadino.activity.alerts.AlertsActivity;
import it.selsalix.informacittadino.activity.home.DashboardInfoFragment;
import it.selsalix.informacittadino.activity.home.DashboardMainFragment;
import it.selsalix.informacittadino.activity.home.HomeSliderActivity;
import it.selsalix.informacittadino.activity.info.InfoMainActivity;
import it.selsalix.informacittadino.activity.news.NewsDetailsActivity;
import it.selsalix.informacittadino.activity.news.NewsListFragment;
import it.selsalix.informacittadino.activity.news.NewsTabActivity;
import it.selsalix.informacittadino.activity.pcivile.PCivileAlertListFragment;
import it.selsalix.informacittadino.activity.pcivile.PCivilePageActivity;
import it.selsalix.informacittadino.activity.pcivile.PCivilePagesActivity;
import it.selsalix.informacittadino.activity.pcivile.PCivileSliderActivity;
import it.selsalix.informacittadino.activity.webview.WebViewActivity;
import it.selsalix.informacittadino.activity.wizard.WizardReportCategoriesActivity;
import it.selsalix.informacittadino.activity.wizard.WizardReportFormActivity;
import it.selsalix.informacittadino.activity.wizard.WizardReportGreetingsActivity;
import it.selsalix.informacittadino.activity.wizard.WizardReportPrivacyActivity;
import it.selsalix.informacittadino.notification.ICFirebaseMessagingService;
import it.selsalix.informacittadino.service.FetchNewsJobService;
import it.selsalix.informacittadino.service.LoginService;

import javax.inject.Singleton;

/**
 * Singleton scope means scoped bindings in AndroidModule are created once per component instance
 * and shared by every target injected through it.
 */
@Singleton
@Component(
    modules={
        AndroidModule.class
    }
)
public interface ApplicationComponent {

  // Each overload takes exactly one parameter; ComponentReflectionInjector relies on that to map a
  // target class to its method, so an overload with more parameters would not be found by that
  // injector.
  void inject(ContactsActivity target);

  void inject(CreditsActivity target);

  void inject(EmailActivity target);

  void inject(LoginActivity target);

  void inject(RegistrationActivity target);

  void inject(SettingsActivity target);

  void inject(SplashActivity target);

  // Fragments are listed alongside activities; each must be injected through its own overload,
  // since injecting a host activity does not fill its fragments.
  void inject(AlertListFragment target);

  void inject(AlertsActivity target);

  void inject(DashboardInfoFragment target);

  void inject(DashboardMainFragment target);

  void inject(HomeSliderActivity target);

  void inject(InfoMainActivity target);

  void inject(NewsDetailsActivity target);

  void inject(NewsListFragment target);

  void inject(NewsTabActivity target);

  void inject(PCivileAlertListFragment target);

  void inject(PCivilePageActivity target);

  void inject(PCivilePagesActivity target);

  void inject(PCivileSliderActivity target);

  void inject(WebViewActivity target);

  void inject(WizardReportCategoriesActivity target);

  void inject(WizardReportFormActivity target);

  void inject(WizardReportGreetingsActivity target);

  void inject(WizardReportPrivacyActivity target);

  // Services are injected the same way, so they too must have an overload here before
  // ComponentReflectionInjector can inject them.
  void inject(ICFirebaseMessagingService target);

  void inject(FetchNewsJobService target);

  // A new injectable type needs its own overload here, though the reflection injector also serves
  // subclasses by walking up to a listed type.
  void inject(LoginService target);

}
