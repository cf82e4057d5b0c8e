/*
 * Checks the launcher shortcuts the app builds from its assets. It reads the dynamic shortcuts
 * from ShortcutManager, checks their count and labels, and opens each one's intent. Every intent
 * targets HomeSliderActivity, which is expected to forward to the shortcut's own screen with its
 * extras.
 */
package it.selsalix.informacittadino.shortcut;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.HashMap;
import java.util.Map;

import it.selsalix.informacittadino.TestSupport;
import it.selsalix.informacittadino.activity.alerts.AlertsActivity;
import it.selsalix.informacittadino.activity.home.HomeSliderActivity;
import it.selsalix.informacittadino.activity.news.NewsTabActivity;
import it.selsalix.informacittadino.activity.webview.GeolocalizedWebViewActivity;
import it.selsalix.informacittadino.activity.wizard.WizardReportCategoriesActivity;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ShortcutTest {

    @Test
    public void launcherShortcutsFromAssetsEachOpenTheirScreen() throws Exception {
        TestSupport.startServer();
        Context app = RuntimeEnvironment.getApplication();
        Map<String, ShortcutInfo> shortcuts = new HashMap<>();
        // Shortcuts are keyed by id, so a duplicate id would overwrite one and fail the count of
        // 4.
        for (ShortcutInfo s : app.getSystemService(ShortcutManager.class).getDynamicShortcuts()) shortcuts.put(s.getId(), s);
        assertEquals(4, shortcuts.size());
        assertEquals("News", shortcuts.get("news").getShortLabel().toString());
        assertEquals("Services near you", shortcuts.get("webview").getLongLabel().toString());

        Intent news = started(shortcuts.get("news"), NewsTabActivity.class);
        // The news shortcut passes a JSON string in "params" whose "items" array holds 5 entries.
        assertEquals(5, new JSONObject(news.getStringExtra("params")).getJSONArray("items").length());
        started(shortcuts.get("report"), WizardReportCategoriesActivity.class);
        started(shortcuts.get("alerts"), AlertsActivity.class);
        Intent web = started(shortcuts.get("webview"), GeolocalizedWebViewActivity.class);
        assertEquals("http://localhost:8765/pages/services.html", web.getStringExtra("url"));
        // The title extra is passed as the literal "webview_title", not resolved to text.
        assertEquals("webview_title", web.getStringExtra("title"));
    }

    /**
     * The home is shared by every started call: the first call starts the app and later calls
     * deliver the intent to it.
     */
    private ActivityController<HomeSliderActivity> home;

    /** The launcher opens the shortcut's intent (the app starts, or the running home gets it); the screen then started. */
    private Intent started(ShortcutInfo shortcut, Class<?> screen) {
        Intent intent = shortcut.getIntent();
        assertEquals(HomeSliderActivity.class.getName(), intent.getComponent().getClassName());
        if (home == null) home = TestSupport.startApp(intent);
        else TestSupport.bringToFront(home, intent);
        // Pops the intent HomeSliderActivity started in response; that intent decides which screen
        // opened.
        Intent next = TestSupport.nextStarted(home.get());
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return next;
    }
}
