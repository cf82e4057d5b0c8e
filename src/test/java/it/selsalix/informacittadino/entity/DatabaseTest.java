/*
 * Exercises Database on Robolectric's SQLite with items built by NewsBuilder from server-style
 * JSON. The checks cover unread counts per type, read state that outlives a delete and re-insert,
 * and archiving of a whole type or of one alert tab split by a day threshold. They also cover
 * history rows shared by different types with the same remote id, and the upgrade of a version 4
 * file. Most checks read counts back through the same instance that wrote the items.
 */
package it.selsalix.informacittadino.entity;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DatabaseTest {

    private final Database db = new Database(RuntimeEnvironment.getApplication());

    /** A news item as the server sends it, built and stored the way NewsGateway does. */
    private News store(String type, int id, int daysAgo) throws Exception {
        // Multiplying daysAgo by the long 86400000L keeps the product in long arithmetic; 3 days
        // back is 259200000 ms before now.
        String date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
                .format(new Date(System.currentTimeMillis() - daysAgo * 86400000L));
        // The abstract comes wrapped in HTML tags, and the assert below expects shortText to hold
        // just the text a1.
        JSONObject json = new JSONObject().put("id", id).put("title", "t" + id).put("abstract", "<p><b>a" + id + "</b></p>")
                .put("text", "x").put("number", "1").put("published_at", date);
        News news = new NewsBuilder().buildNews(json, News.getTypeFromString(type));
        db.insertNews(news);
        return news;
    }

    /**
     * These eight items give NEWS_TYPE 3 (two comunicazioni and one news), plus one each of
     * notice, tender, event, alert and user-selected. The total unread of 6 (3+1+1+1) leaves out
     * the alert and the user-selected item.
     */
    private void storeAll() throws Exception {
        store("comunicazioni", 1, 1);
        store("comunicazioni", 2, 2);
        store("news", 3, 3);
        store("avvisi", 3, 3);
        store("bandi", 4, 4);
        store("eventi", 5, 5);
        store("allerte", 6, 0);
        store("user_selected", 7, 1);
    }

    @Test
    public void newsAreCountedUnreadPerTypeAndReadStateSurvivesARefetch() throws Exception {
        storeAll();
        assertEquals(3, db.countUnreadNewsByType(News.NEWS_TYPE));
        assertEquals(1, db.countUnreadNewsByType(News.NOTICE_TYPE));
        assertEquals(1, db.countUnreadNewsByType(News.USER_SELECTED_TYPE));
        assertEquals(1, db.countUnreadAlerts());
        assertEquals(6, db.countAllUnreadNews());
        assertEquals("a1", db.findAllByType(News.NEWS_TYPE).get(0).shortText);

        // id 3 is both a news and a notice: reading the notice leaves the news unread
        db.markRead(db.findAllByType(News.NOTICE_TYPE).get(0));
        // Read state is kept per type, so the total drops by one, from 6 to 5.
        assertEquals(0, db.countUnreadNewsByType(News.NOTICE_TYPE));
        assertEquals(3, db.countUnreadNewsByType(News.NEWS_TYPE));
        assertEquals(5, db.countAllUnreadNews());

        // the next fetch replaces the stored news; the same item stored twice is kept once
        db.deleteAllNews();
        // Stored read flags outlive deleteAllNews: after the refill, notice 3 is still read and
        // the total stays 5.
        storeAll();
        // Storing tender 4 a second time must not add a row, so one tender remains.
        store("bandi", 4, 4);
        assertEquals(1, db.findAllByType(News.TENDER_TYPE).size());
        assertTrue(db.findAllByType(News.NOTICE_TYPE).get(0).read);
        assertEquals(5, db.countAllUnreadNews());

        // leaving a news tab archives its type
        db.markNewsAsArchived(News.EVENT_TYPE);
        // Archiving the event type clears its unread count and takes the total from 5 to 4.
        assertEquals(0, db.countUnreadNewsByType(News.EVENT_TYPE));
        assertEquals(4, db.countAllUnreadNews());
    }

    @Test
    public void alertsAreNewOrOldByThresholdAndArchivedPerTab() throws Exception {
        // Alerts from 0, 6 and 8 days ago are checked against a 7-day threshold: the first two are
        // new and the third is old. The 30-day-old item is not an alert and is left out of both
        // lists.
        store("allerte", 1, 0);
        store("allerte", 2, 6);
        store("allerte", 3, 8);
        store("comunicazioni", 4, 30);
        assertEquals(2, db.findNewAlerts(7).size());
        assertEquals("3", db.findOldAlerts(7).get(0).remoteId);
        assertEquals(1, db.findOldAlerts(7).size());
        assertEquals(2, db.countUnreadNewAlerts(7));
        assertEquals(1, db.countUnreadOldAlerts(7));

        // Archiving the new tab clears only alerts inside the threshold; the old alert stays
        // unread until its own tab is archived.
        db.markAlertsAsArchived(News.NEW_ALERTS, 7);
        assertEquals(0, db.countUnreadNewAlerts(7));
        assertEquals(1, db.countUnreadOldAlerts(7));
        db.markAlertsAsArchived(News.OLD_ALERTS, 7);
        assertEquals(0, db.countUnreadAlerts());
        // The single unread item left is the comunicazioni entry, which alert archiving left
        // alone.
        assertEquals(1, db.countAllUnreadNews());
    }

    @Test
    public void archivingOneTypeLeavesTheHistoryOfAnotherTypeWithTheSameRemoteId() throws Exception {
        // news 1 and 2 read but not archived, as the version 8 upgrade copies them; 1 is an alert too, 2 a notice
        store("news", 1, 0);
        store("news", 2, 0);
        store("allerte", 1, 0);
        store("avvisi", 2, 0);
        // DbHelper opens the same database file directly, so rows can be written to
        // news_history_new without going through Database.
        SQLiteDatabase raw = new DbHelper(RuntimeEnvironment.getApplication(), null).getWritableDatabase();
        raw.execSQL("INSERT INTO news_history_new (remote_id, news_type, news_read, archived) VALUES (1, 'news', 1, 0), (2, 'news', 1, 0)");
        raw.close();

        // Alert 1 and notice 2 share remote ids with the two news items. Archiving them must leave
        // the news history rows alone, so NEWS_TYPE still counts 2.
        db.markAlertsAsArchived(News.NEW_ALERTS, 7);
        db.markNewsAsArchived(News.NOTICE_TYPE);
        assertEquals(0, db.countUnreadAlerts());
        assertEquals(0, db.countUnreadNewsByType(News.NOTICE_TYPE));
        assertEquals(2, db.countUnreadNewsByType(News.NEWS_TYPE));
    }

    @Test
    public void aVersion4DatabaseKeepsItsNewsThroughTheUpgrade() {
        Context app = RuntimeEnvironment.getApplication();
        // Deleting first makes the file get built from the old schema below rather than reusing
        // one a Database already created.
        app.deleteDatabase("informa_cittadino_DB");
        SQLiteDatabase old = app.openOrCreateDatabase("informa_cittadino_DB", 0, null);
        old.execSQL("CREATE TABLE news (remoteId INTEGER PRIMARY KEY AUTOINCREMENT, type TEXT NOT NULL, remote_id TEXT NOT NULL, "
                + "title TEXT NOT NULL, short_text TEXT NOT NULL, text TEXT NOT NULL, number TEXT NOT NULL, published_at TEXT NOT NULL, "
                + "read INTEGER NOT NULL DEFAULT 0, url TEXT NOT NULL DEFAULT '', allegati TEXT NOT NULL DEFAULT '', allegati_extra TEXT NOT NULL DEFAULT '')");
        old.execSQL("INSERT INTO news (type, remote_id, title, short_text, text, number, published_at, read) "
                + "VALUES ('news', '7', 't7', 'a7', 'x', '1', '2020-01-01 10:00:00', 1)");
        // Setting the file's version to 4 makes the helper behind Database see an older version
        // and run its upgrade when the file is next opened.
        old.setVersion(4);
        old.close();

        Database upgraded = new Database(app);
        assertEquals("t7", upgraded.findAllByType(News.NEWS_TYPE).get(0).title);
        // The row's title survives the upgrade, and the item then counts among the unread news.
        assertEquals(1, upgraded.countUnreadNewsByType(News.NEWS_TYPE));
    }
}
