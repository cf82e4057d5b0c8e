/*
 * Drives the city-info screens end to end under Robolectric. It starts the app, taps the
 * dashboard's info button and builds the InfoMainActivity that the tap started, then follows list
 * rows into nested InfoPageActivity screens. Each helper turns the intent queued by the previous
 * screen into the next activity, so the steps only work in the order written. The test ends by
 * storing new info settings and checking that the main screen then fails with the generic error
 * toast and closes.
 */
package it.selsalix.informacittadino.activity.info;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;

import it.selsalix.informacittadino.R;
import it.selsalix.informacittadino.TestSupport;
import it.selsalix.informacittadino.activity.home.DashboardInfoFragment;
import it.selsalix.informacittadino.activity.home.HomeSliderActivity;
import it.selsalix.informacittadino.settings.Settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class InfoTest {

    /** The list row's title at a position (0 is the header with the page body). */
    private static String row(ListView list, int position) {
        // Builds a fresh row through the adapter with no convertView instead of reading an
        // on-screen child, so it does not depend on the ListView having been laid out.
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.title)).getText().toString();
    }

    private static ShadowWebView.LoadDataWithBaseURL body(ListView list) {
        WebView description = list.getAdapter().getView(0, null, list).findViewById(R.id.description);
        // The shadow records the last loadDataWithBaseURL call, so one value gives both the HTML
        // passed in and the base URL that relative image paths resolve against.
        return shadowOf(description).getLastLoadDataWithBaseURL();
    }

    /** Taps the row and builds the page it opens. */
    private static InfoPageActivity open(Activity from, ListView list, int position) {
        // The position doubles as the row id; the click must come before nextStarted so the page's
        // intent is already queued when it is read.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        return Robolectric.buildActivity(InfoPageActivity.class, TestSupport.nextStarted(from)).setup().get();
    }

    /** Taps the dashboard's info page button and builds the screen it opens. */
    private static InfoMainActivity openInfo(HomeSliderActivity home) {
        // The info button lives inside DashboardInfoFragment, so every attached fragment is
        // checked; if none matches, nothing is clicked and nextStarted has no intent for this tap.
        for (Fragment fragment : home.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof DashboardInfoFragment) fragment.getView().findViewById(R.id.dashboard_btn1).performClick();
        }
        return Robolectric.buildActivity(InfoMainActivity.class, TestSupport.nextStarted(home)).setup().get();
    }

    @Test
    public void archiveDownloadsUnzipsAndPagesOpenOneFromAnother() {
        HomeSliderActivity home = TestSupport.startApp().get();
        InfoMainActivity main = openInfo(home);
        ListView list = main.findViewById(R.id.voicesList);
        // The adapter is only set once the archive has been fetched and unpacked, so the asserts
        // below wait for it.
        TestSupport.waitFor(() -> list.getAdapter() != null);

        // Four rows: the header at 0 plus three entries, with "Come arrivare" as the last one.
        assertEquals(4, list.getAdapter().getCount());
        assertEquals("Storia", row(list, 1));
        assertEquals("Come arrivare", row(list, 3));
        ShadowWebView.LoadDataWithBaseURL mainBody = body(list);
        assertTrue(mainBody.data.contains("Oliena si trova ai piedi del Supramonte."));
        // The page's image was unzipped where its base URL points.
        assertTrue(new File(mainBody.baseUrl.substring("file://".length()), "img/comune.png").isFile());

        // Tapping row 1 starts a page titled after that row, whose own list holds its body and
        // subpages.
        InfoPageActivity history = open(main, list, 1);
        assertEquals("Storia", history.getTitle().toString());
        ListView historyList = history.findViewById(R.id.voicesList);
        assertTrue(body(historyList).data.contains("Il paese ha origini antiche"));
        assertEquals("Le chiese", row(historyList, 1));

        InfoPageActivity churches = open(history, historyList, 1);
        assertEquals("Le chiese", churches.getTitle().toString());
        ListView churchesList = churches.findViewById(R.id.voicesList);
        assertTrue(body(churchesList).data.contains("Santa Maria, San Lussorio e Santa Croce."));
        // A count of 1 means only the header, so this page has no further subpages to open.
        assertEquals(1, churchesList.getAdapter().getCount());

        // A newer version the server lacks: the earlier archive is not read again, the screen
        // shows its error and closes (once the remote settings refresh has landed).
        Settings settings = new Settings(home);
        // The refresh is known to have stored its values once splashTitle matches, so it cannot
        // still be pending when info_json is overwritten below.
        TestSupport.waitFor(() -> "Benvenuti a Oliena".equals(settings.getString("splashTitle", null)));
        settings.setString("info_json", "{\"url\": \"archives/missing.zip\", \"version\": 2}");
        InfoMainActivity failed = openInfo(home);
        TestSupport.waitFor(failed::isFinishing);
        assertEquals(home.getString(R.string.error_generic), ShadowToast.getTextOfLatestToast());
        // Whatever dialog was last shown must be dismissed, not left open over the closed screen.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
