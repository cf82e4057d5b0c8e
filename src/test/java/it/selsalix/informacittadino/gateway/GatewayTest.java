/*
 * Drives the app's gateways, managers and async tasks against the local server that TestSupport
 * starts, and checks both the callbacks and what the server stored. Each listener method writes a
 * short label into result. await waits until one arrives, compares it and clears it, so each
 * request is issued and awaited one at a time. Callbacks that carry data also leave it in payload.
 * Server-side effects are read back from the JSON files under TestSupport.SERVER_DIR, found by a
 * unique text placed in each request.
 */
package it.selsalix.informacittadino.gateway;

import android.content.Context;
import android.location.Location;
import android.net.ConnectivityManager;
import android.util.Base64;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.stream.Stream;

import it.selsalix.informacittadino.InformaCittadinoApplication;
import it.selsalix.informacittadino.TestSupport;
import it.selsalix.informacittadino.entity.Database;
import it.selsalix.informacittadino.entity.News;
import it.selsalix.informacittadino.ioc.AndroidModule;
import it.selsalix.informacittadino.ioc.AndroidModule_ProvideDatabaseFactory;
import it.selsalix.informacittadino.ioc.AndroidModule_ProvideGatewayFactory;
import it.selsalix.informacittadino.ioc.AndroidModule_ProvideInfoManagerFactory;
import it.selsalix.informacittadino.ioc.AndroidModule_ProvideNewsGatewayFactory;
import it.selsalix.informacittadino.ioc.AndroidModule_ProvideNotifierGatewayFactory;
import it.selsalix.informacittadino.ioc.AndroidModule_ProvidePCivileManagerFactory;
import it.selsalix.informacittadino.ioc.AndroidModule_ProvideReportGatewayFactory;
import it.selsalix.informacittadino.ioc.AndroidModule_ProvideSettingsFactory;
import it.selsalix.informacittadino.ioc.AndroidModule_ProvideSettingsGatewayFactory;
import it.selsalix.informacittadino.manager.InfoManager;
import it.selsalix.informacittadino.manager.PCivileManager;
import it.selsalix.informacittadino.model.Attachment;
import it.selsalix.informacittadino.settings.Settings;
import it.selsalix.informacittadino.task.RegisterTokenAsyncTask;
import it.selsalix.informacittadino.task.SendReportAsyncTask;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The server jobs through the gateways and managers of one AndroidModule, taken from the factories
 * DaggerApplicationComponent wires, with the settings of assets/info.json loaded first. The test is
 * the listener of every call, as the app's screens are.
 */
@RunWith(RobolectricTestRunner.class)
public class GatewayTest implements OnAppSettingsListener, OnFetchedNewsListener, OnRegistrationListener, OnLoginListener,
        OnLogoutListener, OnSendReportListener, OnCategoriesByLocationListener, OnTokenRegisteredListener,
        InfoManager.OnGetLatestInfoArchiveListener {

    private AndroidModule module;
    private Settings settings;
    /**
     * Label of the latest callback; null means none has arrived since the last await.
     */
    private String result;
    /**
     * Data from the callbacks that carry it: the categories JSON text or the info index object.
     */
    private Object payload;

    @Before
    public void loadLocalSettings() {
        TestSupport.startServer();
        // The cast needs Robolectric to run with InformaCittadinoApplication as the application
        // class.
        module = new AndroidModule((InformaCittadinoApplication) RuntimeEnvironment.getApplication());
        settings = AndroidModule_ProvideSettingsFactory.create(module).get();
        // Each test starts only after the local settings are loaded and their callback consumed,
        // so result begins null.
        AndroidModule_ProvideSettingsGatewayFactory.create(module).get().fetchLocalAppSettings(this);
        await("settings");
    }

    @Test
    public void fetchedNewsAreStoredByTypeAndKeptWhenOffline() {
        NewsGateway news = AndroidModule_ProvideNewsGatewayFactory.create(module).get();
        Database database = AndroidModule_ProvideDatabaseFactory.create(module).get();
        news.fetchAllNews(this);
        // 14 is every item the server sends without a session: 3 news, 2 notices, 4 alerts, 2
        // tenders and 3 events.
        await("news 14");
        assertEquals(3, database.findAllByType(News.NEWS_TYPE).size());
        assertEquals(2, database.findAllByType(News.NOTICE_TYPE).size());
        assertEquals(4, database.findAllByType(News.ALERT_TYPE).size());
        assertEquals(2, database.findAllByType(News.TENDER_TYPE).size());
        assertEquals(3, database.findAllByType(News.EVENT_TYPE).size());
        assertTrue(database.findAllByType(News.USER_SELECTED_TYPE).isEmpty());

        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the device look offline, so the fetch reports NETWORK_ERROR
        // and the news stored by the first fetch stay in place.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        news.fetchAllNews(this);
        await("error " + NewsGateway.NETWORK_ERROR);
        assertEquals(3, database.findAllByType(News.NEWS_TYPE).size());
    }

    @Test
    public void registeredUserLogsInGetsOwnNewsAndLogsOut() {
        ProfileGateway profile = AndroidModule_ProvideGatewayFactory.create(module).get();
        // A random address keeps reruns against the same server from hitting the user-exists
        // error.
        String email = "anna-" + UUID.randomUUID() + "@test.example";
        profile.register(this, "Anna", "Rossi", email, "segreta1");
        await("registered");

        profile.loginWithCredentials(this, email, "segreta1");
        // The label is the prefix login followed by the message the server returned.
        await("login login_ok");
        assertEquals(email, settings.getString("username"));
        assertEquals("Anna Rossi", settings.getString("logged_name"));
        assertFalse(settings.getString("Session-Token").isEmpty());

        // the session goes with the requests of the other gateways: only a logged user gets these
        AndroidModule_ProvideNewsGatewayFactory.create(module).get().fetchAllNews(this);
        // 16 is the 14 items sent without a session plus the 2 user-selected items sent only to a
        // logged user.
        await("news 16");
        assertEquals(2, AndroidModule_ProvideDatabaseFactory.create(module).get()
                .findAllByType(News.USER_SELECTED_TYPE).size());

        profile.logout(this);
        await("logout");
        // Logging out removes both the session token and the access token from settings.
        assertFalse(settings.hasKey("Session-Token"));
        assertFalse(settings.hasKey("accessToken"));
    }

    @Test
    public void takenEmailAndWrongPasswordGetTheirErrors() {
        ProfileGateway profile = AndroidModule_ProvideGatewayFactory.create(module).get();
        String email = "bruno-" + UUID.randomUUID() + "@test.example";
        profile.register(this, "Bruno", "Sanna", email, "segreta1");
        await("registered");
        // Registration alone already stores an access token.
        assertTrue(settings.hasKey("accessToken"));
        profile.register(this, "Bruno", "Sanna", email, "altra");
        // Registering the same address again yields the specific error text the server returns.
        await("registration error user_exists_yet");

        profile.loginWithCredentials(this, email, "sbagliata");
        await("login error invalid_credentials");
        // A failed login clears both tokens, including the access token the registration stored.
        assertFalse(settings.hasKey("Session-Token"));
        assertFalse(settings.hasKey("accessToken"));
    }

    @Test
    public void contactFormArrivesDecoded() throws Exception {
        ReportGateway reports = AndroidModule_ProvideReportGatewayFactory.create(module).get();
        // sendEmail reports through the listener set here rather than one passed as an argument.
        reports.setOnSendReportListener(this);
        // The random suffix makes the message unique, so received can pick this request's file out
        // of those left by other tests.
        String message = "Vorrei sapere quando è aperto l'ufficio " + UUID.randomUUID();
        reports.sendEmail("Anna Rossi", "anna@test.example", "Orari", "anagrafe", message);
        await("sent");

        // The contact form's fields come back under form_data with the values sent.
        JSONObject form = received("contacts", message).getJSONObject("form_data");
        assertEquals("Anna Rossi", form.getString("name"));
        assertEquals("anna@test.example", form.getString("email"));
        assertEquals("Orari", form.getString("subject"));
        assertEquals("anagrafe", form.getString("receiver"));
    }

    @Test
    public void reportWithAttachmentArrivesDecoded() throws Exception {
        ReportGateway reports = AndroidModule_ProvideReportGatewayFactory.create(module).get();
        String message = "Buca profonda in via Roma " + UUID.randomUUID();
        byte[] photo = ("foto della buca " + message).getBytes(StandardCharsets.UTF_8);
        // The report goes through the async task, which takes the listener as its second argument.
        SendReportAsyncTask task = new SendReportAsyncTask(reports, this);
        task.setReportData("Anna Rossi", "anna@test.example", "Buca", "strade_buche", message, 40.2718, 9.405,
                Collections.singletonList(new Attachment("buca.jpg", Base64.encodeToString(photo, Base64.NO_WRAP))));
        task.execute();
        await("sent");

        File reportFile = receivedFile("reports", message);
        JSONObject report = new JSONObject(read(reportFile));
        assertEquals("strade_buche", report.getJSONObject("form_data").getString("report_type"));
        assertEquals("40.2718", report.getJSONObject("coordinates").getString("lat"));
        assertEquals("9.405", report.getJSONObject("coordinates").getString("lng"));
        String attachment = report.getJSONArray("attachments").getJSONObject(0).getString("file");
        // The attachment's file name is resolved against the folder that holds the report JSON.
        assertArrayEquals(photo, Files.readAllBytes(new File(reportFile.getParentFile(), attachment).toPath()));
    }

    @Test
    public void categoriesNearAPositionComeBackNearestFirst() throws Exception {
        Location townHall = new Location("gps");
        townHall.setLatitude(40.2718);
        townHall.setLongitude(9.4050);
        // The lookup answers through onGetCategoriesByLocation, which leaves the categories in
        // payload.
        AndroidModule_ProvideSettingsGatewayFactory.create(module).get().getCategoriesByLocation(townHall, this);
        await("categories");

        // The categories arrive as JSON text. 3 match, the nearest first, and strade_cala_gonone
        // is not among them.
        JSONArray categories = new JSONArray((String) payload);
        assertEquals(3, categories.length());
        assertEquals("strade_centro_storico", categories.getJSONObject(0).getString("code"));
        assertFalse(payload.toString().contains("strade_cala_gonone"));
    }

    @Test
    public void archivesDownloadAndUnzip() throws Exception {
        InfoManager info = AndroidModule_ProvideInfoManagerFactory.create(module).get();
        // hasLatestVersion turns true only once the archive has been downloaded and unpacked.
        assertFalse(info.hasLatestVersion());
        info.downloadLatestArchive(this);
        await("info");
        // The payload is the unpacked index, whose page title is keyed by language.
        assertEquals("Il Comune", ((JSONObject) payload).getJSONObject("page").getJSONObject("title").getString("it"));
        assertTrue(info.hasLatestVersion());

        PCivileManager pcivile = AndroidModule_ProvidePCivileManagerFactory.create(module).get();
        assertFalse(pcivile.existsIndexFile());
        // The callback sets result itself; the file it receives is not used.
        pcivile.downloadArchive(file -> result = "pcivile");
        await("pcivile");
        // The index file is read from the extracted archive after the download.
        assertEquals(3, pcivile.loadIndexFile().getJSONArray("categories").length());
    }

    @Test
    public void pushTokenIsRegisteredWithTheLoggedUser() throws Exception {
        // The user id is set directly, without logging in, so the server entry can be matched
        // against it.
        settings.setString("userId", "7");
        String token = "token-" + UUID.randomUUID();
        new RegisterTokenAsyncTask(AndroidModule_ProvideNotifierGatewayFactory.create(module).get(), token, this).execute();
        await("token registered");

        // The server records each registered token in push-android.json, keyed by the token
        // string.
        JSONObject entry = new JSONObject(read(new File(TestSupport.SERVER_DIR, "push-android.json"))).getJSONObject(token);
        assertEquals("000000000000", entry.getString("appId"));
        assertEquals("7", entry.getString("userId"));
    }

    private void await(String expected) {
        // Waits until a callback sets result. Clearing it afterwards lets the next await wait for
        // a new callback instead of seeing this one again.
        TestSupport.waitFor(() -> result != null);
        assertEquals(expected, result);
        result = null;
    }

    /** The file under the server's folder that holds the unique text (other tests share the server). */
    private static File receivedFile(String folder, String unique) throws Exception {
        // Walks the folder tree and returns the first .json file whose text contains the unique
        // string. get throws NoSuchElementException when none does, and try-with-resources closes
        // the stream returned by Files.walk.
        try (Stream<Path> files = Files.walk(new File(TestSupport.SERVER_DIR, folder).toPath())) {
            return files.filter(p -> p.toString().endsWith(".json") && read(p.toFile()).contains(unique))
                    .findFirst().get().toFile();
        }
    }

    private static JSONObject received(String folder, String unique) throws Exception {
        return new JSONObject(read(receivedFile(folder, unique)));
    }

    private static String read(File file) {
        // Wrapping checked exceptions in RuntimeException lets read be called inside the stream
        // filter lambda.
        try {
            return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Each callback sets result to a label; error callbacks append the error type or server
     * message so await can tell the failures apart.
     */
    @Override public void onFetchedAppSettings() { result = "settings"; }
    @Override public void onError(int type) { result = "error " + type; }
    @Override public void onFetchedNewsSuccess(List<News> news) { result = "news " + news.size(); }
    @Override public void onRegistrationSuccess() { result = "registered"; }
    @Override public void onRegistrationSpecificError(String errMsg) { result = "registration error " + errMsg; }
    @Override public void onRegistrationGenericError() { result = "registration error"; }
    @Override public void onLoginSuccess(String message) { result = "login " + message; }
    @Override public void onLoginError(String message) { result = "login error " + message; }
    @Override public void onLogoutSuccess() { result = "logout"; }
    @Override public void onLogoutError() { result = "logout error"; }
    @Override public void onReportSent() { result = "sent"; }
    @Override public void onReportError() { result = "report error"; }
    @Override public void onGetCategoriesByLocation(String categories) { payload = categories; result = "categories"; }
    @Override public void onFailedGetCategoriesByLocation() { result = "categories error"; }
    @Override public void onTokenRegistered() { result = "token registered"; }
    @Override public void onFailedToRegisterToken() { result = "token error"; }
    @Override public void onDownloadAndExtractSuccess(JSONObject index) { payload = index; result = "info"; }
    @Override public void onDownloadAndExtractFailure() { result = "info error"; }
}
