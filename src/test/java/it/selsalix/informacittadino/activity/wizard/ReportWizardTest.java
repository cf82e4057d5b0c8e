/*
 * Walks the report wizard end to end under Robolectric and holds the helpers and platform
 * replacements that ReportRulesTest shares. PlatformGeocoder answers with addressOf so the venue
 * text is predictable; JobRunner runs JobIntentService work on the main looper; Storage serves
 * test documents and media files. Helpers open the categories screen, feed location fixes, answer
 * permission requests, read and pick list rows, attach files and find texts on screen. The tests
 * go from categories near a fix to the form's pin and attachments, then send, read the report back
 * under TestSupport.SERVER_DIR and restart from the thanks screen.
 */
package it.selsalix.informacittadino.activity.wizard;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.app.job.JobInfo;
import android.app.job.JobWorkItem;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.JobIntentService;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowJobScheduler;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.function.Supplier;

import it.selsalix.informacittadino.R;
import it.selsalix.informacittadino.TestSupport;
import it.selsalix.informacittadino.activity.WorkaroundMapFragment;
import it.selsalix.informacittadino.activity.home.HomeSliderActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ReportWizardTest.PlatformGeocoder.class, ReportWizardTest.JobRunner.class})
public class ReportWizardTest {

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The platform geocoder (Google's backend on a device): one address line naming the place asked for. */
    @Implements(Geocoder.class)
    public static class PlatformGeocoder {
        @Implementation
        protected List<Address> getFromLocation(double lat, double lng, int max) {
            Address address = new Address(Locale.ITALY);
            address.setAddressLine(0, addressOf(lat, lng));
            return Collections.singletonList(address);
        }
    }

    static String addressOf(double lat, double lng) {
        // Locale.ROOT keeps a decimal point whatever the default locale, and four decimals are
        // printed: for 40.2731 and 9.4067 both numbers appear exactly as given, after Via and
        // before the town name.
        return String.format(Locale.ROOT, "Via %.4f %.4f, Oliena", lat, lng);
    }

    /** The system's job scheduler: runs the work enqueued for a JobIntentService, in order, as the system does. */
    @Implements(className = "android.app.JobSchedulerImpl", isInAndroidSdk = false)
    public static class JobRunner extends ShadowJobScheduler.ShadowJobSchedulerImpl {
        /**
         * Work items waiting to run, in enqueue order; the list is static, so it outlives each
         * activity and is cleared in each test class's tearDown.
         */
        static final List<Intent> WORK = new ArrayList<>();
        /**
         * Set while work() drains the list, so a nested call returns at once.
         */
        static boolean working;

        @Implementation
        @Override
        public int enqueue(JobInfo job, JobWorkItem work) {
            // The copy gets the job's service as its component, which is how work() knows which
            // service class to build.
            WORK.add(new Intent(work.getIntent()).setComponent(job.getService()));
            // Running is posted to the main looper, so the work happens on the next idle rather
            // than inside the enqueue call.
            new Handler(Looper.getMainLooper()).post(JobRunner::work);
            // The base shadow still records the job.
            return super.enqueue(job, work);
        }

        @SuppressWarnings("unchecked")
        static void work() {
            if (working) return; // creating a service idles the looper
            working = true;
            try {
                // Items enqueued while draining are picked up by the same loop, first in, first
                // out.
                while (!WORK.isEmpty()) {
                    Intent work = WORK.remove(0);
                    // Each item gets a freshly created service instance, built with the work
                    // intent.
                    Service service = Robolectric.buildService((Class<? extends Service>) Class.forName(work.getComponent().getClassName()), work).create().get();
                    // onHandleWork is protected in JobIntentService, so it is invoked through
                    // reflection.
                    Method handle = JobIntentService.class.getDeclaredMethod("onHandleWork", Intent.class);
                    handle.setAccessible(true);
                    handle.invoke(service, work);
                }
            } catch (Exception e) {
                // Any failure, including one thrown by the work itself, surfaces as an unchecked
                // exception from the looper task.
                throw new RuntimeException(e);
            } finally {
                // Reset in finally so that a failed run does not block later ones.
                working = false;
            }
        }
    }

    /** The system's media store and the documents app behind its file picker: files with a type and a size. */
    public static class Storage extends ContentProvider {
        /**
         * MIME type per document name; getType looks it up by the URI's last path segment.
         */
        static final Map<String, String> TYPES = new HashMap<>();

        /**
         * Registers this provider under the media authority and the test documents authority;
         * tests that attach files or take pictures call this first.
         */
        static void install() {
            Robolectric.setupContentProvider(Storage.class, "media");
            Robolectric.setupContentProvider(Storage.class, "it.selsalix.test.documents");
        }

        static Uri document(String name, String type, byte[] data) throws IOException {
            // The content lives in the cache directory under the document's name, which query
            // reads for the size.
            File file = new File(app().getCacheDir(), name);
            Uri uri = Uri.parse("content://it.selsalix.test.documents/document/" + name);
            TYPES.put(name, type);
            // With no data, no file is written and no stream is registered, so the URI has a type
            // but cannot be opened.
            if (data == null) return uri;
            Files.write(file.toPath(), data);
            // Each open gets a new FileInputStream over the file, so the document can be read more
            // than once.
            shadowOf(app().getContentResolver()).registerInputStreamSupplier(uri, open(() -> new FileInputStream(file)));
            return uri;
        }

        /**
         * Supplier cannot throw checked exceptions, so the callable's exceptions are rethrown
         * unchecked.
         */
        static <T> Supplier<T> open(Callable<T> stream) {
            return () -> {
                try { return stream.call(); } catch (Exception e) { throw new RuntimeException(e); }
            };
        }

        /** MediaStore.scanFile: the file is indexed and its content uri answered. */
        @Override public Bundle call(String method, String path, Bundle extras) {
            // Every call is answered the same way whatever the method name: the path's file name
            // becomes the last segment of a media URI.
            File file = new File(path);
            Uri uri = Uri.parse("content://media/external/file/" + file.getName());
            // Writes through the resolver to that URI land in the file at the given path.
            shadowOf(app().getContentResolver()).registerOutputStreamSupplier(uri, open(() -> new FileOutputStream(file)));
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, uri);
            return out;
        }

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return TYPES.get(uri.getLastPathSegment()); }
        @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            MatrixCursor cursor = new MatrixCursor(new String[]{OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE});
            // A single row: the display name is the URI's last segment and the size is the cache
            // file's length, so a document written from 16 bytes reports 16.
            cursor.addRow(new Object[]{uri.getLastPathSegment(), new File(app().getCacheDir(), uri.getLastPathSegment()).length()});
            return cursor;
        }
        /**
         * Insert, delete and update change nothing.
         */
        @Override public Uri insert(Uri uri, ContentValues v) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    static byte[] jpeg() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // A real 40 by 30 JPEG at quality 90, so code that decodes pictures gets valid data.
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    static void grantLocation() {
        // Granted on the application, so permission checks from any activity pass.
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    /** The device reports a fix (each activity has its own LocationManager under Robolectric). */
    static void deviceAt(Activity activity, double lat, double lng) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        // Stamped with the current time, so the fix is recent.
        location.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
        // Idling delivers the fix to listeners on the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static WizardReportCategoriesActivity step1() {
        HomeSliderActivity home = TestSupport.startApp().get();
        ((FragmentPagerAdapter) home.getViewPager().getAdapter()).getItem(0).getView().findViewById(R.id.dashboard_btn3).performClick();
        return Robolectric.buildActivity(WizardReportCategoriesActivity.class, TestSupport.nextStarted(home)).setup().get();
    }

    /** Step 1 with the location permission denied: the categories of the settings. */
    static WizardReportCategoriesActivity step1WithoutPosition() {
        WizardReportCategoriesActivity step1 = step1();
        answerPermissions(step1, PackageManager.PERMISSION_DENIED);
        return step1;
    }

    /** The user answers the system's permission dialog. */
    static void answerPermissions(Activity activity, int answer) {
        // Drops any plain start and any for-result start made so far, so later reads see only what
        // follows the answer.
        shadowOf(activity).getNextStartedActivity();
        shadowOf(activity).getNextStartedActivityForResult();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // One answer per requested permission, all the same.
        int[] answers = new int[request.requestedPermissions.length];
        Arrays.fill(answers, answer);
        // Only a grant is mirrored on the application, so later permission checks agree with the
        // answer.
        if (answer == PackageManager.PERMISSION_GRANTED) shadowOf(app()).grantPermissions(request.requestedPermissions);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, answers);
    }

    static List<View> rows(Activity activity) {
        ListView list = activity.findViewById(R.id.listCategories);
        // Categories are filled in asynchronously; the adapter appears only once they are ready.
        TestSupport.waitFor(() -> list.getAdapter() != null);
        // populateItems makes the ListView create its row views, which are then read as its
        // children.
        shadowOf(list).populateItems();
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) rows.add(list.getChildAt(i));
        return rows;
    }

    static List<String> names(Activity activity) {
        List<String> names = new ArrayList<>();
        // The text of each row's catname view, in list order.
        for (View row : rows(activity)) names.add(((TextView) row.findViewById(R.id.catname)).getText().toString());
        return names;
    }

    static Intent choose(Activity activity, String name) {
        // indexOf gives -1 for a name that is not listed, and get then throws, failing the test.
        rows(activity).get(names(activity).indexOf(name)).performClick();
        return TestSupport.nextStarted(activity);
    }

    static boolean started(Activity activity, Class<?> screen) {
        // peek leaves the intent queued, so this can be polled and nextStarted can still read the
        // intent afterwards.
        Intent next = shadowOf(activity).peekNextStartedActivity();
        return next != null && screen.getName().equals(next.getComponent().getClassName());
    }

    static WizardReportFormActivity form(Intent intent) {
        return Robolectric.buildActivity(WizardReportFormActivity.class, intent).setup().get();
    }

    /** Taps the attach button and answers the chooser it opens with the given result. */
    static void attach(WizardReportFormActivity form, Intent result) {
        form.findViewById(R.id.attach_picture).performClick();
        // The first plain start is discarded; the for-result start is the chooser whose result is
        // faked.
        shadowOf(form).getNextStartedActivity();
        ShadowActivity.IntentForResult chooser = shadowOf(form).getNextStartedActivityForResult();
        // The result is delivered as if the user had picked it, and idling lets the screen process
        // it.
        shadowOf(form).receiveResult(chooser.intent, Activity.RESULT_OK, result);
        shadowOf(Looper.getMainLooper()).idle();
    }

    static boolean shows(View view, String text) {
        // Depth-first search of the view tree for a TextView whose text equals the given text
        // exactly.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return true;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                if (shows(((ViewGroup) view).getChildAt(i), text)) return true;
        return false;
    }

    static boolean shows(Activity activity, int text) {
        // Idling first lets posted work, such as a snackbar, reach the window before it is
        // searched.
        shadowOf(Looper.getMainLooper()).idle();
        return shows(activity.getWindow().getDecorView(), activity.getString(text));
    }

    static GoogleMap map(WizardReportFormActivity form) {
        // A one-element array holds the map because a lambda can only write to effectively final
        // locals.
        GoogleMap[] map = new GoogleMap[1];
        ((WorkaroundMapFragment) form.getSupportFragmentManager().findFragmentById(R.id.fragment_map)).getMapAsync(m -> map[0] = m);
        // The callback runs once the looper idles; if it never ran, null is returned.
        shadowOf(Looper.getMainLooper()).idle();
        return map[0];
    }

    /** The report the server keeps, found by its unique message. */
    static JSONObject serverReport(String message) throws Exception {
        // Each subdirectory of reports may hold one report.json; a missing reports directory
        // yields no directories and a null result.
        File[] dirs = new File(TestSupport.SERVER_DIR, "reports").listFiles();
        for (File dir : dirs == null ? new File[0] : dirs) {
            File f = new File(dir, "report.json");
            if (!f.exists()) continue;
            JSONObject report = new JSONObject(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8));
            // Matched on form_data.message, which tests make unique so that older reports are not
            // picked.
            if (message.equals(report.getJSONObject("form_data").getString("message"))) return report;
        }
        return null;
    }

    @After
    public void tearDown() {
        // Clears pending job work so it cannot carry into the next test.
        JobRunner.WORK.clear();
    }

    @Test
    public void dashboardReportListsCategoriesNearThePosition() throws Exception {
        grantLocation();
        WizardReportCategoriesActivity step1 = step1();
        // With a fix at 40.2731, 9.4067 the list shows three place-based categories rather than
        // the five that come from settings.
        deviceAt(step1, 40.2731, 9.4067);
        assertEquals(Arrays.asList("Parco comunale", "Strade del centro storico", "Ecocentro comunale"), names(step1));

        Intent form = choose(step1, "Parco comunale");
        assertEquals(WizardReportFormActivity.class.getName(), form.getComponent().getClassName());
        // The form gets the chosen category as a JSON string with its code.
        assertEquals("verde_parco_comunale", new JSONObject(form.getStringExtra("category")).getString("code"));
    }

    @Test
    public void formPinsThePositionWithItsAddressAndTakesAttachments() throws Exception {
        Storage.install();
        grantLocation();
        WizardReportCategoriesActivity step1 = step1();
        deviceAt(step1, 40.2731, 9.4067);
        WizardReportFormActivity form = form(choose(step1, "Parco comunale"));
        // The form has its own LocationManager, so the fix is given again here.
        deviceAt(form, 40.2731, 9.4067);

        GoogleMap map = map(form);
        // The first marker sits on the fix.
        assertEquals(40.2731, map.getMarkers().get(0).getPosition().latitude, 1e-9);
        TextView venue = form.findViewById(R.id.venue);
        // The venue fills in after reverse geocoding, so the test waits for the address of the
        // fix.
        TestSupport.waitFor(() -> addressOf(40.2731, 9.4067).equals(venue.getText().toString()));

        // A map click moves the single pin rather than adding a new one.
        map.getOnMapClickListener().onMapClick(new LatLng(40.2740, 9.4050));
        Marker pin = map.getMarkers().get(0);
        assertEquals(1, map.getMarkers().size());
        assertEquals(9.4050, pin.getPosition().longitude, 1e-9);
        pin.setPosition(new LatLng(40.2745, 9.4060));
        // Ending a drag geocodes the new position, and the venue follows it.
        map.getOnMarkerDragListener().onMarkerDragEnd(pin);
        TestSupport.waitFor(() -> addressOf(40.2745, 9.4060).equals(venue.getText().toString()));

        // The first attachment asks for the storage permission.
        form.findViewById(R.id.attach_picture).performClick();
        // The permission asked for by the first attach tap is granted, after which the chooser
        // opens.
        answerPermissions(form, PackageManager.PERMISSION_GRANTED);
        ShadowActivity.IntentForResult chooser = shadowOf(form).getNextStartedActivityForResult();
        // The camera writes its picture where it was told and returns no data.
        Intent capture = (Intent) chooser.intent.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)[0];
        // The JPEG is written to the capture's output URI before the result arrives, as a camera
        // would do.
        try (OutputStream out = app().getContentResolver().openOutputStream(capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
            out.write(jpeg());
        }
        // The result carries no data, so the screen has to use the output URI it gave the camera.
        shadowOf(form).receiveResult(chooser.intent, Activity.RESULT_OK, null);
        attach(form, new Intent().setData(Storage.document("gallery", "image/jpeg", jpeg())));
        attach(form, new Intent().setData(Storage.document("perizia", "application/pdf", "%PDF-1.4 perizia".getBytes())));
        // The first thumbnail shows a picture.
        assertNotNull(((ImageView) form.findViewById(R.id.pic_0)).getDrawable());

        ((EditText) form.findViewById(R.id.body)).setText("Panchina rotta");
        form.findViewById(R.id.send_report).performClick();
        Intent privacy = TestSupport.nextStarted(form);
        assertEquals(WizardReportPrivacyActivity.class.getName(), privacy.getComponent().getClassName());
        // The coordinates and venue are those of the dragged pin, not those of the fix.
        assertEquals(40.2745, privacy.getDoubleExtra("lat", 0), 1e-9);
        assertEquals(9.4060, privacy.getDoubleExtra("lon", 0), 1e-9);
        assertEquals(addressOf(40.2745, 9.4060), privacy.getStringExtra("venue"));
        assertEquals("Parco comunale", privacy.getStringExtra("subject"));
        assertEquals("Panchina rotta", privacy.getStringExtra("message"));
        // Camera and gallery images count as pictures and the PDF as a document, in attach order.
        assertEquals(Arrays.asList("picture", "picture", "document"), privacy.getStringArrayListExtra("types"));
    }

    @Test
    public void reportIsSentAndKeptThenThanksStartsANewOne() throws Exception {
        // Write permission is granted ahead of time, so attach() meets the chooser directly with
        // no permission step.
        shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Storage.install();
        grantLocation();
        WizardReportCategoriesActivity step1 = step1();
        deviceAt(step1, 40.2712, 9.4040);
        WizardReportFormActivity form = form(choose(step1, "Strade del centro storico"));
        deviceAt(form, 40.2712, 9.4040);
        // nanoTime makes the message unique, so serverReport finds this run's report.
        String message = "Segnalazione " + System.nanoTime();
        ((EditText) form.findViewById(R.id.body)).setText(message);
        attach(form, new Intent().setData(Storage.document("verbale", "application/pdf", "%PDF-1.4 verbale".getBytes())));
        form.findViewById(R.id.send_report).performClick();

        WizardReportPrivacyActivity step3 = Robolectric.buildActivity(WizardReportPrivacyActivity.class, TestSupport.nextStarted(form)).setup().get();
        ((EditText) step3.findViewById(R.id.name)).setText("Maria Rossi");
        ((EditText) step3.findViewById(R.id.email)).setText("maria@example.org");
        step3.findViewById(R.id.privacy).performClick();
        step3.findViewById(R.id.send_report).performClick();
        // Polled because the send completes asynchronously.
        TestSupport.waitFor(() -> started(step3, WizardReportGreetingsActivity.class));

        JSONObject report = serverReport(message);
        assertNotNull(report);
        assertEquals("maria@example.org", report.getJSONObject("form_data").getString("email"));
        assertEquals("strade_centro_storico", report.getJSONObject("form_data").getString("report_type"));
        // Coordinates are stored as strings and parsed back here.
        assertEquals(40.2712, Double.parseDouble(report.getJSONObject("coordinates").getString("lat")), 1e-9);
        assertEquals(9.4040, Double.parseDouble(report.getJSONObject("coordinates").getString("lng")), 1e-9);
        // The stored name has a .pdf extension that the document's own name lacks.
        assertEquals("verbale.pdf", report.getJSONArray("attachments").getJSONObject(0).getString("name"));
        // 16 is the byte length of the PDF text attached above: 8 for the first token, 1 for the
        // space and 7 for the word.
        assertEquals(16, report.getJSONArray("attachments").getJSONObject(0).getInt("size"));

        WizardReportGreetingsActivity thanks = Robolectric.buildActivity(WizardReportGreetingsActivity.class, TestSupport.nextStarted(step3)).setup().get();
        thanks.findViewById(R.id.nuova_comunicazione).performClick();
        assertEquals(WizardReportCategoriesActivity.class.getName(), TestSupport.nextStarted(thanks).getComponent().getClassName());
        // The thanks screen finishes once it starts a new report.
        assertTrue(thanks.isFinishing());
    }
}
