/*
 * Robolectric tests of the app's navigation. They check that the bottom tab bar and the side
 * drawer start the screens named in the bundled config.json and sitemenu.json assets, and what
 * each intent carries. Each test starts from the home screen that TestSupport.startApp builds in
 * start. The helpers tap and TestSupport.nextStarted then read back the intent each click
 * produced. From a screen other than home, navigating first brings home back with
 * FLAG_ACTIVITY_CLEAR_TOP and finishes the current screen.
 */
package it.selsalix.informacittadino.activity;

import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Scanner;

import it.selsalix.informacittadino.R;
import it.selsalix.informacittadino.TestSupport;
import it.selsalix.informacittadino.activity.home.HomeSliderActivity;
import it.selsalix.informacittadino.settings.Settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NavigationTest {

    /**
     * Prefix of every screen class name the intents are compared against, so assets can name
     * classes relative to the activity package.
     */
    private static final String PKG = "it.selsalix.informacittadino.activity.";
    private HomeSliderActivity home;

    @Before
    public void start() {
        home = TestSupport.startApp().get();
    }

    /**
     * Clicks the view with the given id on the screen and returns the intent that click started.
     * The test expects null when the click started nothing.
     */
    private static Intent tap(ToolbarActivity screen, int tab) {
        screen.findViewById(tab).performClick();
        return TestSupport.nextStarted(screen);
    }

    @Test
    public void bottomTabsOpenTheirScreens() throws Exception {
        Intent news = tap(home, R.id.news_tab);
        assertEquals(PKG + "news.NewsTabActivity", news.getComponent().getClassName());
        // The news tab must pass along the params of the first dashboard entry in config.json.
        // Both sides are reparsed with org.json before toString, so they are compared in the same
        // serialised form.
        assertEquals(new JSONObject(new Scanner(home.getAssets().open("config.json")).useDelimiter("\\A").next())
                .getJSONArray("dashboard").getJSONObject(0).getJSONObject("params").toString(),
                new JSONObject(news.getStringExtra("params")).toString());
        assertEquals(PKG + "alerts.AlertsActivity", tap(home, R.id.alert_tab).getComponent().getClassName());
        assertEquals(PKG + "EmailActivity", tap(home, R.id.email_tab).getComponent().getClassName());
        Intent settingsIntent = tap(home, R.id.settings_tab);
        assertEquals(PKG + "SettingsActivity", settingsIntent.getComponent().getClassName());
        // Tapping home while already on home starts nothing and must not finish the home screen.
        assertNull(tap(home, R.id.home_tab));
        assertFalse(home.isFinishing());

        // The settings screen is built from the intent the settings tab produced, so it runs as
        // the app would start it.
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, settingsIntent).setup().get();
        Intent back = tap(settings, R.id.home_tab);
        assertEquals(HomeSliderActivity.class.getName(), back.getComponent().getClassName());
        // Leaving a non-home screen through the home tab must clear the stack back to the existing
        // home, not stack a second one.
        assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(settings.isFinishing());
    }

    /** Robolectric draws no frames: one frame after the animation time settles the drawer. */
    private static void settle(DrawerLayout drawer) {
        // Advances the main looper clock by one second so the drawer animation time has passed;
        // computeScroll then applies the final position and the last idle runs what that posts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        drawer.computeScroll();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void drawerListsSiteMenuAndEachEntryOpensItsScreen() throws Exception {
        DrawerLayout drawer = home.findViewById(R.id.drawer_layout);
        shadowOf(home).clickMenuItem(R.id.action_menu);
        settle(drawer);
        // Opening the toolbar menu action must leave the drawer fully open at the start edge.
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));

        NavigationView nav = home.findViewById(R.id.nav_view);
        View header = nav.getHeaderView(0);
        // With nobody logged in, the header shows the customer name from Settings, hides the user
        // name and offers the login button.
        assertEquals(new Settings(home).getString("name"), ((TextView) header.findViewById(R.id.customer_name)).getText().toString());
        assertEquals(View.GONE, header.findViewById(R.id.user_name).getVisibility());
        assertEquals(home.getString(R.string.login_title), ((TextView) header.findViewById(R.id.btnLogin)).getText().toString());

        JSONArray entries = new JSONObject(new Scanner(home.getAssets().open("sitemenu.json")).useDelimiter("\\A").next()).getJSONArray("menu");
        Menu menu = nav.getMenu();
        // One drawer item per entry in the menu array of sitemenu.json, in the same order.
        assertEquals(entries.length(), menu.size());
        for (int i = 0; i < entries.length(); i++) {
            JSONObject entry = entries.getJSONObject(i);
            // The entry's title is a string resource name. The menu shows that string with line
            // breaks turned into spaces.
            assertEquals(home.getString(home.getResources().getIdentifier(entry.getString("title"), "string", home.getPackageName())).replace("\n", " "), menu.getItem(i).getTitle().toString());
            menu.performIdentifierAction(menu.getItem(i).getItemId(), 0);
            Intent next = TestSupport.nextStarted(home);
            assertEquals(PKG + entry.getString("class"), next.getComponent().getClassName());
            // An intent carries a params extra exactly when its entry defines params.
            assertEquals(entry.has("params"), next.hasExtra("params"));
            // Each menu action must start exactly one screen, otherwise a leftover intent would be
            // read in the next iteration.
            assertNull(TestSupport.nextStarted(home));
        }
        settle(drawer);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));

        // from another screen, home comes back first and the entry opens over it
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, tap(home, R.id.settings_tab)).setup().get();
        Menu settingsMenu = ((NavigationView) settings.findViewById(R.id.nav_view)).getMenu();
        settingsMenu.performIdentifierAction(settingsMenu.getItem(2).getItemId(), 0);
        // Reads the entry's intent first and the home intent second, so nextStarted is expected to
        // return the newest start first.
        Intent latest = TestSupport.nextStarted(settings);
        Intent before = TestSupport.nextStarted(settings);
        assertEquals(HomeSliderActivity.class.getName(), before.getComponent().getClassName());
        assertTrue((before.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertEquals(PKG + entries.getJSONObject(2).getString("class"), latest.getComponent().getClassName());
    }
}
