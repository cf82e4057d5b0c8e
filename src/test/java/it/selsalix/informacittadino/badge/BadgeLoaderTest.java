/*
 * Runs a real news fetch against the local test server and checks three things: BadgeLoader pushes
 * per-key unread counts into BadgeView widgets, it does so on the main thread, and it stores a
 * total under Settings.BADGE_NUMBER. The loader, the gateway and the test all use the same
 * Settings and Database. So edits made straight to the database show up on the badges once refresh
 * is called.
 */
package it.selsalix.informacittadino.badge;

import android.app.Application;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;

import com.readystatesoftware.viewbadger.BadgeView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import it.selsalix.informacittadino.R;
import it.selsalix.informacittadino.TestSupport;
import it.selsalix.informacittadino.entity.Database;
import it.selsalix.informacittadino.entity.News;
import it.selsalix.informacittadino.gateway.NetworkChecker;
import it.selsalix.informacittadino.gateway.NewsGateway;
import it.selsalix.informacittadino.http.JsonClient;
import it.selsalix.informacittadino.locale.LocaleUpdater;
import it.selsalix.informacittadino.settings.Settings;
import it.selsalix.informacittadino.task.FetchNewsAsyncTask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class BadgeLoaderTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final Settings settings = new Settings(app);
    private final Database database = new Database(app);
    private final BadgeLoader loader = new BadgeLoader(app, settings, database);
    /**
     * Set by any listener callback that runs off the main looper; the |= keeps it true even if
     * later callbacks arrive on the main thread.
     */
    private boolean toldOffMainThread;

    /** A badge over a view, fed by the loader as the dashboard does. */
    private BadgeView badge(String key) {
        LinearLayout layout = new LinearLayout(app);
        View target = new View(app);
        layout.addView(target);
        BadgeView badge = new BadgeView(app, target);
        // The subclass only records the calling thread, then lets BadgeUpdaterListener apply the
        // count to the badge.
        loader.addListener(key, new BadgeUpdaterListener(badge) {
            @Override
            public void onBadgeUpdated(int count) {
                toldOffMainThread |= Looper.myLooper() != Looper.getMainLooper();
                super.onBadgeUpdated(count);
            }
        });
        return badge;
    }

    private static String shown(BadgeView badge) {
        // Reporting an invisible badge as "hidden" lets the asserts tell a badge emptied by a zero
        // count apart from one showing a number.
        return badge.getVisibility() == View.VISIBLE ? badge.getText().toString() : "hidden";
    }

    @Test
    public void fetchedNewsReachTheBadgesOnTheMainThread() {
        TestSupport.startServer();
        // With a 7-day threshold, the alerts from today and 2 days ago count as new and those from
        // 10 and 20 days ago as old, giving 2 and 2.
        settings.setInt(Settings.ARCHIVE_THRESHOLD, 7);
        BadgeView all = badge(BadgeLoader.ALL), alert = badge(News.ALERT_TYPE), news = badge(News.NEWS_TYPE),
                newAlerts = badge(News.NEW_ALERTS), oldAlerts = badge(News.OLD_ALERTS);

        LocaleUpdater localeUpdater = new LocaleUpdater(app, settings);
        NewsGateway gateway = new NewsGateway(new JsonClient(app), new NetworkChecker(app), database, localeUpdater,
                settings, app.getString(R.string.default_news_url));
        // Passing the loader lets the task refresh the badges once the fetch ends.
        FetchNewsAsyncTask task = new FetchNewsAsyncTask(gateway, loader);
        task.execute();
        TestSupport.waitFor(() -> task.getStatus() == AsyncTask.Status.FINISHED);
        // stub news: 3 news, 2 notices, 2 tenders, 3 events; alerts from today, 2, 10 and 20 days ago
        assertEquals("10", shown(all));
        assertEquals("4", shown(alert));
        assertEquals("3", shown(news));
        assertEquals("2", shown(newAlerts));
        assertEquals("2", shown(oldAlerts));
        assertEquals(14, settings.getInt(Settings.BADGE_NUMBER, 0));
        assertFalse(toldOffMainThread);

        // the alerts screen archives its "new" tab and refreshes "alert"
        database.markAlertsAsArchived(News.NEW_ALERTS, 7);
        // Refreshing the ALERT_TYPE key alone also updates the new and old alert badges; the alert
        // count drops from 4 to the 2 old ones.
        loader.refresh(News.ALERT_TYPE);
        assertEquals("hidden", shown(newAlerts));
        assertEquals("2", shown(oldAlerts));
        assertEquals("2", shown(alert));

        database.markRead(database.findAllByType(News.NEWS_TYPE).get(0));
        // Refreshing with no key updates the ALL and news badges: ALL goes from 10 to 9 and news
        // from 3 to 2. The stored total becomes 9 plus the 2 remaining alerts, 11.
        loader.refresh();
        assertEquals("9", shown(all));
        assertEquals("2", shown(news));
        assertEquals(11, settings.getInt(Settings.BADGE_NUMBER, 0));
    }
}
