/*
 * Robolectric tests of sign-in and sign-out against the local server. Email login updates the
 * drawer header and opens the profile with a session header, while bad input gets toasts or
 * snackbars. A stored access token logs in through the queued login service, or is dropped when
 * rejected. Social sign-in reaches the server only with an account. Logout clears the session from
 * the drawer and from settings.
 */
package it.selsalix.informacittadino.activity;

import android.app.Activity;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.NavigationView;

import android.support.v7.app.AlertDialog;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignInApi;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;

import java.util.Scanner;

import it.selsalix.informacittadino.InformaCittadinoApplication;
import it.selsalix.informacittadino.R;
import it.selsalix.informacittadino.TestSupport;
import it.selsalix.informacittadino.activity.home.HomeSliderActivity;
import it.selsalix.informacittadino.activity.webview.WebViewActivity;
import it.selsalix.informacittadino.service.LoginService;
import it.selsalix.informacittadino.settings.Settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    private ActivityController<HomeSliderActivity> controller;
    private HomeSliderActivity home;
    private Settings settings;
    /**
     * Email and name get nanoTime suffixes so each test registers its own account on the shared
     * server.
     */
    private final String email = "login" + System.nanoTime() + "@example.org";
    private final String name = "Mario Rossi" + System.nanoTime();

    @Before
    public void start() {
        controller = TestSupport.startApp();
        home = controller.get();
        settings = new Settings(home);
    }

    /**
     * Clears the Facebook access token and Google account a test may set, so the next test starts
     * without them.
     */
    @After
    public void signOutStandIns() {
        LoginManager.setTestAccessToken(null);
        GoogleSignInApi.setTestAccount(null);
    }

    /** An account on the server (as if registered earlier); returns its access token. */
    private String account() throws Exception {
        // Writing a body through setDoOutput makes this a POST of form fields.
        HttpURLConnection c = (HttpURLConnection) new URL("http://localhost:8765/ws/users/register").openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            // substring(6) drops the six-character first name and its space, so first and last
            // name joined by a space give back name, as the header check expects.
            out.write(("firstName=Mario&lastName=" + name.substring(6) + "&email=" + email + "&password=secret").getBytes("UTF-8"));
        }
        // The \A delimiter makes Scanner return the whole response body as one token.
        return new JSONObject(new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A").next()).getString("access_token");
    }

    /** The profile page the server shows to a session. */
    private String profilePage(String session) throws Exception {
        // The page contains the user's name only while the session token is valid, which later
        // checks use to tell live sessions from ended ones.
        HttpURLConnection c = (HttpURLConnection) new URL(settings.getString("profileUrl")).openConnection();
        c.setRequestProperty("Session-Token", session);
        return new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A").next();
    }

    private TextView header(int id) {
        // The drawer's first header view holds the login, profile and user name widgets.
        return ((NavigationView) home.findViewById(R.id.nav_view)).getHeaderView(0).findViewById(id);
    }

    private LoginActivity openLogin() {
        // While signed out this button opens the login screen; once signed in it shows the logout
        // title and asks for confirmation instead.
        header(R.id.btnLogin).performClick();
        return Robolectric.buildActivity(LoginActivity.class, TestSupport.nextStarted(home)).setup().get();
    }

    private void logIn(LoginActivity login, String password) {
        ((EditText) login.findViewById(R.id.username)).setText(email);
        ((EditText) login.findViewById(R.id.password)).setText(password);
        login.findViewById(R.id.login).performClick();
    }

    private static String snackbar(Activity activity) {
        // The snackbar appears only after the server reply, so wait until its text view exists.
        TestSupport.waitFor(() -> activity.findViewById(android.support.design.R.id.snackbar_text) != null);
        return ((TextView) activity.findViewById(android.support.design.R.id.snackbar_text)).getText().toString();
    }

    @Test
    public void loginWithEmailShowsUserInHeaderAndProfileOpensWithSession() throws Exception {
        account();
        LoginActivity login = openLogin();
        logIn(login, "secret");
        // A successful login finishes the login screen.
        TestSupport.waitFor(login::isFinishing);
        assertEquals(home.getString(R.string.login_success), ShadowToast.getTextOfLatestToast());
        TestSupport.waitFor(() -> header(R.id.user_name).getVisibility() == View.VISIBLE);
        assertEquals(name, header(R.id.user_name).getText().toString());
        assertEquals(home.getString(R.string.logout_title), header(R.id.btnLogin).getText().toString());

        header(R.id.btnProfile).performClick();
        Intent intent = TestSupport.nextStarted(home);
        assertEquals("profile_title", intent.getStringExtra("title"));
        WebView web = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get().findViewById(R.id.web_view);
        // The profile page is loaded with the stored session in its Session-Token header, and that
        // session must be live on the server.
        assertEquals(settings.getString("profileUrl"), shadowOf(web).getLastLoadedUrl());
        assertTrue(profilePage(shadowOf(web).getLastAdditionalHttpHeaders().get("Session-Token")).contains(name));
    }

    @Test
    public void emptyFieldAndWrongPasswordGetTheirMessages() throws Exception {
        account();
        LoginActivity login = openLogin();
        logIn(login, "");
        // An empty field is caught before any request, so the toast is already there without
        // waiting.
        assertEquals(login.getString(R.string.fill_all_fields), ShadowToast.getTextOfLatestToast());
        logIn(login, "wrong");
        assertEquals(login.getString(R.string.login_error_invalid_credentials), snackbar(login));
        assertFalse(login.isFinishing());
        // A failed login stays on screen and leaves no session stored.
        assertEquals("", settings.getString("Session-Token", ""));
    }

    @Test
    public void storedTokenLogsInThroughTheLoginServiceQueuedAtStart() throws Exception {
        settings.setString("accessToken", account());
        JobScheduler scheduler = (JobScheduler) home.getApplication().getSystemService(Context.JOB_SCHEDULER_SERVICE);
        // Job id 1000 is the login service work queued while the app started.
        assertEquals(LoginService.class.getName(), scheduler.getPendingJob(1000).getService().getClassName());
        // the system runs the queued work (the empty intent the Application enqueued)
        Method work = LoginService.class.getDeclaredMethod("onHandleWork", Intent.class);
        work.setAccessible(true);
        work.invoke(Robolectric.buildService(LoginService.class).create().get(), new Intent());
        assertTrue(profilePage(settings.getString("Session-Token")).contains(name));
        // After a pause and resume the header must show the user logged in by the service.
        controller.pause().resume();
        assertEquals(name, header(R.id.user_name).getText().toString());
    }

    @Test
    public void unknownStoredTokenIsDroppedWhenLoginScreenResumes() {
        // (a good token logging in on resume: RegistrationTest)
        settings.setString("accessToken", "revoked" + System.nanoTime());
        LoginActivity login = openLogin();
        // Resuming the login screen tries the stored token; the server rejects it, a snackbar says
        // so and the token is removed.
        assertEquals(login.getString(R.string.login_error_invalid_access_token), snackbar(login));
        assertFalse(settings.hasKey("accessToken"));
    }

    @Test
    public void facebookReachesServerOnlyWithAnAccount() {
        LoginActivity login = openLogin();
        login.findViewById(R.id.btnFb).performClick();
        // Without a Facebook token the attempt ends in a cancel toast and no user is stored.
        TestSupport.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("fb cancel", ShadowToast.getTextOfLatestToast());
        assertFalse(settings.hasKey("logged_name"));

        LoginManager.setTestAccessToken("fb" + System.nanoTime());
        // With a token the server signs in a Facebook user, stores its name and a session, and the
        // login screen closes.
        login.findViewById(R.id.btnFb).performClick();
        TestSupport.waitFor(login::isFinishing);
        assertEquals("Utente Facebook", settings.getString("logged_name"));
        assertFalse(settings.getString("Session-Token").isEmpty());
    }

    @Test
    public void googleReachesServerOnlyWithAnAccount() {
        LoginActivity login = openLogin();
        login.findViewById(R.id.btnGoogle).performClick();
        ShadowActivity.IntentForResult request = shadowOf(login).getNextStartedActivityForResult();
        // A cancelled Google result must open no dialog and store no user.
        shadowOf(login).receiveResult(request.intent, Activity.RESULT_CANCELED, new Intent());
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowDialog.getLatestDialog());
        assertFalse(settings.hasKey("logged_name"));

        GoogleSignInApi.setTestAccount("google" + System.nanoTime());
        login.findViewById(R.id.btnGoogle).performClick();
        request = shadowOf(login).getNextStartedActivityForResult();
        // With an account set, an OK result signs in and closes the login screen.
        shadowOf(login).receiveResult(request.intent, Activity.RESULT_OK, new Intent());
        TestSupport.waitFor(login::isFinishing);
        assertEquals("Utente Google", settings.getString("logged_name"));
    }

    @Test
    public void logoutFromDrawerDialogAndFromSettings() throws Exception {
        account();
        LoginActivity login = openLogin();
        logIn(login, "secret");
        TestSupport.waitFor(() -> header(R.id.user_name).getVisibility() == View.VISIBLE);
        String session = settings.getString("Session-Token");
        header(R.id.btnLogin).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestSupport.waitFor(() -> header(R.id.user_name).getVisibility() == View.GONE);
        assertEquals(home.getString(R.string.login_title), header(R.id.btnLogin).getText().toString());
        assertFalse(settings.hasKey("accessToken"));
        // After logout the server no longer shows the user to the old session.
        assertFalse(profilePage(session).contains(name));

        // Logs in again, then signs out from the settings screen, which also offers the profile
        // url.
        logIn(openLogin(), "secret");
        TestSupport.waitFor(() -> header(R.id.user_name).getVisibility() == View.VISIBLE);
        home.findViewById(R.id.settings_tab).performClick();
        SettingsActivity screen = Robolectric.buildActivity(SettingsActivity.class, TestSupport.nextStarted(home)).setup().get();
        screen.findViewById(R.id.btnProfile).performClick();
        assertEquals(settings.getString("profileUrl"), TestSupport.nextStarted(screen).getStringExtra("url"));
        screen.findViewById(R.id.btnLogout).performClick();
        // Logout from settings shows the anonymous buttons, removes the token and hides the name
        // in the drawer.
        TestSupport.waitFor(() -> screen.findViewById(R.id.anonymous_buttons).getVisibility() == View.VISIBLE);
        assertFalse(settings.hasKey("accessToken"));
        TestSupport.waitFor(() -> header(R.id.user_name).getVisibility() == View.GONE);
    }
}
