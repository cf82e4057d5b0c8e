/*
 * Robolectric tests of the home screen's two-page ViewPager. Page 0 holds the dashboard entries of
 * config.json and page 1 the info entries. Buttons are found by resource name dashboard_btnN,
 * numbered from 1 in config order. The tests check where each button leads, the unread badges,
 * behaviour after recreate, and the refresh of remote settings. The controller is kept so tests
 * can pause, resume and recreate the home activity.
 */
package it.selsalix.informacittadino.activity.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Scanner;

import it.selsalix.informacittadino.R;
import it.selsalix.informacittadino.TestSupport;
import it.selsalix.informacittadino.entity.Database;
import it.selsalix.informacittadino.settings.Settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DashboardTest {

    private ActivityController<HomeSliderActivity> controller;
    private HomeSliderActivity home;

    @Before
    public void start() {
        controller = TestSupport.startApp();
        home = controller.get();
    }

    private View page(int index) {
        // Reaches a page's view through the adapter's getItem, with index 0 for the dashboard and
        // 1 for info.
        return ((FragmentPagerAdapter) home.getViewPager().getAdapter()).getItem(index).getView();
    }

    private View button(View page, int number) {
        // Resolves the id by name, so button number 3 is the view with id dashboard_btn3.
        return page.findViewById(home.getResources().getIdentifier("dashboard_btn" + number, "id", home.getPackageName()));
    }

    @Test
    public void everyConfiguredButtonOpensItsScreenAndLoggedOnlyAsksToLogIn() throws Exception {
        JSONObject config = new JSONObject(new Scanner(home.getAssets().open("config.json")).useDelimiter("\\A").next());
        Settings settings = new Settings(home);
        String[] groups = {"dashboard", "info"};
        // The group index doubles as the page index: dashboard entries sit on page 0, info entries
        // on page 1.
        for (int p = 0; p < groups.length; p++) {
            JSONArray entries = config.getJSONArray(groups[p]);
            for (int i = 0; i < entries.length(); i++) {
                JSONObject entry = entries.getJSONObject(i);
                View button = button(page(p), i + 1);
                assertEquals(home.getString(home.getResources().getIdentifier(entry.getString("title"), "string", home.getPackageName())), ((TextView) button.findViewById(R.id.text)).getText().toString());
                button.performClick();
                Intent next = TestSupport.nextStarted(home);
                // A logged-only entry starts nothing while logged out and instead shows a dialog
                // asking the user to log in; it is dismissed so the next lookup finds a fresh
                // dialog.
                if (entry.optBoolean("only_logged")) {
                    assertNull(entry.toString(), next);
                    AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
                    assertEquals(home.getString(R.string.section_for_logged_users),
                            ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
                    dialog.dismiss();
                    continue;
                }
                assertEquals("it.selsalix.informacittadino.activity." + entry.getString("class"), next.getComponent().getClassName());
                if (entry.has("params")) {
                    assertEquals(entry.getJSONObject("params").toString(), new JSONObject(next.getStringExtra("params")).toString());
                }
                if (entry.has("url")) {
                    // The entry's url names a Settings key; the intent carries that key's value,
                    // while the title extra is the raw resource name from the entry.
                    assertEquals(settings.getString(entry.getString("url")), next.getStringExtra("url"));
                    assertEquals(entry.getString("title"), next.getStringExtra("title"));
                }
            }
        }
        // with a session (as a login leaves it) the logged-only button opens its screen
        settings.setString("logged_name", "Mario Rossi");
        settings.setString("Session-Token", "session");
        button(page(0), 6).performClick();
        assertEquals("it.selsalix.informacittadino.activity.EmailActivity", TestSupport.nextStarted(home).getComponent().getClassName());
    }

    /** The badge over a button (the newest BadgeView wrapping its badge area). */
    private static String badge(View button) {
        // The displayed badge is the second child of the badge area's parent; when it is hidden
        // the helper returns an empty string.
        TextView badge = (TextView) ((ViewGroup) button.findViewById(R.id.badge).getParent()).getChildAt(1);
        return badge.getVisibility() == View.VISIBLE ? badge.getText().toString() : "";
    }

    @Test
    public void badgesShowUnreadCountsAndFollowReading() {
        Database database = new Database(home);
        int unread = database.countAllUnreadNews();
        int alerts = database.countUnreadAlerts();
        // Both counts must be positive, or the badge checks below would prove nothing.
        assertTrue(unread > 0 && alerts > 0);
        assertEquals(String.valueOf(unread), badge(button(page(0), 1)));
        assertEquals(String.valueOf(alerts), badge(button(page(0), 2)));

        database.markRead(database.findAllByType("news").get(0));
        // Badges are refreshed when the screen resumes, and idling the looper runs any updates
        // that were posted.
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        // Worked: with 5 unread news the first button goes from 5 to 4 after one is marked read.
        assertEquals(String.valueOf(unread - 1), badge(button(page(0), 1)));
    }

    @Test
    public void recreatedDashboardDropsTheOldScreensBadges() {
        View oldButton = button(page(0), 1);
        // Keeps a button of the instance that existed before recreate.
        String before = badge(oldButton);
        controller.recreate();
        home = controller.get();
        Database database = new Database(home);
        database.markRead(database.findAllByType("news").get(0));
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        // After recreate, marking news read and resuming must leave the old instance's badge as it
        // was.
        assertEquals(before, badge(oldButton));
    }

    @Test
    public void buttonsOpenTheServersUrlOnceTheRemoteSettingsRefreshLands() {
        Settings settings = new Settings(home);
        // The server's splash title in Settings shows that the remote settings refresh has
        // completed, so websmsUrl now holds the server's value.
        TestSupport.waitFor(() -> "Benvenuti a Oliena".equals(settings.getString("splashTitle", null)));
        String serverUrl = settings.getString("websmsUrl");
        // pages built while the settings hold another web SMS page than the server's
        settings.setString("websmsUrl", "http://localhost:8765/pages/bundled-websms.html");
        controller.recreate();
        home = controller.get();
        // the splash closes: the pages are set up, then the remote settings refresh sets them up again
        home.onActivityResult(0, Activity.RESULT_OK, null);
        PagerAdapter beforeRefresh = home.getViewPager().getAdapter();
        // A new adapter instance signals the second setup.
        TestSupport.waitFor(() -> home.getViewPager().getAdapter() != beforeRefresh);
        for (Fragment restored : home.getSupportFragmentManager().getFragments())
            if (restored instanceof DashboardInfoFragment) button(restored.getView(), 3).performClick();
        assertEquals(serverUrl, TestSupport.nextStarted(home).getStringExtra("url"));
    }

    @Test
    public void swipeButtonsMoveBetweenPagesAndUpReturnsHome() {
        ViewPager pager = home.getViewPager();
        TextView title = home.findViewById(R.id.toolbar_title);
        assertEquals(0, pager.getCurrentItem());
        page(0).findViewById(R.id.swipe).performClick();
        assertEquals(1, pager.getCurrentItem());
        // Page 1 titles the toolbar with the info string, its line breaks turned into spaces.
        assertEquals(home.getString(R.string.info_title).replace("\n", " "), title.getText().toString());
        page(1).findViewById(R.id.swipe).performClick();
        assertEquals(0, pager.getCurrentItem());
        assertEquals(home.getString(R.string.dashboard_title).replace("\n", " "), title.getText().toString());

        page(0).findViewById(R.id.swipe).performClick();
        // The toolbar's up action from page 1 returns the pager to page 0.
        shadowOf(home).clickMenuItem(android.R.id.home);
        assertEquals(0, pager.getCurrentItem());
    }
}
