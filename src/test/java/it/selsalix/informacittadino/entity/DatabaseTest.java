package it.selsalix.informacittadino.entity;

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
        String date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
                .format(new Date(System.currentTimeMillis() - daysAgo * 86400000L));
        JSONObject json = new JSONObject().put("id", id).put("title", "t" + id).put("abstract", "<p><b>a" + id + "</b></p>")
                .put("text", "x").put("number", "1").put("published_at", date);
        News news = new NewsBuilder().buildNews(json, News.getTypeFromString(type));
        db.insertNews(news);
        return news;
    }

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
        assertEquals(0, db.countUnreadNewsByType(News.NOTICE_TYPE));
        assertEquals(3, db.countUnreadNewsByType(News.NEWS_TYPE));
        assertEquals(5, db.countAllUnreadNews());

        // the next fetch replaces the stored news; the same item stored twice is kept once
        db.deleteAllNews();
        storeAll();
        store("bandi", 4, 4);
        assertEquals(1, db.findAllByType(News.TENDER_TYPE).size());
        assertTrue(db.findAllByType(News.NOTICE_TYPE).get(0).read);
        assertEquals(5, db.countAllUnreadNews());

        // leaving a news tab archives its type
        db.markNewsAsArchived(News.EVENT_TYPE);
        assertEquals(0, db.countUnreadNewsByType(News.EVENT_TYPE));
        assertEquals(4, db.countAllUnreadNews());
    }

    @Test
    public void alertsAreNewOrOldByThresholdAndArchivedPerTab() throws Exception {
        store("allerte", 1, 0);
        store("allerte", 2, 6);
        store("allerte", 3, 8);
        store("comunicazioni", 4, 30);
        assertEquals(2, db.findNewAlerts(7).size());
        assertEquals("3", db.findOldAlerts(7).get(0).remoteId);
        assertEquals(1, db.findOldAlerts(7).size());
        assertEquals(2, db.countUnreadNewAlerts(7));
        assertEquals(1, db.countUnreadOldAlerts(7));

        db.markAlertsAsArchived(News.NEW_ALERTS, 7);
        assertEquals(0, db.countUnreadNewAlerts(7));
        assertEquals(1, db.countUnreadOldAlerts(7));
        db.markAlertsAsArchived(News.OLD_ALERTS, 7);
        assertEquals(0, db.countUnreadAlerts());
        assertEquals(1, db.countAllUnreadNews());
    }
}
