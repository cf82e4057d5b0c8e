/*
 * Robolectric tests of account registration, reached the way a user reaches it: login button in
 * the home drawer header, then the registration button on the login screen. The before step keeps
 * the login controller so a test can pause and resume that screen around the registration result.
 * fill enters a fixed first and last name plus the given mail and passwords, then presses send.
 * assertSnackbar waits until the expected message appears somewhere in the screen's view tree.
 */
package it.selsalix.informacittadino.activity;

import android.app.Activity;
import android.support.design.widget.NavigationView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import it.selsalix.informacittadino.R;
import it.selsalix.informacittadino.TestSupport;
import it.selsalix.informacittadino.activity.home.HomeSliderActivity;
import it.selsalix.informacittadino.settings.Settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RegistrationTest {

    private ActivityController<LoginActivity> loginController;
    private LoginActivity login;
    /**
     * Made unique with System.nanoTime, so every run registers an address that the registration
     * endpoint has not seen, and the duplicate check at the end is caused only by this test.
     */
    private final String email = "reg" + System.nanoTime() + "@example.org";

    @Before
    public void openLoginFromDrawer() {
        HomeSliderActivity home = TestSupport.startApp().get();
        ((NavigationView) home.findViewById(R.id.nav_view)).getHeaderView(0).findViewById(R.id.btnLogin).performClick();
        loginController = Robolectric.buildActivity(LoginActivity.class, TestSupport.nextStarted(home)).setup();
        login = loginController.get();
    }

    private ShadowActivity.IntentForResult openRegistration() {
        login.findViewById(R.id.btnRegistration).performClick();
        // Registration is started for a result, so the request is read with
        // getNextStartedActivityForResult rather than nextStarted.
        return shadowOf(login).getNextStartedActivityForResult();
    }

    private void fill(RegistrationActivity screen, String mail, String password, String repeat) {
        ((EditText) screen.findViewById(R.id.firstname)).setText("Anna");
        ((EditText) screen.findViewById(R.id.lastname)).setText("Bianchi");
        ((EditText) screen.findViewById(R.id.email)).setText(mail);
        ((EditText) screen.findViewById(R.id.password)).setText(password);
        ((EditText) screen.findViewById(R.id.password_repeat)).setText(repeat);
        screen.findViewById(R.id.send).performClick();
    }

    private static void assertSnackbar(Activity activity, int message) {
        ArrayList<View> found = new ArrayList<>();
        TestSupport.waitFor(() -> {
            // Looks through the whole decor view, since the snackbar sits outside the screen's
            // content layout.
            activity.getWindow().getDecorView().findViewsWithText(found, activity.getString(message), View.FIND_VIEWS_WITH_TEXT);
            return !found.isEmpty();
        });
    }

    @Test
    public void registrationReturnsToLoginWhichLogsInOnTheNextResumeAndEmailIsThenTaken() {
        ShadowActivity.IntentForResult request = openRegistration();
        RegistrationActivity screen = Robolectric.buildActivity(RegistrationActivity.class, request.intent).setup().get();
        ((CheckBox) screen.findViewById(R.id.privacy)).setChecked(true);
        fill(screen, email, "secret", "secret");
        // Success is asynchronous: the test waits for the screen to finish, then expects a success
        // toast and RESULT_OK.
        TestSupport.waitFor(screen::isFinishing);
        assertEquals(screen.getString(R.string.registration_successful), ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());

        // back on the login screen right after registering: no automatic login on this resume
        Settings settings = new Settings(login);
        // Delivers the registration result as Android would: login paused, result received, login
        // resumed.
        loginController.pause();
        shadowOf(login).receiveResult(request.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        loginController.resume();
        // On the resume that carries the result, login must not start automatically, so no dialog
        // is showing.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // The following pause and resume do log in with the new account; the login screen finishes
        // and stores the full name under logged_name.
        loginController.pause().resume();
        TestSupport.waitFor(login::isFinishing);
        assertEquals("Anna Bianchi", settings.getString("logged_name"));

        screen = Robolectric.buildActivity(RegistrationActivity.class, openRegistration().intent).setup().get();
        ((CheckBox) screen.findViewById(R.id.privacy)).setChecked(true);
        // Same address a second time: the screen stays open and shows the user-exists message.
        fill(screen, email, "secret", "secret");
        assertSnackbar(screen, R.string.registration_error_user_exists);
        assertFalse(screen.isFinishing());
    }

    @Test
    public void mismatchedPasswordsAndInvalidEmailGetTheirMessages() {
        RegistrationActivity screen = Robolectric.buildActivity(RegistrationActivity.class, openRegistration().intent).setup().get();
        ((CheckBox) screen.findViewById(R.id.privacy)).setChecked(true);
        // Passwords secret and secreto differ, so this send is expected to fail with the mismatch
        // message.
        fill(screen, email, "secret", "secreto");
        assertSnackbar(screen, R.string.password_not_matching);
        fill(screen, "not-an-email", "secret", "secret");
        assertSnackbar(screen, R.string.email_not_valid);
        assertFalse(screen.isFinishing());
    }
}
