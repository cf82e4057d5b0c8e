/*
 * Builds Action objects from entries of the bundled config.json asset and checks what executing
 * each one starts: the target activity, its extras, its badge key and its logged-only flag.
 * Robolectric's shadow of a created Activity records each started Intent, read back in order with
 * getNextStartedActivity.
 */
package it.selsalix.informacittadino.config;

import android.app.Activity;
import android.content.Intent;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import it.selsalix.informacittadino.activity.news.NewsTabActivity;
import it.selsalix.informacittadino.badge.BadgeLoader;
import it.selsalix.informacittadino.activity.webview.GeolocalizedWebViewActivity;
import it.selsalix.informacittadino.locale.LocaleUpdater;
import it.selsalix.informacittadino.manager.CustomerInfoManager;
import it.selsalix.informacittadino.settings.Settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ActionFactoryTest {

    @Test
    public void configEntriesOpenTheirScreenWithParamsOrTheSettingUrl() throws Exception {
        // A real created Activity gives shadowOf a queue of started intents; each
        // getNextStartedActivity call takes the next one.
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        Settings settings = new Settings(activity);
        // The services entry takes its page URL from this setting, as the url extra asserted below
        // shows.
        settings.setString(Settings.SERVIZICITTADINO_URL, "http://localhost:8765/pages/services.html");
        CustomerInfoManager customerInfo = new CustomerInfoManager(settings, new LocaleUpdater(activity, settings));
        ActionFactory factory = new ActionFactory(settings, customerInfo);
        // JsonReader turns the asset stream into the config object that holds the dashboard and
        // info arrays.
        JSONObject config = new JsonReader().parse(activity.getAssets().open("config.json"));
        JSONArray dashboard = config.getJSONArray("dashboard");

        Action news = factory.build(dashboard.getJSONObject(0));
        news.execute(activity);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(NewsTabActivity.class.getName(), intent.getComponent().getClassName());
        // The params extra must equal the entry's params object serialized with toString, and the
        // customer info manager must hand out that same string.
        String params = dashboard.getJSONObject(0).getJSONObject("params").toString();
        assertEquals(params, intent.getStringExtra("params"));
        // the toolbar's news tab opens the same tabs
        assertEquals(params, customerInfo.getNewsTypesParams());
        // The news entry's badge is tied to the loader's ALL key.
        assertEquals(BadgeLoader.ALL, news.getBadge());

        // Index 1 of the info array is the services page entry.
        Action services = factory.build(config.getJSONArray("info").getJSONObject(1));
        services.execute(activity);
        intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(GeolocalizedWebViewActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("http://localhost:8765/pages/services.html", intent.getStringExtra("url"));
        assertEquals("services_title", intent.getStringExtra("title"));

        // Index 5 is the sixth dashboard entry; its action must be restricted to logged users.
        assertTrue(factory.build(dashboard.getJSONObject(5)).isForOnlyLogged());
    }
}
