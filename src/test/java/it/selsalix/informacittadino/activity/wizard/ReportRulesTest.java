/*
 * Checks the report wizard's rules and fallbacks under Robolectric, reusing the geocoder and job
 * scheduler shadows and the helpers of ReportWizardTest. The tests walk the same screens in order
 * (categories, then form, then privacy step, then thanks), but stop where a rule applies. The
 * rules covered are categories taken from settings when no position is available, the form's
 * required description, its attachment type, size and count limits, the privacy step's required
 * fields, and a failed send that offers a retry. Settings are written before or during a test to
 * set the session, the attachment limits or the report address.
 */
package it.selsalix.informacittadino.activity.wizard;

import android.content.Intent;
import android.content.DialogInterface;
import android.Manifest;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.location.SettingsClient;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import it.selsalix.informacittadino.R;
import it.selsalix.informacittadino.TestSupport;
import it.selsalix.informacittadino.settings.Settings;

import static it.selsalix.informacittadino.activity.wizard.ReportWizardTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ReportWizardTest.PlatformGeocoder.class, ReportWizardTest.JobRunner.class})
public class ReportRulesTest {

    @After
    public void tearDown() {
        // Work queued for JobRunner lives in a static list, so it is emptied after each test to
        // keep one test's jobs from running in the next.
        JobRunner.WORK.clear();
    }

    // The form for the category named Altro, reached from a categories screen whose location
    // request was refused, so it has no position.
    static WizardReportFormActivity formOfOther() {
        return form(choose(step1WithoutPosition(), "Altro"));
    }

    @Test
    public void withoutAFixCategoriesComeFromSettingsAndOpenTheirSubLevel() throws Exception {
        // Location is allowed here; it is the failed settings check below that leaves the screen
        // without a fix.
        grantLocation();
        // A location settings check that fails in any way lists them at once.
        SettingsClient.failNextCheck(CommonStatusCodes.INTERNAL_ERROR);
        assertEquals(Arrays.asList("Strade e marciapiedi", "Illuminazione pubblica", "Rifiuti", "Verde pubblico", "Altro"), names(step1()));

        WizardReportCategoriesActivity step1 = step1();
        // Advances the main looper clock by 61 seconds, running everything scheduled in that span;
        // the list must still be the one from settings.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals(Arrays.asList("Strade e marciapiedi", "Illuminazione pubblica", "Rifiuti", "Verde pubblico", "Altro"), names(step1));
        // A fix after the wait changes nothing: the updates have stopped.
        deviceAt(step1, 40.2731, 9.4067);
        // Waits two seconds of real time, giving any late location update the chance to change the
        // list.
        long end = System.currentTimeMillis() + 2000;
        TestSupport.waitFor(() -> System.currentTimeMillis() > end);
        assertEquals(Arrays.asList("Strade e marciapiedi", "Illuminazione pubblica", "Rifiuti", "Verde pubblico", "Altro"), names(step1));

        // A category with children opens another categories screen rather than the form.
        Intent subLevel = choose(step1, "Rifiuti");
        assertEquals(WizardReportCategoriesActivity.class.getName(), subLevel.getComponent().getClassName());
        WizardReportCategoriesActivity step1b = Robolectric.buildActivity(WizardReportCategoriesActivity.class, subLevel).setup().get();
        assertEquals(Arrays.asList("Abbandono di rifiuti", "Raccolta mancata"), names(step1b));
        Intent form = choose(step1b, "Raccolta mancata");
        // The form receives both the chosen sub-category and its parent as JSON strings.
        assertEquals("rifiuti_raccolta", new JSONObject(form.getStringExtra("category")).getString("code"));
        assertEquals("rifiuti", new JSONObject(form.getStringExtra("parent")).getString("code"));
    }

    @Test
    public void formRequiresADescriptionAndChecksEachAttachment() throws Exception {
        shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Storage.install();
        WizardReportFormActivity form = formOfOther();
        // With no position, the map controls are hidden.
        assertEquals(View.GONE, form.findViewById(R.id.mapControls).getVisibility());

        // peek does not consume the intent, so an unchanged head shows that the tap started
        // nothing.
        Intent before = shadowOf(form).peekNextStartedActivity();
        form.findViewById(R.id.send_report).performClick();
        // An empty description blocks sending and shows the fill-all-fields message.
        assertTrue(shows(form, R.string.fill_all_fields));
        assertSame(before, shadowOf(form).peekNextStartedActivity());

        // A zip is refused because of its type.
        attach(form, new Intent().setData(Storage.document("archivio", "application/zip", new byte[10])));
        assertTrue(shows(form, R.string.error_invalid_file_type));
        // 2048 * 1024 + 1 = 2,097,153 bytes, one byte over 2 MiB, is refused as too big.
        attach(form, new Intent().setData(Storage.document("grande", "application/pdf", new byte[2048 * 1024 + 1])));
        assertTrue(shows(form, R.string.error_file_too_big));

        ArrayList<Uri> kept = new ArrayList<>();
        // Five plain text documents are accepted; the next tap of the attach button shows the
        // limit message and opens no chooser.
        for (int i = 0; i < 5; i++) {
            kept.add(Storage.document("doc" + i, "text/plain", ("documento " + i).getBytes()));
            attach(form, new Intent().setData(kept.get(i)));
        }
        before = shadowOf(form).peekNextStartedActivity();
        form.findViewById(R.id.attach_picture).performClick();
        assertTrue(shows(form, R.string.max_attachment_reached));
        assertSame(before, shadowOf(form).peekNextStartedActivity());

        // Tapping the third thumbnail and confirming the dialog removes that attachment, which the
        // test mirrors by removing index 2 from the expected list.
        form.findViewById(R.id.pic_2).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        kept.remove(2);
        ((EditText) form.findViewById(R.id.body)).setText("Lampione spento");
        form.findViewById(R.id.send_report).performClick();
        // The four remaining URIs go on to the next step in the order they were attached.
        assertEquals(kept, TestSupport.nextStarted(form).getParcelableArrayListExtra("uris"));

        // A picture that cannot be read: the error is shown and the progress dialog goes away.
        attach(form, new Intent().setData(Storage.document("illeggibile", "image/jpeg", null)));
        assertTrue(shows(form, R.string.attachment_pic_failed));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // Settings that list no allowed types let any type through.
        Settings settings = new Settings(form);
        // The attachment limits are stored as JSON; dropping allowedMimeTypes and saving the JSON
        // back changes what a new form accepts.
        JSONObject limits = new JSONObject(settings.getString(Settings.REPORT_ATTACHMENT_SETTINGS));
        limits.remove("allowedMimeTypes");
        settings.setString(Settings.REPORT_ATTACHMENT_SETTINGS, limits.toString());
        // A new form built from the same intent, so it works with the changed settings.
        WizardReportFormActivity other = form(form.getIntent());
        Uri zip = Storage.document("archivio", "application/zip", new byte[10]);
        attach(other, new Intent().setData(zip));
        ((EditText) other.findViewById(R.id.body)).setText("Lampione spento");
        other.findViewById(R.id.send_report).performClick();
        // The zip refused earlier now passes and is the only URI sent on.
        assertEquals(Arrays.asList(zip), TestSupport.nextStarted(other).getParcelableArrayListExtra("uris"));
    }

    @Test
    public void privacyStepRequiresIdentityAndConsent() {
        WizardReportFormActivity form = formOfOther();
        ((EditText) form.findViewById(R.id.body)).setText("Buca");
        form.findViewById(R.id.send_report).performClick();
        // The privacy step, built from the intent the form started.
        WizardReportPrivacyActivity step3 = Robolectric.buildActivity(WizardReportPrivacyActivity.class, TestSupport.nextStarted(form)).setup().get();

        // Sending with every field empty is refused.
        step3.findViewById(R.id.send_report).performClick();
        assertTrue(shows(step3, R.string.fill_all_fields));
        ((EditText) step3.findViewById(R.id.name)).setText("Maria Rossi");
        ((EditText) step3.findViewById(R.id.email)).setText("maria.example.org");
        // An address without an at sign is rejected as invalid.
        step3.findViewById(R.id.send_report).performClick();
        assertTrue(shows(step3, R.string.email_not_valid));
        ((EditText) step3.findViewById(R.id.email)).setText("maria@example.org");
        step3.findViewById(R.id.send_report).performClick();
        // Name and email are valid but the privacy box is unchecked, so consent is still required.
        assertTrue(shows(step3, R.string.accept_privacy));
        // None of these refused attempts opened a dialog.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void loggedUserSendsAsHimselfAndAnErrorOffersARetry() throws Exception {
        WizardReportFormActivity form = formOfOther();
        Settings settings = new Settings(app());
        // A unique address, used both as the username and as the message, lets serverReport find
        // this run's report.
        String email = "logged" + System.nanoTime() + "@example.org";
        settings.setString("Session-Token", "token");
        settings.setString("logged_name", "Luigi Bianchi");
        settings.setString("username", email);
        // The real report address is saved so it can be restored for the retry.
        String reportUrl = settings.getString("reportUrl");
        // Pointing reports at a missing path makes the first send fail.
        settings.setString("reportUrl", "http://localhost:8765/ws/urp/missing");
        ((EditText) form.findViewById(R.id.body)).setText(email);
        form.findViewById(R.id.send_report).performClick();
        WizardReportPrivacyActivity step3 = Robolectric.buildActivity(WizardReportPrivacyActivity.class, TestSupport.nextStarted(form)).setup().get();
        // When the user is logged in, the step hides the name and email fields.
        assertEquals(View.GONE, step3.findViewById(R.id.formUser).getVisibility());

        Intent before = shadowOf(step3).peekNextStartedActivity();
        step3.findViewById(R.id.privacy).performClick();
        step3.findViewById(R.id.send_report).performClick();
        // The failure shows report_error and starts no screen.
        TestSupport.waitFor(() -> shows(step3, R.string.report_error));
        assertSame(before, shadowOf(step3).peekNextStartedActivity());

        settings.setString("reportUrl", reportUrl);
        // The snackbar's action sends again, this time to the restored address.
        step3.getWindow().getDecorView().findViewById(android.support.design.R.id.snackbar_action).performClick();
        TestSupport.waitFor(() -> started(step3, WizardReportGreetingsActivity.class));
        // The report carries the logged user's name and the username as email, and no coordinates,
        // because the form had no position.
        assertEquals("Luigi Bianchi", serverReport(email).getJSONObject("form_data").getString("name"));
        assertEquals(email, serverReport(email).getJSONObject("form_data").getString("email"));
        assertFalse(serverReport(email).has("coordinates"));
    }
}
