/*
 * Covers the civil-protection minisite: opening it from the dashboard or the drawer, its archive
 * cached under "/pcivile/" in the external cache dir, pager tabs built from the area settings and
 * index.json, category and page navigation, alerts, phone numbers behind the CALL_PHONE
 * permission, the gathering-points map, and a new download only when the version rises. open()
 * sets controller, slider and pager, and every helper reads them, so each test first calls
 * openFromDashboard or open. Tabs are reached through showTab, which goes through the menu list on
 * tab 0 rather than swiping the pager.
 */
package it.selsalix.informacittadino.activity.pcivile;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.design.widget.NavigationView;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.Marker;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import it.selsalix.informacittadino.R;
import it.selsalix.informacittadino.TestSupport;
import it.selsalix.informacittadino.activity.home.HomeSliderActivity;
import it.selsalix.informacittadino.activity.news.NewsDetailsActivity;
import it.selsalix.informacittadino.adapter.PCivileSliderAdapter;
import it.selsalix.informacittadino.entity.Database;
import it.selsalix.informacittadino.entity.News;
import it.selsalix.informacittadino.settings.Settings;
import it.selsalix.informacittadino.util.ResourceUtil;

import static it.selsalix.informacittadino.TestSupport.nextStarted;
import static it.selsalix.informacittadino.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PCivileTest {

    /**
     * Kept so that tests can pause and resume the same activity instance.
     */
    private ActivityController<PCivileSliderActivity> controller;
    private PCivileSliderActivity slider;
    private ViewPager pager;

    /** The civil-protection screen started by the dashboard button, its archive downloaded. */
    private void openFromDashboard() {
        HomeSliderActivity home = TestSupport.startApp().get();
        home.findViewById(R.id.dashboard_btn4).performClick();
        open(next(home, PCivileSliderActivity.class));
    }

    private void open(Intent intent) {
        controller = Robolectric.buildActivity(PCivileSliderActivity.class, intent).setup();
        slider = controller.get();
        pager = slider.findViewById(R.id.container);
        // The adapter appears only once the screen has its data, so this wait covers the archive
        // download.
        waitFor(() -> pager.getAdapter() != null);
        // Drops any intents queued while opening, so a later nextStarted sees only those started
        // by the test's own taps.
        shadowOf(slider).clearNextStartedActivities();
    }

    /** Taps the menu row of the tab titled so and returns that tab's view once shown. */
    private View showTab(String title) {
        // The other tabs are reached only through the menu on tab 0, so the pager goes back there
        // first.
        slider.slideTo(0);
        waitFor(() -> tab(0) != null);
        ListView menu = tab(0).findViewById(R.id.listMenu);
        // Row 0 is never matched; the loop starts at 1, and a matching row at index i must move
        // the pager to page i.
        for (int i = 1; i < menu.getCount(); i++) {
            if (title.equals(menu.getItemAtPosition(i))) {
                menu.performItemClick(menu.getAdapter().getView(i, null, menu), i, i);
                assertEquals(i, pager.getCurrentItem());
                waitFor(() -> tab(pager.getCurrentItem()) != null);
                return tab(i);
            }
        }
        // Reached only when no menu row has that title.
        throw new AssertionError("no menu row " + title);
    }

    /** The intent the screen started, which must be for that class. */
    private static Intent next(Activity from, Class<?> expected) {
        Intent intent = nextStarted(from);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private View tab(int i) {
        return ((PCivileSliderAdapter) pager.getAdapter()).getItem(i).getView();
    }

    private static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private File cached(String path) {
        // Builds the path as the external cache dir plus "/pcivile/" plus the relative path.
        return new File(ResourceUtil.getExternalCacheDir(slider) + "/pcivile/" + path);
    }

    @Test
    public void dashboardOpensMinisiteAndItsPages() throws Exception {
        openFromDashboard();
        // After the download, the index and a category icon are both on disk and version 1 is
        // recorded.
        assertTrue(cached("index.json").exists() && cached("categories/terremoto/icon.png").exists());
        assertEquals(1, new Settings(slider).getInt("pcivile_downloadedVersion", -1));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < pager.getAdapter().getCount(); i++) titles.add(pager.getAdapter().getPageTitle(i).toString());
        // Seven tabs: four fixed ones followed by the minisite's own sections.
        assertEquals("[Menu, Alert levels, Alerts, Useful numbers, Rischio idrogeologico, Risks, Gathering points]",
                titles.toString());

        ListView categories = showTab("Risks").findViewById(R.id.listCategories);
        assertEquals(3, categories.getCount());
        // Of the three rows, row 2 is the category checked below.
        View terremoto = row(categories, 2);
        assertEquals("Terremoto", text(terremoto, R.id.catname));
        assertNotNull(((ImageView) terremoto.findViewById(R.id.img)).getDrawable());
        categories.performItemClick(terremoto, 2, 2);

        PCivilePagesActivity pages = Robolectric.buildActivity(PCivilePagesActivity.class, next(slider, PCivilePagesActivity.class)).setup().get();
        assertEquals("Terremoto", text(pages.getWindow().getDecorView(), R.id.toolbar_title));
        ListView pageList = pages.findViewById(R.id.listCategories);
        // Unlike the category tab tested further down, this list's header hides its description.
        assertEquals(View.GONE, row(pageList, 0).findViewById(R.id.description).getVisibility());
        assertEquals(2, pageList.getCount());
        // The click goes to the row view itself, not through the ListView, so the row handles its
        // own tap.
        row(pageList, 1).performClick();
        PCivilePageActivity page = Robolectric.buildActivity(PCivilePageActivity.class, next(pages, PCivilePageActivity.class)).setup().get();
        assertEquals("Durante la scossa", text(page.getWindow().getDecorView(), R.id.toolbar_title));
        assertTrue(shadowOf((WebView) page.findViewById(R.id.webContent)).getLastLoadDataWithBaseURL().data
                .contains("Riparati sotto un tavolo"));

        // The first back moves from the Risks tab to the menu without finishing; only the second
        // back finishes the screen.
        slider.onBackPressed();
        assertEquals(0, pager.getCurrentItem());
        assertFalse(slider.isFinishing());
        slider.onBackPressed();
        assertTrue(slider.isFinishing());
    }

    @Test
    public void alertTabsShowLevelPageAndRefreshableAlerts() {
        openFromDashboard();
        WebView level = (WebView) showTab("Alert levels").findViewById(R.id.webContent);
        // This tab loads a remote URL rather than inline data.
        assertEquals("http://localhost:8765/pages/livelli-allerta.html", shadowOf(level).getLastLoadedUrl());

        ListView alerts = showTab("Alerts").findViewById(R.id.list);
        assertEquals(4, alerts.getCount());
        alerts.performItemClick(row(alerts, 1), 1, 1);
        Intent details = next(slider, NewsDetailsActivity.class);
        // The extras name the type "alert" and position 1, so the details screen opens on the
        // tapped alert.
        assertEquals("alert", details.getStringExtra("news_type"));
        assertEquals(1, details.getIntExtra("position", -1));
        // reading it marks the row read through the broadcast
        assertFalse(((News) alerts.getItemAtPosition(1)).read);
        Robolectric.buildActivity(NewsDetailsActivity.class, details).setup();
        // The flag changes only when the details screen's broadcast arrives, so the test waits for
        // it.
        waitFor(() -> ((News) alerts.getItemAtPosition(1)).read);

        // pull to refresh fetches again and reloads the list from the database
        PCivileAlertListFragment fragment = (PCivileAlertListFragment) ((PCivileSliderAdapter) pager.getAdapter()).getItem(2);
        // Emptying the store makes four rows possible only after this refresh has refilled it.
        new Database(slider).deleteAllNews();
        fragment.onRefresh();
        waitFor(() -> alerts.getCount() == 4);

        // Points newsUrl at another path on the same server, which makes this refresh end with the
        // generic error snackbar.
        new Settings(slider).setString("newsUrl", "http://localhost:8765/no-such-news");
        fragment.onRefresh();
        waitFor(() -> slider.findViewById(android.support.design.R.id.snackbar_text) != null);
        assertEquals(slider.getString(R.string.error_generic),
                text(slider.getWindow().getDecorView(), android.support.design.R.id.snackbar_text));
    }

    /** The system's answer to the permission request the screen started. */
    private void answerPermission(int result) {
        Intent request = nextStarted(slider);
        // Robolectric delivers the permission answer as an activity result carrying the platform's
        // extras for names and results, here one permission and one result.
        Intent answer = new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", new String[]{Manifest.permission.CALL_PHONE})
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{result});
        shadowOf(slider).receiveResult(request, Activity.RESULT_OK, answer);
    }

    @Test
    public void numbersCallOnlyAfterPermission() {
        openFromDashboard();
        ListView numbers = showTab("Useful numbers").findViewById(R.id.list);
        // Row 3 is the number tested; its call button is what asks for the permission.
        View row = row(numbers, 3);
        assertEquals("Emergenza sanitaria", text(row, R.id.menuVoice));

        row.findViewById(R.id.btnCall).performClick();
        assertEquals(Manifest.permission.CALL_PHONE, shadowOf(slider).getLastRequestedPermission().requestedPermissions[0]);
        answerPermission(PackageManager.PERMISSION_DENIED);
        // After a denial, no activity is started and only the snackbar asking for the permission
        // appears.
        assertNull(nextStarted(slider));
        waitFor(() -> slider.findViewById(android.support.design.R.id.snackbar_text) != null);
        assertEquals(slider.getString(R.string.accept_permissions_to_call),
                text(slider.getWindow().getDecorView(), android.support.design.R.id.snackbar_text));

        row.findViewById(R.id.btnCall).performClick();
        // Grants the permission in the shadow before answering, so a permission check made after
        // the result passes and ACTION_CALL to "tel:118" is started.
        shadowOf(slider).grantPermissions(Manifest.permission.CALL_PHONE);
        answerPermission(PackageManager.PERMISSION_GRANTED);
        Intent call = nextStarted(slider);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:118", call.getDataString());
    }

    @Test
    public void categoryTabListsItsPages() throws Exception {
        openFromDashboard();
        ListView pages = showTab("Rischio idrogeologico").findViewById(R.id.listCategories);
        assertEquals(4, pages.getCount());
        WebView description = row(pages, 0).findViewById(R.id.description);
        assertEquals(View.VISIBLE, description.getVisibility());
        assertEquals("file://" + ResourceUtil.getExternalCacheDir(slider) + "/pcivile/", shadowOf(description).getLastLoadDataWithBaseURL().baseUrl);
        assertTrue(shadowOf(description).getLastLoadDataWithBaseURL().data.contains("un'alluvione"));
        View dopo = row(pages, 3);
        assertEquals("Dopo", text(dopo, R.id.title));
        dopo.performClick();
        Intent page = next(slider, PCivilePageActivity.class);
        // The "page" extra carries the page as JSON, with its title under "it".
        assertEquals("Dopo", new JSONObject(page.getStringExtra("page")).getJSONObject("title").getString("it"));
    }

    @Test
    public void missingDataLeavesOutOnlyItsOwnPart() throws Exception {
        openFromDashboard();
        Settings settings = new Settings(slider);
        JSONObject area = new JSONObject(settings.getString("protezioneArea", ""));
        // Without "centri_emergenza", the reopened screen still has the gathering-points tab, but
        // its list is empty.
        area.remove("centri_emergenza");
        settings.setString("protezioneArea", area.toString());
        open(new Intent(slider, PCivileSliderActivity.class));
        assertEquals(0, ((ListView) showTab("Gathering points").findViewById(R.id.list)).getCount());

        JSONObject index = new JSONObject(new String(java.nio.file.Files.readAllBytes(cached("index.json").toPath()), "UTF-8"));
        // Removes the first category's name in the cached index and writes it back; after
        // reopening, only the four fixed tabs remain.
        index.getJSONArray("categories").getJSONObject(0).remove("name");
        java.nio.file.Files.write(cached("index.json").toPath(), index.toString().getBytes("UTF-8"));

        open(new Intent(slider, PCivileSliderActivity.class));
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < pager.getAdapter().getCount(); i++) titles.add(pager.getAdapter().getPageTitle(i).toString());
        assertEquals("[Menu, Alert levels, Alerts, Useful numbers]", titles.toString());
    }

    @Test
    public void gatheringPointsShowMarkersAndCentreTappedRow() {
        openFromDashboard();
        View tab = showTab("Gathering points");
        ListView list = tab.findViewById(R.id.list);
        assertEquals(2, list.getCount());
        View second = row(list, 1);
        // Row text keeps its numbering prefix, matching the marker titles checked below.
        assertEquals("2) Campo sportivo comunale", text(second, R.id.nome));
        assertEquals("Via dello Sport, Oliena", text(second, R.id.indirizzo));

        GoogleMap[] map = new GoogleMap[1];
        ((MapView) tab.findViewById(R.id.map)).getMapAsync(m -> map[0] = m);
        waitFor(() -> map[0] != null && map[0].getMarkers().size() == 2);
        List<String> markers = new ArrayList<>();
        for (Marker m : map[0].getMarkers()) markers.add(m.getTitle());
        assertTrue(markers.contains("1) Piazza Santa Maria") && markers.contains("2) Campo sportivo comunale"));
        // The camera starts at latitude 40.2745 and zoom 14; tapping row 0 then centres it on that
        // point at zoom 16.
        assertEquals(40.2745, map[0].getCameraPosition().target.latitude, 1e-6);
        assertEquals(14f, map[0].getCameraPosition().zoom, 0);

        list.performItemClick(row(list, 0), 0, 0);
        assertEquals(40.2709, map[0].getCameraPosition().target.latitude, 1e-6);
        assertEquals(9.4038, map[0].getCameraPosition().target.longitude, 1e-6);
        assertEquals(16f, map[0].getCameraPosition().zoom, 0);
    }

    @Test
    public void drawerOpensMinisiteAndOnlyNewerVersionDownloadsAgain() throws Exception {
        HomeSliderActivity home = TestSupport.startApp().get();
        NavigationView nav = home.findViewById(R.id.nav_view);
        // Opens the minisite from the drawer item with id 4 instead of the dashboard button.
        nav.getMenu().performIdentifierAction(4, 0);
        open(next(home, PCivileSliderActivity.class));
        File icon = cached("categories/terremoto/icon.png");
        // Deleting the icon makes any new download visible by the file coming back.
        assertTrue(icon.delete());

        // Counting shown dialogs shows that a resume with an unchanged version opens no new dialog
        // and does not restore the icon.
        int dialogs = ShadowDialog.getShownDialogs().size();
        controller.pause().resume();
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
        assertFalse(icon.exists());

        Settings settings = new Settings(slider);
        // Raises the stored version to 2; the next resume shows a dialog, downloads again, records
        // 2, restores the icon and then dismisses the dialog.
        JSONObject area = new JSONObject(settings.getString("protezioneArea", "")).put("version", 2);
        settings.setString("protezioneArea", area.toString());
        controller.pause().resume();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        waitFor(() -> settings.getInt("pcivile_downloadedVersion", -1) == 2);
        assertTrue(icon.exists());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
