/*
 * Robolectric tests of the alerts screen. Alerts are split into a new tab and an old tab by the
 * archiveThreshold setting, measured in days. The helpers reach the tabs, the fragment that
 * AlertsActivity's ViewPager holds for each tab, and that fragment's list, and reuse NewsTest
 * helpers for row titles, unread state and tab badges. The tests cover splitting, badges,
 * archiving when the new tab is left, pull to refresh, and marking alerts read from the details
 * screen.
 */
package it.selsalix.informacittadino.activity.alerts;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import it.selsalix.informacittadino.R;
import it.selsalix.informacittadino.TestSupport;
import it.selsalix.informacittadino.activity.home.HomeSliderActivity;
import it.selsalix.informacittadino.activity.news.NewsDetailsActivity;
import it.selsalix.informacittadino.activity.news.NewsTest;
import it.selsalix.informacittadino.entity.Database;
import it.selsalix.informacittadino.settings.Settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static it.selsalix.informacittadino.activity.news.NewsTest.badge;
import static it.selsalix.informacittadino.activity.news.NewsTest.unread;

@RunWith(RobolectricTestRunner.class)
public class AlertsTest {

    /** The alerts button of the tab bar, as the user taps it on the started app. */
    static AlertsActivity openAlerts(HomeSliderActivity home) {
        home.findViewById(R.id.alert_tab).performClick();
        Intent intent = TestSupport.nextStarted(home);
        // Guards that the tab bar's alert button really targets AlertsActivity before building it
        // from that intent.
        assertEquals(AlertsActivity.class.getName(), intent.getComponent().getClassName());
        AlertsActivity a = Robolectric.buildActivity(AlertsActivity.class, intent).setup().get();
        TestSupport.waitFor(() -> true);
        return a;
    }

    static TabLayout.Tab tab(AlertsActivity a, int i) {
        return ((TabLayout) a.findViewById(R.id.tabs)).getTabAt(i);
    }

    static AlertListFragment fragment(AlertsActivity a, int i) {
        // Goes through the pager adapter's instantiateItem on the pager container to obtain the
        // fragment for tab i.
        return (AlertListFragment) ((ViewPager) a.findViewById(R.id.container)).getAdapter().instantiateItem(
                (ViewGroup) a.findViewById(R.id.container), i);
    }

    static ListView list(AlertsActivity a, int i) {
        return fragment(a, i).getView().findViewById(R.id.list);
    }

    static String title(ListView list, int i) {
        return NewsTest.rowTitle(list, i).getText().toString();
    }

    @Test
    public void newAndOldTabsByThresholdBadgesArchiveAndRefresh() {
        HomeSliderActivity home = TestSupport.startApp().get();
        AlertsActivity a = openAlerts(home);
        assertEquals(a.getString(R.string.new_alerts_title), tab(a, 0).getText().toString());
        assertEquals(a.getString(R.string.old_alerts_title), tab(a, 1).getText().toString());
        // archiveThreshold 7 (info.json): alerts of today and 2 days ago are new, of 10 and 20 days ago old.
        ListView fresh = list(a, 0), old = list(a, 1);
        assertEquals(2, fresh.getAdapter().getCount());
        assertEquals("Orange weather alert", title(fresh, 0));
        assertEquals("Yellow alert for strong wind", title(fresh, 1));
        assertEquals(2, old.getAdapter().getCount());
        assertEquals("Red alert for flood risk", title(old, 0));
        // Each tab badge shows its unread count, 2 and 2 before anything is read.
        assertEquals("2", badge(tab(a, 0)));
        assertEquals("2", badge(tab(a, 1)));

        // Leaving the new tab archives its alerts.
        tab(a, 1).select();
        TestSupport.waitFor(() -> true);
        // An empty badge means hidden; the old tab keeps its count of 2.
        assertEquals("", badge(tab(a, 0)));
        assertEquals("2", badge(tab(a, 1)));

        // Pull to refresh stores the alerts again and relists them.
        Database db = new Database(a);
        // Empties stored items first, so the four alerts counted afterwards can only come from the
        // refresh.
        db.deleteAllNews();
        fragment(a, 1).onRefresh();
        SwipeRefreshLayout swipe = fragment(a, 1).getView().findViewById(R.id.swipe_refresh);
        // Waits until the swipe spinner stops, which marks the end of the refresh.
        TestSupport.waitFor(() -> !swipe.isRefreshing());
        assertEquals(4, db.findAllByType("alert").size());
        assertEquals(2, list(a, 1).getAdapter().getCount());

        // A wider threshold moves the alert of 10 days ago to the new tab.
        new Settings(a).setInt("archiveThreshold", 15);
        // A new screen is opened because the threshold is read when the screen is built.
        AlertsActivity wider = openAlerts(home);
        assertEquals(3, list(wider, 0).getAdapter().getCount());
        assertEquals(1, list(wider, 1).getAdapter().getCount());
        assertEquals("Forest fire on the Supramonte", title(list(wider, 1), 0));
    }

    @Test
    public void detailsMarkReadOnlyInTheTabTheyCameFrom() {
        AlertsActivity a = openAlerts(TestSupport.startApp().get());
        ListView fresh = list(a, 0), old = list(a, 1);
        fresh.performItemClick(null, 0, 0);
        Intent open = TestSupport.nextStarted(a);
        assertEquals(NewsDetailsActivity.class.getName(), open.getComponent().getClassName());

        NewsDetailsActivity d = Robolectric.buildActivity(NewsDetailsActivity.class, open).setup().get();
        TestSupport.waitFor(() -> true);
        assertEquals(d.getString(R.string.alert), ((TextView) d.findViewById(R.id.toolbar_title)).getText().toString());
        ViewPager pager = d.findViewById(R.id.pager_view_news);
        // Details opened from the new tab page through that tab's two alerts only.
        assertEquals(2, pager.getAdapter().getCount());
        View page = ((android.support.v4.app.Fragment) pager.getAdapter().instantiateItem(pager, 0)).getView();
        assertEquals("Orange weather alert", ((TextView) page.findViewById(R.id.title)).getText().toString());
        // Showing page 0 marks that alert read in the new list while the old list's first row
        // stays unread.
        assertFalse(unread(fresh, 0));
        assertTrue(unread(old, 0));

        pager.setCurrentItem(1);
        TestSupport.waitFor(() -> true);
        assertFalse(unread(fresh, 1));
        assertTrue(unread(old, 1));
        // findNewAlerts and findOldAlerts with threshold 7 mirror the two tabs, so the stored read
        // flags match what the rows show.
        assertTrue(new Database(d).findNewAlerts(7).get(1).read);
        assertFalse(new Database(d).findOldAlerts(7).get(1).read);
    }
}
