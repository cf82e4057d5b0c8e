/*
 * Robolectric tests of the settings screen, opened through the home tab bar. They cover the
 * language spinner, which stores the locale and recreates the screen in that language, and the
 * notification switch, whose stored value the push service ICFirebaseMessagingService reads. They
 * also cover the privacy, web SMS and credits buttons. openSettings also stores the started home
 * activity in the home field, which later code uses as a Context.
 */
package it.selsalix.informacittadino.activity;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.HashMap;
import java.util.Map;

import it.selsalix.informacittadino.BuildConfig;
import it.selsalix.informacittadino.R;
import it.selsalix.informacittadino.TestSupport;
import it.selsalix.informacittadino.activity.home.HomeSliderActivity;
import it.selsalix.informacittadino.activity.webview.WebViewActivity;
import it.selsalix.informacittadino.notification.ICFirebaseMessagingService;
import it.selsalix.informacittadino.settings.Settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private HomeSliderActivity home;

    /** The started app, its settings tab tapped. */
    private ActivityController<SettingsActivity> openSettings() {
        // Assigns the field as a side effect; tests that read home must call openSettings first.
        home = TestSupport.startApp().get();
        home.findViewById(R.id.settings_tab).performClick();
        return Robolectric.buildActivity(SettingsActivity.class, TestSupport.nextStarted(home)).setup();
    }

    private static String title(android.app.Activity activity) {
        // Reads the custom toolbar title view, whose text follows the screen's language.
        return ((TextView) activity.findViewById(R.id.toolbar_title)).getText().toString();
    }

    @Test
    public void languageSwitchRecreatesScreensInNewLanguage() {
        ActivityController<SettingsActivity> controller = openSettings();
        SettingsActivity settings = controller.get();
        // Robolectric's device language is English.
        assertEquals("Settings", title(settings));

        Spinner spinner = settings.findViewById(R.id.locale);
        int italian = -1;
        // Finds the spinner position whose item is the string Italian; with several matches the
        // last one wins.
        for (int i = 0; i < spinner.getCount(); i++) {
            if ("Italian".equals(spinner.getItemAtPosition(i))) italian = i;
        }
        spinner.setSelection(italian);

        // The controller's activity becomes a new instance once the locale change recreates the
        // screen.
        TestSupport.waitFor(() -> controller.get() != settings);
        // The choice is persisted as the language code it in Settings.
        assertEquals("it", new Settings(home).getString("locale"));
        assertEquals("Impostazioni", title(controller.get()));
        // The recreated screen must show the same spinner position, so it reads back the stored
        // locale.
        assertEquals(italian, ((Spinner) controller.get().findViewById(R.id.locale)).getSelectedItemPosition());
    }

    @Test
    public void notificationSwitchIsKeptAndReadByPushHandling() {
        SettingsActivity settings = openSettings().get();
        Switch notifications = settings.findViewById(R.id.notification_switch);
        // Notifications start enabled; one click turns them off.
        assertTrue(notifications.isChecked());
        notifications.performClick();

        // A freshly built settings screen reads the stored value, proving the switch state was
        // saved.
        assertFalse(((Switch) Robolectric.buildActivity(SettingsActivity.class).setup().get()
                .findViewById(R.id.notification_switch)).isChecked());
        NotificationManager manager = (NotificationManager) home.getSystemService(Context.NOTIFICATION_SERVICE);
        push("news");
        // With notifications off, a news push posts no notification.
        assertEquals(0, shadowOf(manager).size());
        // Alerts are shown even with notifications off.
        push("alert");
        assertEquals(1, shadowOf(manager).size());
    }

    private void push(String type) {
        // Builds the data payload the push service receives: a type plus title T and message M.
        Map<String, String> data = new HashMap<>();
        data.put("type", type);
        data.put("title", "T");
        data.put("message", "M");
        // A newly created service instance handles each push, so only stored settings link it to
        // the switch.
        Robolectric.buildService(ICFirebaseMessagingService.class).create().get()
                .onMessageReceived(new RemoteMessage("sender", data));
    }

    @Test
    public void privacyWebSmsAndCreditsOpenTheirPages() {
        SettingsActivity settings = openSettings().get();

        settings.findViewById(R.id.privacy_button).performClick();
        Intent privacy = TestSupport.nextStarted(settings);
        assertEquals(Intent.ACTION_VIEW, privacy.getAction());
        // The privacy page opens as a plain ACTION_VIEW intent on the local test server's URL.
        assertEquals("http://localhost:8765/privacy-app.html", privacy.getDataString());

        settings.findViewById(R.id.websmsBtn).performClick();
        WebViewActivity websms = Robolectric.buildActivity(WebViewActivity.class,
                TestSupport.nextStarted(settings)).setup().get();
        assertEquals("Web SMS", title(websms));
        // The web SMS screen must load the URL currently stored under websmsUrl.
        assertEquals(new Settings(settings).getString("websmsUrl"),
                shadowOf((android.webkit.WebView) websms.findViewById(R.id.web_view)).getLastLoadedUrl());

        settings.findViewById(R.id.credits_button).performClick();
        CreditsActivity credits = Robolectric.buildActivity(CreditsActivity.class,
                TestSupport.nextStarted(settings)).setup().get();
        // The credits screen's version text must include the build's VERSION_NAME.
        assertTrue(((TextView) credits.findViewById(R.id.version)).getText().toString().contains(BuildConfig.VERSION_NAME));
    }
}
