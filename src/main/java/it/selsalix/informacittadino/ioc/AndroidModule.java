/*
 * Builds each shared service of the app once, in the constructor, from the application object.
 * Each service is then exposed through a Dagger singleton provider that just returns the prebuilt
 * field. One JsonClient and one NetworkChecker are created locally and passed to every gateway
 * that needs them, so those gateways share cookies, headers and connectivity checks. Settings is
 * built first because most other objects take it. The bundled info.json asset is also parsed here
 * and becomes the local default for SettingsGateway.
 */
package it.selsalix.informacittadino.ioc;

import android.content.res.AssetManager;

import dagger.Provides;

import it.selsalix.informacittadino.InformaCittadinoApplication;
import it.selsalix.informacittadino.R;
import it.selsalix.informacittadino.badge.BadgeLoader;
import it.selsalix.informacittadino.config.ActionFactory;
import it.selsalix.informacittadino.config.JsonReader;
import it.selsalix.informacittadino.entity.Database;
import it.selsalix.informacittadino.gateway.NetworkChecker;
import it.selsalix.informacittadino.gateway.NewsGateway;
import it.selsalix.informacittadino.gateway.ProfileGateway;
import it.selsalix.informacittadino.gateway.PushNotifierGateway;
import it.selsalix.informacittadino.gateway.ReportGateway;
import it.selsalix.informacittadino.gateway.SettingsGateway;
import it.selsalix.informacittadino.http.JsonClient;
import it.selsalix.informacittadino.locale.LocaleUpdater;
import it.selsalix.informacittadino.manager.ContactsManager;
import it.selsalix.informacittadino.manager.CustomerInfoManager;
import it.selsalix.informacittadino.manager.InfoManager;
import it.selsalix.informacittadino.manager.PCivileManager;
import it.selsalix.informacittadino.notification.NotificationBuilder;
import it.selsalix.informacittadino.settings.Settings;
import it.selsalix.informacittadino.settings.SettingsBuilder;
import it.selsalix.informacittadino.shortcut.ShortcutActionFactory;

import java.io.IOException;
import java.io.InputStream;

import javax.inject.Singleton;

import org.json.JSONObject;

/**
 * The module of objects to be injected into annotated fields
 */
@dagger.Module
public class AndroidModule {

	private final Settings settings;

	private final LocaleUpdater localeUpdater;
	private final Database database;

	private final ProfileGateway profileGateway;
	private final ReportGateway reportGateway;
	private final SettingsGateway settingsGateway;
	private final NewsGateway newsGateway;
	private final PushNotifierGateway notifierGateway;

	private final BadgeLoader badgeLoader;

	private final NotificationBuilder notificationBuilder;

	private final CustomerInfoManager customerInfoManager;
	private final ActionFactory actionFactory;
	private final ContactsManager contactsManager;
	private final PCivileManager pcivileManager;
	private final InfoManager infoManager;

	private final ShortcutActionFactory shortcutFactory;

	/**
	 * Construction order matters. settings comes before SettingsBuilder and LocaleUpdater, and
	 * localeUpdater comes before the profile and news gateways and the two managers that take it.
	 * customerInfoManager comes before actionFactory, because each constructor receives the object
	 * built before it.
	 */
	public AndroidModule(InformaCittadinoApplication app) {
		// The client gets the base context rather than the application itself, and its cookie
		// store is created from that context.
		JsonClient client = new JsonClient(app.getBaseContext());
		// Shared by SettingsGateway and NewsGateway.
		NetworkChecker networkChecker = new NetworkChecker(app);

		settings = new Settings(app);
		// SettingsBuilder has no provider; only SettingsGateway receives it.
		SettingsBuilder settingsBuilder = new SettingsBuilder(settings, app);
		localeUpdater = new LocaleUpdater(app, settings);
		database = new Database(app);

		profileGateway = new ProfileGateway(client, settings, localeUpdater);
		reportGateway = new ReportGateway(client, settings);
		// Both URLs are read from string resources once, when the module is constructed.
		settingsGateway = new SettingsGateway(app, client, networkChecker, settingsBuilder, this.loadLocalInfoFile(app),
				app.getResources().getString(R.string.base_url));
		newsGateway = new NewsGateway(client, networkChecker, database, localeUpdater, settings,
				app.getResources().getString(R.string.default_news_url));
		notifierGateway = new PushNotifierGateway(client, app, settings);

		badgeLoader = new BadgeLoader(app, settings, database);

		notificationBuilder = new NotificationBuilder(app, settings);

		customerInfoManager = new CustomerInfoManager(settings, localeUpdater);
		actionFactory = new ActionFactory(settings, customerInfoManager);
		contactsManager = new ContactsManager(settings, localeUpdater);

		pcivileManager = new PCivileManager(app);
		infoManager = new InfoManager(app, settings);

		shortcutFactory = new ShortcutActionFactory(settings);
	}

	/**
	 * Each provider returns the same field on every call, so each type resolves to one instance
	 * for the lifetime of this module.
	 */
	@Provides@Singleton
	ProfileGateway provideGateway() {
		return profileGateway;
	}

	@Provides@Singleton
	SettingsGateway provideSettingsGateway() {
		return settingsGateway;
	}

	@Provides@Singleton
	ReportGateway provideReportGateway() {
		return reportGateway;
	}

	@Provides@Singleton
	NewsGateway provideNewsGateway() {
		return newsGateway;
	}

	@Provides@Singleton
	PushNotifierGateway provideNotifierGateway() {
		return notifierGateway;
	}

	@Provides@Singleton
	LocaleUpdater provideLocaleUpdater() {
		return localeUpdater;
	}

	@Provides@Singleton
	BadgeLoader provideBadgeLoader() {
		return badgeLoader;
	}

	@Provides@Singleton
	NotificationBuilder provideNotificationBuilder() {
		return notificationBuilder;
	}

	@Provides@Singleton
	ActionFactory provideActionFactory() {
		return actionFactory;
	}

	@Provides@Singleton
	Settings provideSettings() {
		return settings;
	}

	@Provides@Singleton
	ContactsManager provideContactsManager() {
		return contactsManager;
	}

	@Provides@Singleton
	Database provideDatabase() {
		return database;
	}

	@Provides@Singleton
	CustomerInfoManager provideCustomerInfoManager() {
		return customerInfoManager;
	}

	@Provides@Singleton
	PCivileManager providePCivileManager() {
		return pcivileManager;
	}

	@Provides@Singleton
	InfoManager provideInfoManager() {
		return infoManager;
	}

	@Provides@Singleton
	ShortcutActionFactory provideShortcutActionFactory() {
		return shortcutFactory;
	}

	/**
	 * Opens the info.json asset and parses it with JsonReader. On IOException the stack trace is
	 * printed and null is returned, and SettingsGateway then holds that null as its default
	 * settings JSON.
	 */
	private JSONObject loadLocalInfoFile(InformaCittadinoApplication app) {
		AssetManager assetManager = app.getAssets();
		JsonReader jsonReader = new JsonReader();
		try {
			InputStream inputStream = assetManager.open("info.json");
			return jsonReader.parse(inputStream);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

}
