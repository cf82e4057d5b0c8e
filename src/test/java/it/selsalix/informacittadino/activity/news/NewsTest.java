/*
 * Covers the news section: tab setup from intent params or defaults, list rows with unread styling
 * and tab badges, the personal tab for anonymous and logged users, pull-to-refresh with a retry on
 * error, and the details pager with its map, attachments and share menu. openNewsFromDashboard
 * starts the app, taps the dashboard button and builds the NewsTabActivity from the intent that
 * tap queued. The other static helpers read tabs, badges, fragments and rows straight from views
 * and adapters, and some are public. tearDown clears the test access token after each test so that
 * a login in one test does not carry over to the next.
 */
package it.selsalix.informacittadino.activity.news;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Typeface;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.view.SubMenu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.login.LoginManager;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import it.selsalix.informacittadino.R;
import it.selsalix.informacittadino.TestSupport;
import it.selsalix.informacittadino.activity.LoginActivity;
import it.selsalix.informacittadino.activity.home.HomeSliderActivity;
import it.selsalix.informacittadino.adapter.NewsTabPagerAdapter;
import it.selsalix.informacittadino.entity.Database;
import it.selsalix.informacittadino.entity.News;
import it.selsalix.informacittadino.settings.Settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NewsTest {

    @After
    public void tearDown() {
        // Only personalTabListsTheNewsOfALoggedUser sets a token, but clearing it after every test
        // keeps each test anonymous unless it logs in itself.
        LoginManager.setTestAccessToken(null);
    }

    /** The dashboard's news button, as the user taps it on the started app. */
    static NewsTabActivity openNewsFromDashboard() {
        HomeSliderActivity home = TestSupport.startApp().get();
        home.findViewById(R.id.dashboard_btn1).performClick();
        Intent intent = TestSupport.nextStarted(home);
        // Checks the target before building it, so a tap that starts a different screen fails here
        // rather than later as a view lookup error.
        assertEquals(NewsTabActivity.class.getName(), intent.getComponent().getClassName());
        NewsTabActivity tabs = Robolectric.buildActivity(NewsTabActivity.class, intent).setup().get();
        TestSupport.waitFor(() -> true);
        return tabs;
    }

    static TabLayout tabs(android.app.Activity a) {
        return a.findViewById(R.id.tabs);
    }

    /** The count the tab's badge shows, "" when hidden. */
    public static String badge(TabLayout.Tab tab) {
        // The badge is taken as the second child of the view that holds the tab's custom view, so
        // reordering those children breaks this cast. A hidden badge reads as "" whatever text it
        // still holds.
        TextView badge = (TextView) ((ViewGroup) tab.getCustomView().getParent()).getChildAt(1);
        return badge.getVisibility() == View.VISIBLE ? badge.getText().toString() : "";
    }

    static NewsListFragment fragment(NewsTabActivity a, int tab) {
        // Fetches the fragment through the pager adapter's getItem and relies on that being the
        // same instance the pager shows; list() then needs its view to be created.
        return (NewsListFragment) ((NewsTabPagerAdapter) ((ViewPager) a.findViewById(R.id.container)).getAdapter()).getItem(tab);
    }

    static ListView list(android.support.v4.app.Fragment f) {
        return f.getView().findViewById(R.id.list);
    }

    public static TextView rowTitle(ListView list, int i) {
        return list.getAdapter().getView(i, null, list).findViewById(R.id.title);
    }

    public static boolean unread(ListView list, int i) {
        // A row counts as unread only when its title has a bold-italic typeface; a null typeface
        // counts as read. Each call to rowTitle builds a new row view.
        return rowTitle(list, i).getTypeface() != null && rowTitle(list, i).getTypeface().getStyle() == Typeface.BOLD_ITALIC;
    }

    @Test
    public void tabsFromParamsListBadgesAndArchiveOnLeavingTab() {
        NewsTabActivity a = openNewsFromDashboard();
        TabLayout tabLayout = tabs(a);
        // Expected order: the four content types, then the user-selected tab at index 4.
        String[] titles = {a.getString(R.string.news_tab_title), a.getString(R.string.events_tab_title),
                a.getString(R.string.notices_tab_title), a.getString(R.string.tenders_tab_title),
                a.getString(R.string.user_selected_tab_title)};
        assertEquals(titles.length, tabLayout.getTabCount());
        for (int i = 0; i < titles.length; i++) assertEquals(titles[i], tabLayout.getTabAt(i).getText().toString());

        ListView news = list(fragment(a, 0));
        assertEquals(3, news.getAdapter().getCount());
        assertEquals("New opening hours of the registry office", rowTitle(news, 0).getText().toString());
        assertTrue(unread(news, 0));
        // Both of the first two tabs show 3, one per unread row in each.
        assertEquals("3", badge(tabLayout.getTabAt(0)));
        assertEquals("3", badge(tabLayout.getTabAt(1)));

        // Leaving the news tab archives it: its badge goes, the rows stay unread.
        tabLayout.getTabAt(1).select();
        TestSupport.waitFor(() -> true);
        assertEquals("", badge(tabLayout.getTabAt(0)));
        assertEquals("3", badge(tabLayout.getTabAt(1)));
        assertTrue(unread(news, 0));

        // The personal tab of an anonymous user is the static page, without a list.
        tabLayout.getTabAt(4).select();
        TestSupport.waitFor(() -> true);
        View personal = fragment(a, 4).getView();
        // An anonymous user's personal tab has no R.id.list; instead its first child holds the
        // login-needed text.
        assertNull(personal.findViewById(R.id.list));
        assertEquals(a.getString(R.string.label_user_selected_login_needed),
                ((TextView) ((ViewGroup) personal).getChildAt(0)).getText().toString());

        // Without params the four default types, each with its own title.
        NewsTabActivity d = Robolectric.buildActivity(NewsTabActivity.class,
                new Intent(a, NewsTabActivity.class)).setup().get();
        TabLayout defaults = tabs(d);
        // The intent has no extras, so only the first four titles are expected and the
        // user-selected tab is absent.
        assertEquals(4, defaults.getTabCount());
        for (int i = 0; i < 4; i++) assertEquals(titles[i], defaults.getTabAt(i).getText().toString());
        // The second default tab lists three rows, the same count the events tab showed above.
        assertEquals(3, list(fragment(d, 1)).getAdapter().getCount());
    }

    @Test
    public void recycledRowShowsOnlyItsOwnPicture() {
        ListView news = list(fragment(openNewsFromDashboard(), 0));
        // -1 means none found yet; the loop keeps the last index of each kind, and if the feed
        // lacks either kind, getView is called with -1.
        int pictured = -1, plain = -1;
        for (int i = 0; i < news.getCount(); i++) {
            if (((News) news.getItemAtPosition(i)).getImageUrl() != null) pictured = i; else plain = i;
        }
        View row = news.getAdapter().getView(pictured, null, news);
        assertNotNull(((ImageView) row.findViewById(R.id.news_picture)).getDrawable());
        // Reuses the pictured row as the convertView for a row without a picture; the recycled
        // ImageView must be cleared, not keep the earlier drawable.
        news.getAdapter().getView(plain, row, news);
        assertNull(((ImageView) row.findViewById(R.id.news_picture)).getDrawable());
    }

    @Test
    public void personalTabListsTheNewsOfALoggedUser() {
        HomeSliderActivity home = TestSupport.startApp().get();
        // nanoTime makes the token different on every run, so no session is shared across runs.
        LoginManager.setTestAccessToken("t-news-fb-" + System.nanoTime());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.btnFb).performClick();
        // the news fetched at login carry the new session, so the user's own come with them
        TestSupport.waitFor(() -> login.isFinishing() && new Database(home).findAllByType("user_selected").size() == 2);

        home.findViewById(R.id.dashboard_btn1).performClick();
        NewsTabActivity a = Robolectric.buildActivity(NewsTabActivity.class, TestSupport.nextStarted(home)).setup().get();
        tabs(a).getTabAt(4).select();
        TestSupport.waitFor(() -> true);
        ListView personal = list(fragment(a, 4));
        // The two user-selected items stored at login become the rows of tab 4.
        assertEquals(2, personal.getAdapter().getCount());
        assertEquals("Your report has been taken in hand", rowTitle(personal, 0).getText().toString());
    }

    @Test
    public void pullToRefreshStoresTheNewsAndOffersRetryOnError() {
        NewsTabActivity a = openNewsFromDashboard();
        NewsListFragment f = fragment(a, 0);
        SwipeRefreshLayout swipe = f.getView().findViewById(R.id.swipe_refresh);
        Database db = new Database(a);
        // Emptying the store first means the three rows counted afterwards can only come from this
        // refresh.
        db.deleteAllNews();

        // Calls the swipe callback directly; the spinner being on right after the call shows the
        // refresh starts synchronously.
        f.onRefresh();
        assertTrue(swipe.isRefreshing());
        TestSupport.waitFor(() -> !swipe.isRefreshing());
        assertEquals(3, db.findAllByType("news").size());
        assertEquals(3, list(f).getAdapter().getCount());

        // Server unreachable: an error with a retry that fetches again.
        Settings settings = new Settings(a);
        String url = settings.getString("newsUrl");
        settings.setString("newsUrl", "http://localhost:1/ws/news");
        f.onRefresh();
        TestSupport.waitFor(() -> !swipe.isRefreshing());
        TextView snack = a.findViewById(android.support.design.R.id.snackbar_text);
        assertEquals(a.getString(R.string.error_generic), snack.getText().toString());
        // Restores the working URL and empties the store again before tapping retry, so three
        // stored rows prove the retry fetched again.
        settings.setString("newsUrl", url);
        db.deleteAllNews();
        a.findViewById(android.support.design.R.id.snackbar_action).performClick();
        assertTrue(swipe.isRefreshing());
        TestSupport.waitFor(() -> !swipe.isRefreshing());
        assertEquals(3, db.findAllByType("news").size());
    }

    @Test
    public void detailsPageMarkReadShowEventsOpenAttachmentsAndShare() throws Exception {
        NewsTabActivity a = openNewsFromDashboard();
        tabs(a).getTabAt(1).select();
        TestSupport.waitFor(() -> true);
        ListView events = list(fragment(a, 1));
        assertTrue(unread(events, 0));
        // Passes a null view; only the position 0 is used to pick the first event.
        events.performItemClick(null, 0, 0);
        Intent open = TestSupport.nextStarted(a);
        assertEquals(NewsDetailsActivity.class.getName(), open.getComponent().getClassName());

        // An app that takes shared text.
        ComponentName sharer = new ComponentName("org.example.share", "org.example.share.ShareActivity");
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = sharer.getPackageName();
        info.activityInfo.name = sharer.getClassName();
        info.activityInfo.applicationInfo = new ApplicationInfo();
        info.activityInfo.applicationInfo.packageName = sharer.getPackageName();
        info.nonLocalizedLabel = "Share app";
        // Registers a single fake ACTION_SEND text/plain target, so the share submenu built later
        // has exactly one item.
        shadowOf(a.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"), info);
        NewsDetailsActivity d = Robolectric.buildActivity(NewsDetailsActivity.class, open).setup().get();
        TestSupport.waitFor(() -> true);
        // An event's toolbar shows the event label instead of a generic title.
        assertEquals(d.getString(R.string.event), ((TextView) d.findViewById(R.id.toolbar_title)).getText().toString());
        ViewPager pager = d.findViewById(R.id.pager_view_news);
        View page = currentPage(pager);
        assertEquals("Crafts fair", ((TextView) page.findViewById(R.id.title)).getText().toString());
        // A timed event shows from/to in place of the publication date, and its place on the map.
        assertEquals(View.GONE, page.findViewById(R.id.published_at).getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.eventDates).getVisibility());
        // Only checks that some date with a digit was written, not its format.
        assertTrue(((TextView) page.findViewById(R.id.toDate)).getText().toString().matches(".*\\d.*"));
        GoogleMap[] map = new GoogleMap[1];
        ((MapView) page.findViewById(R.id.map)).getMapAsync(m -> map[0] = m);
        TestSupport.waitFor(() -> map[0] != null);
        // One marker at the event's coordinates, checked to 1e-9, with the camera at zoom 17
        // within 0.01.
        assertEquals(1, map[0].getMarkers().size());
        LatLng marker = map[0].getMarkers().get(0).getPosition();
        assertEquals(40.2745, marker.latitude, 1e-9);
        assertEquals(9.4102, marker.longitude, 1e-9);
        assertEquals(17, map[0].getCameraPosition().zoom, 0.01);
        // Read: the list row follows at once, the database too.
        assertFalse(unread(events, 0));
        assertTrue(unread(events, 1));

        // Its attachment opens in another app.
        ((ViewGroup) page.findViewById(R.id.attachments_list)).getChildAt(0).performClick();
        Intent view = TestSupport.nextStarted(d);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The attachment is opened by its own URL through ACTION_VIEW.
        assertEquals("http://localhost:8765/files/programma.txt", view.getDataString());

        // Swiping on: the all-day event shows its day in place of the publication date, and no map.
        pager.setCurrentItem(1);
        TestSupport.waitFor(() -> true);
        page = currentPage(pager);
        assertEquals("Patron saint's feast", ((TextView) page.findViewById(R.id.title)).getText().toString());
        assertEquals(View.GONE, page.findViewById(R.id.eventDates).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.map).getVisibility());
        assertFalse(unread(events, 1));
        // Indexes the stored events with the same position 1 as the list row, so the database must
        // keep the same order as the list.
        assertTrue(new Database(d).findAllByType("event").get(1).read);

        // Share on the last page hands its url to the app the user picks.
        pager.setCurrentItem(2);
        TestSupport.waitFor(() -> true);
        Toolbar toolbar = d.findViewById(R.id.actionBar);
        // Opening the share item fills its submenu, and item 0 is the fake app registered above.
        toolbar.getMenu().performIdentifierAction(R.id.menu_item_share, 0);
        SubMenu targets = toolbar.getMenu().findItem(R.id.menu_item_share).getSubMenu();
        targets.performIdentifierAction(targets.getItem(0).getItemId(), 0);
        Intent sent = TestSupport.nextStarted(d);
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals(sharer, sent.getComponent());
        // The shared text is the URL of the third page, the one current when share was tapped.
        assertEquals("http://localhost:8765/pages/calendar.html", sent.getStringExtra(Intent.EXTRA_TEXT));
    }

    static View currentPage(ViewPager pager) {
        // Asks the pager's adapter for the item at the current position and assumes it is a
        // support Fragment, then returns that fragment's view.
        return ((android.support.v4.app.Fragment) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem())).getView();
    }
}
