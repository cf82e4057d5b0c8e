/*
 * Drives the push path end to end under Robolectric. Messages are fed to
 * ICFirebaseMessagingService, and the test checks the posted notifications, their open intents,
 * the badge count in Settings and the news stored after a silent refresh. It then follows a
 * notification's intent from HomeSliderActivity to the news or alert screen it opens. Last, it
 * checks the topic subscription made at start and the token registration that reaches the test
 * server.
 */
package it.selsalix.informacittadino.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import it.selsalix.informacittadino.R;
import it.selsalix.informacittadino.TestSupport;
import it.selsalix.informacittadino.activity.alerts.AlertsActivity;
import it.selsalix.informacittadino.activity.home.HomeSliderActivity;
import it.selsalix.informacittadino.activity.news.NewsDetailsActivity;
import it.selsalix.informacittadino.activity.news.NewsTabActivity;
import it.selsalix.informacittadino.entity.Database;
import it.selsalix.informacittadino.settings.Settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

    /**
     * Builds a map from alternating keys and values: data("type", "bandi", "id", "401") gives
     * {type=bandi, id=401}. An odd count throws on the missing last value, and a repeated key
     * keeps its later value.
     */
    static Map<String, String> data(String... kv) {
        Map<String, String> m = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put(kv[i], kv[i + 1]);
        return m;
    }

    /**
     * Robolectric's shadow notification manager lists the notifications posted so far in this
     * test.
     */
    static List<Notification> notifications(Context c) {
        return shadowOf((NotificationManager) c.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    /** HomeSliderActivity started with this intent, its splash run to the end. */
    @Test
    public void pushNotifiesUnlessOffExceptAlertsSilentRefreshesAndCountsTheBadge() {
        // The silent push further down refreshes the stored news, and the assertions count what
        // that fetch returns from this server.
        TestSupport.startServer();
        Context app = RuntimeEnvironment.getApplication();
        Settings settings = new Settings(app);
        // A single service instance receives every message, so the on and off settings and the
        // badge count carry across the calls.
        ICFirebaseMessagingService service = Robolectric.buildService(ICFirebaseMessagingService.class).create().get();

        // The HTML in "message" is expected to reach the notification text stripped of its tags:
        // "New <b>calendar</b>" becomes "New calendar".
        service.onMessageReceived(new RemoteMessage("000000000000", data("type", "comunicazioni", "id", "102",
                "title", "Recycling", "message", "New <b>calendar</b>")));
        assertEquals(1, notifications(app).size());
        Notification n = notifications(app).get(0);
        assertEquals("Recycling", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("New calendar", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(1, n.number);
        // Robolectric keeps the Intent wrapped in the PendingIntent. The push type "comunicazioni"
        // is expected to reach HomeSliderActivity as news_type "news".
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(HomeSliderActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("news", open.getStringExtra("news_type"));
        assertEquals("102", open.getStringExtra("news_id"));

        // Notifications off: news pushes only count, alerts still notify.
        settings.setBoolean("notificationsEnabled", false);
        // With notifications off, this news push posts nothing (the count stays 1) but still adds
        // to the badge.
        service.onMessageReceived(new RemoteMessage("000000000000", data("type", "bandi", "id", "401", "message", "x")));
        assertEquals(1, notifications(app).size());
        // Alerts ("allerte") are posted even with notifications off, giving the second
        // notification.
        service.onMessageReceived(new RemoteMessage("000000000000", data("type", "allerte", "id", "302", "level", "1",
                "message", "Wind")));
        assertEquals(2, notifications(app).size());
        // The badge counts every non-silent push: 1 after the first news push, 2 after "bandi", 3
        // after the alert.
        assertEquals(3, settings.getInt("badgeNumber", 0));

        // A silent push refreshes the stored news and shows nothing.
        Database db = new Database(app);
        // Emptying the stored news first means the counts checked below come only from the refresh
        // the silent push starts.
        db.deleteAllNews();
        service.onMessageReceived(new RemoteMessage("000000000000", data("type", "comunicazioni", "silent", "1")));
        // The refresh runs in the background, so poll until four alerts are stored; it also stores
        // three news items.
        TestSupport.waitFor(() -> db.findAllByType("alert").size() == 4);
        assertEquals(3, db.findAllByType("news").size());
        // A silent push posts nothing, so the two earlier notifications are still the only ones.
        assertEquals(2, notifications(app).size());
    }

    @Test
    public void notificationOpensTheNewsOrAlertItIsAbout() {
        Intent push = new Intent(RuntimeEnvironment.getApplication(), HomeSliderActivity.class)
                .putExtra("news_type", "news").putExtra("news_id", "102");
        // Starting the app with the push intent stands for the user tapping the news notification.
        ActivityController<HomeSliderActivity> running = TestSupport.startApp(push);
        HomeSliderActivity home = running.get();
        // HomeSliderActivity does not show the news itself; it forwards to NewsTabActivity, whose
        // intent is popped here.
        Intent tabsIntent = TestSupport.nextStarted(home);
        assertEquals(NewsTabActivity.class.getName(), tabsIntent.getComponent().getClassName());
        NewsTabActivity tabs = Robolectric.buildActivity(NewsTabActivity.class, tabsIntent).setup().get();
        // The details screen is started asynchronously, so poll until one is pending before
        // popping it.
        TestSupport.waitFor(() -> shadowOf(tabs).peekNextStartedActivity() != null);
        Intent details = TestSupport.nextStarted(tabs);
        assertEquals(NewsDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("news", details.getStringExtra("news_type"));
        // Position 1 means news 102 is the second item in the list the tabs load.
        assertEquals(1, details.getIntExtra("position", -1));

        push = new Intent(RuntimeEnvironment.getApplication(), HomeSliderActivity.class)
                .putExtra("news_type", "alert").putExtra("news_id", "302");
        // The second tap reaches the running home as a new intent rather than a fresh start.
        TestSupport.bringToFront(running, push);
        Intent alertsIntent = TestSupport.nextStarted(home);
        assertEquals(AlertsActivity.class.getName(), alertsIntent.getComponent().getClassName());
        AlertsActivity alerts = Robolectric.buildActivity(AlertsActivity.class, alertsIntent).setup().get();
        TestSupport.waitFor(() -> shadowOf(alerts).peekNextStartedActivity() != null);
        details = TestSupport.nextStarted(alerts);
        // Alert 302 is expected to open in the "new_alerts" list at position 1.
        assertEquals("new_alerts", details.getStringExtra("alert_type"));
        assertEquals(1, details.getIntExtra("position", -1));
    }

    @Test
    public void topicSubscribedAtStartAndTokenRegisteredWithTheServer() throws Exception {
        HomeSliderActivity home = TestSupport.startApp().get();
        // Starting the app is expected to queue RegistrationIntentService, which Robolectric
        // records but does not run.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(RegistrationIntentService.class.getName(), started.getComponent().getClassName());
        // The service is run by hand so that it performs the subscription.
        Robolectric.buildService(RegistrationIntentService.class, started).create().startCommand(0, 1);
        // The topic name is the push sender id with "-all" appended.
        String topic = home.getString(R.string.push_notification_sender_id) + "-all";
        TestSupport.waitFor(() -> FirebaseMessaging.getInstance().getTopics().contains(topic));

        // The nanoTime suffix makes the token unique per run, so content from an earlier run
        // cannot satisfy the checks.
        String token = "t-news-token-" + System.nanoTime();
        Robolectric.buildService(ICFirebaseMessagingService.class).create().get().onNewToken(token);
        File registered = new File(TestSupport.SERVER_DIR, "push-android.json");
        // Registration is posted to the test server, which writes push-android.json; poll until
        // the file holds this token.
        TestSupport.waitFor(() -> registered.exists() && read(registered).contains(token));
        // (?s) lets .* span line breaks, and " ?" allows an optional space after each colon. The
        // regex requires regId to be followed directly by appId.
        assertTrue(read(registered).matches("(?s).*\"regId\": ?\"" + token + "\", ?\"appId\": ?\"000000000000\".*"));
    }

    /**
     * Any failure, such as the file not yet existing, gives "", so a waitFor predicate that calls
     * it retries instead of throwing.
     */
    static String read(File f) {
        try {
            return new String(Files.readAllBytes(f.toPath()), "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }
}
