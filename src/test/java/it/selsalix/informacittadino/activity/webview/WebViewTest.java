/*
 * Drives the app's in-app browser screens under Robolectric, reaching each one from a button on
 * the dashboard's info page. One test checks that a stored session token travels as a header on
 * the first load and on links to the page's own host, while outside links and mail links are
 * handled differently. Another checks that a download waits for the storage permission and is then
 * queued with only the file host's cookies. The geolocated page is checked for a granted location,
 * a refused one and a failed settings check, all through answerLocationRequest, which asserts the
 * shared load and returns the screen so each test can read the headers it sent.
 */
package it.selsalix.informacittadino.activity.webview;

import android.Manifest;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.app.Fragment;
import android.util.Pair;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.location.SettingsClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowWebView;

import java.util.Map;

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
public class WebViewTest {

    /**
     * Address the geolocated page must end up loading, whatever the location answer.
     */
    private static final String SERVICES = "http://localhost:8765/pages/services.html";

    /** Taps a button of the dashboard's info page and builds the screen it starts. */
    private static <T extends Activity> T openFromInfoPage(Class<T> screen, int button) {
        HomeSliderActivity home = TestSupport.startApp().get();
        // Only fragments that are DashboardInfoFragment get the click; other fragments of the home
        // screen are passed over.
        for (Fragment fragment : home.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof DashboardInfoFragment) fragment.getView().findViewById(button).performClick();
        }
        // The intent the click started becomes the requested screen, taken through its creation
        // steps by setup().
        return Robolectric.buildActivity(screen, TestSupport.nextStarted(home)).setup().get();
    }

    private static ShadowWebView web(Activity activity) {
        // The shadow of the web_view WebView records the last URL loaded, the extra headers sent
        // with it, and the client and listeners the screen installed.
        return shadowOf((WebView) activity.findViewById(R.id.web_view));
    }

    @Test
    public void pageLoadsWithSessionHeaderOnItsOwnHostAndMailtoOpensMailApp() {
        // What a login stores.
        Settings settings = new Settings(RuntimeEnvironment.getApplication());
        // Stored before the screen opens, so the very first load can carry the token.
        settings.setString("Session-Token", "session-42");
        settings.setString("logged_name", "Maria Rossi");
        WebViewActivity page = openFromInfoPage(WebViewActivity.class, R.id.dashboard_btn3);

        // Button 3 of the info page opens this page, and the token goes out as the Session-Token
        // header.
        assertEquals("http://localhost:8765/pages/websms.html", web(page).getLastLoadedUrl());
        assertEquals("session-42", web(page).getLastAdditionalHttpHeaders().get("Session-Token"));

        WebView view = page.findViewById(R.id.web_view);
        // A link on the page's host loads once, with the header; an outside one is left to the WebView, without it.
        String own = "http://localhost:8765/pages/services.html";
        // True means the screen handled the navigation itself: it loaded the URL with the header,
        // as the next assertion checks.
        assertTrue(web(page).getWebViewClient().shouldOverrideUrlLoading(view, own));
        assertEquals("session-42", web(page).getLastAdditionalHttpHeaders().get("Session-Token"));
        assertFalse(web(page).getWebViewClient().shouldOverrideUrlLoading(view, "https://www.regione.sardegna.example/bandi"));
        // The last load is still the own-host one, so the outside link caused no load by the
        // screen.
        assertEquals(own, web(page).getLastLoadedUrl());

        // Mail links are also taken over, but instead of loading they start a SENDTO intent that
        // carries the whole mailto address as its data.
        assertTrue(web(page).getWebViewClient().shouldOverrideUrlLoading(view, "mailto:urp@comune-oliena.example"));
        Intent mail = TestSupport.nextStarted(page);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:urp@comune-oliena.example", mail.getDataString());
    }

    @Test
    public void downloadGoesToDownloadManagerAfterStoragePermission() {
        WebViewActivity page = openFromInfoPage(WebViewActivity.class, R.id.dashboard_btn3);
        // The file is on another host than the page: it gets that host's cookies.
        String file = "http://files.comune-oliena.example/bando.txt";
        // Cookies are set for both hosts, so the check below shows which one the request takes.
        CookieManager.getInstance().setCookie("http://localhost:8765/pages/websms.html", "page=1");
        CookieManager.getInstance().setCookie(file, "file=2");
        // The arguments are the URL, user agent, content disposition, MIME type and length; the
        // title checked later comes from the filename in the disposition.
        web(page).getDownloadListener().onDownloadStart(file, "UA", "attachment; filename=bando.txt", "text/plain", 20);

        // Nothing is queued yet: the screen first asks for write access to external storage.
        ShadowActivity.PermissionsRequest request = shadowOf(page).getLastRequestedPermission();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, request.requestedPermissions[0]);
        shadowOf(page).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Delivering the grant is what lets the screen go on with the pending download.
        page.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});

        DownloadManager manager = (DownloadManager) page.getSystemService(Context.DOWNLOAD_SERVICE);
        // Exactly one request reaches DownloadManager after the grant.
        assertEquals(1, shadowOf(manager).getRequestCount());
        DownloadManager.Request enqueued = shadowOf(manager).getRequest(0);
        assertEquals(file, shadowOf(enqueued).getUri().toString());
        assertEquals("bando.txt", shadowOf(enqueued).getTitle().toString());
        // Only the file host's cookie is attached as the cookie header; the page's cookie is not.
        assertTrue(shadowOf(enqueued).getRequestHeaders().contains(Pair.create("cookie", "file=2")));
    }

    /** Opens the geolocated services page and answers its location request as the user would. */
    private static GeolocalizedWebViewActivity answerLocationRequest(boolean grant) {
        // Button 2 of the info page opens the geolocated screen.
        GeolocalizedWebViewActivity page = openFromInfoPage(GeolocalizedWebViewActivity.class, R.id.dashboard_btn2);
        // Robolectric keeps location state per LocationManager instance: the device's position is
        // set on the one the screen's (locale-wrapped) context hands out.
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(40.27);
        here.setLongitude(9.4);
        shadowOf((LocationManager) page.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
        // The screen asks for fine location first.
        ShadowActivity.PermissionsRequest request = shadowOf(page).getLastRequestedPermission();
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, request.requestedPermissions[0]);
        if (grant) shadowOf(page).grantPermissions(request.requestedPermissions);
        int result = grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
        // Both entries of the answer array carry the same result.
        page.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{result, result});
        // The load follows the location step asynchronously, so the test polls until some URL has
        // been loaded.
        TestSupport.waitFor(() -> web(page).getLastLoadedUrl() != null);
        assertEquals(SERVICES, web(page).getLastLoadedUrl());
        // Once the page is loaded, the loading_content view is hidden.
        assertEquals(View.GONE, page.findViewById(R.id.loading_content).getVisibility());
        return page;
    }

    @Test
    public void geolocatedPageSendsPositionWhenLocationGranted() {
        Map<String, String> headers = web(answerLocationRequest(true)).getLastAdditionalHttpHeaders();
        // The simulated fix's coordinates arrive as header strings: 40.27 and 9.4.
        assertEquals("40.27", headers.get("latitude"));
        assertEquals("9.4", headers.get("longitude"));
    }

    @Test
    public void geolocatedPageLoadsWithoutPositionWhenLocationRefused() {
        Map<String, String> headers = web(answerLocationRequest(false)).getLastAdditionalHttpHeaders();
        // Refused: the page still loads, but without either coordinate header.
        assertFalse(headers.containsKey("latitude"));
        assertFalse(headers.containsKey("longitude"));
    }

    @Test
    public void geolocatedPageLoadsWithoutPositionWhenLocationSettingsCheckFails() {
        // The permission is granted, but the next location settings check fails with an internal
        // error, so the page loads without a position.
        SettingsClient.failNextCheck(CommonStatusCodes.INTERNAL_ERROR);
        assertFalse(web(answerLocationRequest(true)).getLastAdditionalHttpHeaders().containsKey("latitude"));
    }
}
