/*
 * Drives the contacts screen and the contact form from the home dashboard against the local
 * server. Contacts must show the municipality's details and map link. A filled form must reach the
 * server and clear its fields. An incomplete form must show its validation messages in order.
 */
package it.selsalix.informacittadino.activity;

import android.app.Activity;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import it.selsalix.informacittadino.R;
import it.selsalix.informacittadino.TestSupport;
import it.selsalix.informacittadino.activity.home.HomeSliderActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ContactsTest {

    /**
     * Collects the text of visible TextViews depth first, one per line. Only each TextView's own
     * visibility is checked, so text inside a hidden parent still counts.
     */
    private static String allText(View view) {
        StringBuilder text = new StringBuilder();
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            text.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) text.append(allText(((ViewGroup) view).getChildAt(i)));
        }
        return text.toString();
    }

    @Test
    public void contactsShowMunicipalityData() {
        HomeSliderActivity home = TestSupport.startApp().get();
        home.findViewById(R.id.dashboard_btn5).performClick();
        // The dashboard button starts the contacts screen, which is then built from the started
        // intent.
        ContactsActivity contacts = Robolectric.buildActivity(ContactsActivity.class, TestSupport.nextStarted(home)).setup().get();

        String shown = allText(contacts.findViewById(R.id.main_content));
        for (String expected : new String[]{"Piazza Municipio 1, 08025 Oliena (NU)", "http://localhost:8765",
                "0784 000001", "protocollo@comune-oliena.example", "protocollo@pec.comune-oliena.example",
                "The offices are open to the public at these times:", "Wednesday", "9 am - 12 pm / 3:30 pm - 5:30 pm",
                "Local police", "Via della Biblioteca 3, open Tuesday to Friday."}) {
            // The failure message carries the whole shown text to ease diagnosis.
            assertTrue(expected + " in\n" + shown, shown.contains(expected));
        }
        Spanned map = (Spanned) ((TextView) contacts.findViewById(R.id.google_map_link)).getText();
        // The map link's first URL span holds a maps query made from the latitude and longitude.
        assertEquals("http://maps.google.com/maps?q=40.2718,9.405",
                map.getSpans(0, map.length(), URLSpan.class)[0].getURL());
    }

    private EmailActivity openForm() {
        HomeSliderActivity home = TestSupport.startApp().get();
        home.findViewById(R.id.email_tab).performClick();
        return Robolectric.buildActivity(EmailActivity.class, TestSupport.nextStarted(home)).setup().get();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static String windowText(Activity activity) {
        // A condition that is already true just idles the main looper once, so queued UI updates
        // land before the window is read.
        TestSupport.waitFor(() -> true);
        return allText(activity.getWindow().getDecorView());
    }

    /** The message kept by the server whose text is the given one, or null. */
    private static JSONObject sentMessage(String message) throws Exception {
        // The server keeps each received contact message as a file in its contacts folder; a
        // missing folder gives null and is treated as empty.
        File[] files = new File(TestSupport.SERVER_DIR, "contacts").listFiles();
        for (File file : files == null ? new File[0] : files) {
            // Each stored file is JSON whose form_data object holds the submitted fields.
            JSONObject form = new JSONObject(new String(Files.readAllBytes(file.toPath()), "UTF-8")).getJSONObject("form_data");
            if (message.equals(form.optString("message"))) return form;
        }
        return null;
    }

    @Test
    public void contactFormSendsToServerAndClearsFields() throws Exception {
        EmailActivity form = openForm();
        // nanoTime makes the text unique, so messages kept by earlier runs cannot match.
        String message = "Lampione rotto " + System.nanoTime();
        ((Spinner) form.findViewById(R.id.department)).setSelection(1);
        type(form, R.id.name, "Maria Rossi");
        type(form, R.id.email, "maria@example.com");
        type(form, R.id.subject, "Segnalazione");
        type(form, R.id.body, message);
        // Ticking the privacy box is required to send; the last test shows the message shown
        // without it.
        form.findViewById(R.id.privacy).performClick();
        form.findViewById(R.id.send_email).performClick();

        // The toast appears once the server reply has come back on the main thread.
        TestSupport.waitFor(() -> "Message sent".equals(ShadowToast.getTextOfLatestToast()));
        JSONObject sent = sentMessage(message);
        assertEquals("Maria Rossi", sent.getString("name"));
        assertEquals("maria@example.com", sent.getString("email"));
        assertEquals("anagrafe", sent.getString("receiver"));
        assertEquals("Segnalazione", sent.getString("subject"));
        // After a successful send all four text fields are emptied.
        for (int id : new int[]{R.id.name, R.id.email, R.id.subject, R.id.body}) {
            assertEquals("", ((EditText) form.findViewById(id)).getText().toString());
        }
    }

    @Test
    public void contactFormValidationShowsItsMessages() {
        EmailActivity form = openForm();
        View send = form.findViewById(R.id.send_email);

        // Checks come in order: required fields first, then the email format, then the privacy
        // box, so each step fixes only the previous complaint.
        send.performClick();
        assertTrue(windowText(form).contains("Fill in all required fields"));

        type(form, R.id.name, "Maria Rossi");
        // This address, lacking a domain suffix, must fail the email check.
        type(form, R.id.email, "maria@example");
        type(form, R.id.subject, "Segnalazione");
        type(form, R.id.body, "Testo");
        send.performClick();
        assertTrue(windowText(form).contains("Invalid email address"));

        type(form, R.id.email, "maria@example.com");
        send.performClick();
        assertTrue(windowText(form).contains("You must accept the privacy policy"));
    }
}
