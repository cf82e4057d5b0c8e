/*
 * Tests SettingsBuilder against the configuration bundled in the assets and against one fetched
 * from the test server. The first test builds Settings from info.json, reads values back through
 * CustomerInfoManager and ContactsManager in English, in an unsupported language and after parts
 * of the configuration are removed. The second runs LoadRemoteAppInfoAsyncTask twice, once against
 * a valid URL and once against a missing one. It checks that both results reach the listener on
 * the main looper, in order, and that the fetched values land in Settings.
 */
package it.selsalix.informacittadino.settings;

import android.app.Application;
import android.os.AsyncTask;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import it.selsalix.informacittadino.R;
import it.selsalix.informacittadino.TestSupport;
import it.selsalix.informacittadino.config.JsonReader;
import it.selsalix.informacittadino.gateway.NetworkChecker;
import it.selsalix.informacittadino.gateway.OnAppSettingsListener;
import it.selsalix.informacittadino.gateway.SettingsGateway;
import it.selsalix.informacittadino.http.JsonClient;
import it.selsalix.informacittadino.locale.LocaleUpdater;
import it.selsalix.informacittadino.manager.ContactsManager;
import it.selsalix.informacittadino.manager.CustomerInfoManager;
import it.selsalix.informacittadino.task.LoadRemoteAppInfoAsyncTask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

@RunWith(RobolectricTestRunner.class)
public class SettingsBuilderTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final Settings settings = new Settings(app);
    /**
     * The builder writes into the same Settings instance the assertions read.
     */
    private final SettingsBuilder builder = new SettingsBuilder(settings, app);

    @Test
    public void bundledConfigurationLandsInSettingsAndIsReadInTheChosenLanguage() throws Exception {
        JSONObject config = new JsonReader().parse(app.getAssets().open("info.json"));
        builder.build(config);
        assertEquals("Comune di Oliena", settings.getString(Settings.CUSTOMER_NAME));
        assertEquals("http://localhost:8765/pages/calendar.html", settings.getString(Settings.EVENT_CALENDAR_URL));
        assertEquals(7, settings.getInt(Settings.ARCHIVE_THRESHOLD, 0));
        assertEquals(new HashSet<>(Arrays.asList("it", "en")), settings.getStringSet(Settings.SUPPORTED_LOCALES, null));

        // The managers are built before the language is set. The results below show that they read
        // Settings.LOCALE on each call, not once at construction.
        LocaleUpdater localeUpdater = new LocaleUpdater(app, settings);
        CustomerInfoManager info = new CustomerInfoManager(settings, localeUpdater);
        ContactsManager contacts = new ContactsManager(settings, localeUpdater);
        settings.setString(Settings.LOCALE, "en");
        assertEquals(Arrays.asList("0784 000001"), info.getPhoneNumbers());
        assertEquals("Monday", info.getOpeningDays().get(0)[0]);
        assertEquals("segreteria", contacts.getContacts().get("General secretariat"));
        // a language the configuration lacks falls back to Italian
        settings.setString(Settings.LOCALE, "fr");
        // "fr" is not supported, so the Italian text is returned.
        assertEquals("Gli uffici ricevono il pubblico nei seguenti orari:", info.getOpeningDaysMessage());
        assertEquals("anagrafe", contacts.getContacts().get("Ufficio anagrafe"));

        // a later configuration without the optional phone drops it; one without a required part fails
        config.getJSONObject("info").remove("phone");
        builder.build(config);
        // Rebuilding replaces the stored phone numbers: none are left over from the first build.
        assertEquals(0, info.getPhoneNumbers().size());
        config.remove("externalLinks");
        // build is expected to throw JSONException on the missing "externalLinks"; fail() catches
        // a build that returns normally.
        try {
            builder.build(config);
            fail();
        } catch (JSONException expected) {
        }
    }

    @Test
    public void remoteConfigurationIsLoadedOffTheMainThreadAndReportedOnIt() {
        TestSupport.startServer();
        SettingsGateway gateway = new SettingsGateway(app, new JsonClient(app), new NetworkChecker(app), builder,
                null, app.getString(R.string.base_url));
        List<String> reports = new ArrayList<>();
        // Each report records whether the callback ran on the main looper.
        OnAppSettingsListener listener = new OnAppSettingsListener() {
            @Override
            public void onFetchedAppSettings() {
                reports.add(Looper.myLooper() == Looper.getMainLooper() ? "ok on main" : "ok off main");
            }

            @Override
            public void onError(int type) {
                reports.add("error " + type + (Looper.myLooper() == Looper.getMainLooper() ? " on main" : " off main"));
            }
        };
        LoadRemoteAppInfoAsyncTask good = new LoadRemoteAppInfoAsyncTask(gateway, listener);
        good.execute(app.getString(R.string.settings_url));
        // AsyncTask sets FINISHED only after onPostExecute has run, so the report is in the list
        // once this wait ends.
        TestSupport.waitFor(() -> good.getStatus() == AsyncTask.Status.FINISHED);
        // A new task is needed for the second URL: an AsyncTask can be executed only once, and a
        // second execute throws IllegalStateException.
        LoadRemoteAppInfoAsyncTask bad = new LoadRemoteAppInfoAsyncTask(gateway, listener);
        bad.execute(app.getString(R.string.base_url) + "/no-such-settings");
        TestSupport.waitFor(() -> bad.getStatus() == AsyncTask.Status.FINISHED);

        // Both reports arrive on the main thread in order. A URL the server lacks is reported as
        // SettingsGateway.CALL_ERROR.
        assertEquals(Arrays.asList("ok on main", "error " + SettingsGateway.CALL_ERROR + " on main"), reports);
        // The failed second fetch leaves in place the splash title stored by the first.
        assertEquals("Benvenuti a Oliena", settings.getString(Settings.SPLASH_TITLE));
    }
}
