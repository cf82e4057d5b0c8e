/*
 * Stores news items in SQLite and keeps per-item read and archived flags in a separate history
 * table keyed by remote id plus type. insertNews writes the news table, while markRead and the
 * archive methods write history rows. Every reader and counter runs a LEFT JOIN of news to
 * history, so an item with no history row still appears and counts as unarchived. All methods
 * share the one writable connection opened in the constructor. The writes in insertNews and the
 * archive inserts run in transactions that roll back and only log an SQLException.
 */
package it.selsalix.informacittadino.entity;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.support.annotation.NonNull;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Facilitates accessing data in the db through entity classes
 */
public class Database {
    /**
     * Class.toString prefixes the name with "class ", so log lines carry that whole string as
     * their tag.
     */
    private static final String TAG = Database.class.toString();
    /**
     * Opened once in the constructor and shared by every method.
     */
    private SQLiteDatabase db;

    public Database(Context context) {
        // getWritableDatabase makes SQLiteOpenHelper run DbHelper.onCreate or onUpgrade first when
        // the file is missing or older than version 9.
        db = new DbHelper(context, null).getWritableDatabase();
    }

    public void deleteAllNews() {
        // Clears only news. History rows stay, so an item later reinserted with the same remote id
        // and type gets its old read and archived flags back through the join.
        db.delete(NewsMetaData.TABLE, null, null);
    }

    public void insertNews(News news) {
        ContentValues values = buildContentValues(news);

        String[] whereArgs = {
                news.remoteId,
                news.type
        };

        // Looks up the stored row for this remote id and type. Here the pair, not the remote id
        // alone, identifies an item.
        Cursor cursor = search(NewsMetaData.TABLE + "." + NewsMetaData.REMOTE_ID_KEY + " =? AND "
                                       + NewsMetaData.TABLE + "." + NewsMetaData.TYPE_KEY + " =?",
                               whereArgs);

        // se non esiste già, inserisci
        // se esiste sovrascrivi solo se è cambiata la data
        if (cursor.getCount() != 0) {
            cursor.moveToFirst();
            News foundNews = buildNews(cursor);
            cursor.close();

            // An equal publication string means nothing changed, so no write happens. Any textual
            // difference, even in formatting, leads to the update below.
            if (foundNews.publishedAt.equals(news.publishedAt)) {
                return;
            }

            // Carrying the existing local id keeps the row's key unchanged while the update
            // rewrites every other column.
            values.put(NewsMetaData.ID_KEY, foundNews.id);
            try {
                db.beginTransaction();
                // Only the news row changes. The history row keyed by the same remote id and type
                // is untouched, so read and archived survive a republished item.
                db.update(NewsMetaData.TABLE, values, NewsMetaData.TABLE + "." +
                        NewsMetaData.REMOTE_ID_KEY + " =? AND " + NewsMetaData.TABLE + "." +
                        NewsMetaData.TYPE_KEY + " =?", whereArgs);

                db.setTransactionSuccessful();
            } catch (SQLException e) {
                Log.e(TAG, e.getMessage());
            } finally {
                // When setTransactionSuccessful was not reached, as after a caught SQLException,
                // endTransaction rolls the write back.
                db.endTransaction();
            }
        } else {
            cursor.close();
            try {
                db.beginTransaction();
                // values carries no local id, so the autoincrement key assigns one.
                db.insert(NewsMetaData.TABLE, null, values);

                db.setTransactionSuccessful();
            } catch (SQLException e) {
                Log.e(TAG, e.getMessage());
            } finally {
                db.endTransaction();
            }
        }
    }

    /**
     * REPLACE on the (remote_id, news_type) primary key overwrites any earlier history row, so
     * reading an item also sets archived to 1.
     */
    public void markRead(News news) {
        ContentValues values = new ContentValues();
        values.put(NewsHistoryMetaData.REMOTE_ID_KEY, news.remoteId);
        values.put(NewsHistoryMetaData.TYPE_KEY, news.type);
        values.put(NewsHistoryMetaData.READ_KEY, 1);
        values.put(NewsHistoryMetaData.ARCHIVED_KEY, 1);

        Log.d(TAG, "Marking " + news.remoteId + " read");
        db.replace(NewsHistoryMetaData.TABLE, null, values);
    }

    /**
     * Results keep search's order, with the newest published_at first.
     */
    public List<News> findAllByType(String type) {
        List<News> newsList = new ArrayList<>();
        String[] whereArgs = {type};
        String where = String.format("%s.%s=?", NewsMetaData.TABLE, NewsMetaData.TYPE_KEY);
        Cursor cursor = search(where, whereArgs);

        if (cursor.moveToFirst()) {
            do {
                newsList.add(buildNews(cursor));
            } while (cursor.moveToNext());
        }
        cursor.close();
        return newsList;
    }

    /**
     * Matches remote_id under any type. When types share a remote id, the first row in search's
     * order wins. Returns null when nothing matches.
     */
    public News findOneByRemoteId(String remoteId) {
        String[] whereArgs = {remoteId};
        String where = String.format("%s.%s=?", NewsMetaData.TABLE, NewsMetaData.REMOTE_ID_KEY);
        Cursor cursor = search(where, whereArgs);
        News news = cursor.moveToFirst() ? buildNews(cursor) : null;
        cursor.close();
        return news;
    }

    public List<News> findNewAlerts(final int recentAlertsDayThreshold) {
        return findAlerts(true, recentAlertsDayThreshold);
    }

    public List<News> findOldAlerts(final int recentAlertsDayThreshold) {
        return findAlerts(false, recentAlertsDayThreshold);
    }

    /**
     * New alerts have published_at at or after the cutoff day and old ones strictly before it, so
     * for one threshold the two lists split the alerts with no overlap. Example: with 7, alerts
     * from the last seven days are new and the rest are old.
     */
    private List<News> findAlerts(boolean onlyShowNewAlerts, final int recentAlertsDayThreshold) {
        List<News> newsList = new ArrayList<>();
        String dayThresholdString = getDayThresholdString(recentAlertsDayThreshold);
        String comparator = onlyShowNewAlerts ? ">=" : "<";
        String[] whereArgs = {News.ALERT_TYPE, dayThresholdString};
        String where =
                String.format("%s.%s=? AND %s.%s %s?", NewsMetaData.TABLE, NewsMetaData.TYPE_KEY,
                              NewsMetaData.TABLE, NewsMetaData.PUBLISHED_AT_KEY, comparator);
        Cursor cursor = search(where, whereArgs);

        if (cursor.moveToFirst()) {
            do {
                newsList.add(buildNews(cursor));
            } while (cursor.moveToNext());
        }
        cursor.close();
        return newsList;
    }

    private String getDayThresholdString(int recentAlertsDayThreshold) {
        // 1000l makes the product long. Thirty days is 2,592,000,000 ms, which is above the int
        // maximum of 2,147,483,647. Example: a threshold of 7 subtracts 604,800,000 ms from now.
        long millis = System.currentTimeMillis() - recentAlertsDayThreshold * 1000l * 60 * 60 * 24;
        Date dayThreshold = new Date(millis);
        // Only the calendar day survives formatting. SQL compares this text with published_at as
        // strings, so a published_at that begins with the same day sorts at or after the cutoff.
        SimpleDateFormat simpleDateFormat =
                new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        return simpleDateFormat.format(dayThreshold);
    }

    /**
     * Columns are found by name rather than by position, so the order of search's select list does
     * not matter here.
     */
    private News buildNews(Cursor cursor) {
        int idPosition = cursor.getColumnIndex(NewsMetaData.ID_KEY);
        int typePosition = cursor.getColumnIndex(NewsMetaData.TYPE_KEY);
        int remoteIdPosition = cursor.getColumnIndex(NewsMetaData.REMOTE_ID_KEY);
        int titlePosition = cursor.getColumnIndex(NewsMetaData.TITLE_KEY);
        int shortTextPosition = cursor.getColumnIndex(NewsMetaData.SHORT_TEXT_KEY);
        int fullTextPosition = cursor.getColumnIndex(NewsMetaData.TEXT_KEY);
        int numberPosition = cursor.getColumnIndex(NewsMetaData.NUMBER_KEY);
        int dateTimePosition = cursor.getColumnIndex(NewsMetaData.PUBLISHED_AT_KEY);
        int urlPosition = cursor.getColumnIndex(NewsMetaData.URL_KEY);
        int attachmentsPosition = cursor.getColumnIndex(NewsMetaData.ATTACHMENTS_KEY);
        int extraAttachmentsPosition = cursor.getColumnIndex(NewsMetaData.EXTRA_ATTACHMENTS_KEY);
        int readPosition = cursor.getColumnIndex(NewsHistoryMetaData.READ_KEY);
        int archivedPosition = cursor.getColumnIndex(NewsHistoryMetaData.ARCHIVED_KEY);
        int levelPosition = cursor.getColumnIndex(NewsMetaData.LEVEL_KEY);
        int completeJsonColumn = cursor.getColumnIndex(NewsMetaData.COMPLETE_JSON_KEY);

        // id is the local key. read and archived are true only when the joined history value is 1.
        return new News(
                        cursor.getString(idPosition),
                        cursor.getString(typePosition),
                        cursor.getString(remoteIdPosition),
                        cursor.getString(titlePosition),
                        cursor.getString(shortTextPosition),
                        cursor.getString(fullTextPosition),
                        cursor.getString(numberPosition),
                        cursor.getString(dateTimePosition),
                        cursor.getString(urlPosition),
                        cursor.getString(attachmentsPosition),
                        cursor.getString(extraAttachmentsPosition),
                        cursor.getInt(readPosition) == 1,
                        cursor.getInt(archivedPosition) == 1,
                        cursor.getInt(levelPosition),
                        cursor.getString(completeJsonColumn)
                );
    }

    /**
     * Every reader goes through this join: news is aliased news and history is aliased history,
     * matched on both remote id and type. The caller's where text is inserted verbatim and its ?
     * are bound from whereArgs. Rows sort newest published_at first, then by remote_id as an
     * integer, so on equal dates 10 comes before 9, where text order would put 9 first.
     */
    private Cursor search(String where, String[] whereArgs) {
        String query = String.format("SELECT %s.%s, %s.%s, %s.%s, %s.%s, %s.%s, %s.%s, %s.%s,"
                                             + " %s.%s, %s.%s, %s.%s, %s.%s, %s.%s, %s.%s, "
                                             + "%s.%s, %s.%s"
                                             + " FROM %s %s"
                                             + " LEFT JOIN %s %s"
                                             + " ON %s.%s = %s.%s AND %s.%s = %s.%s"
                                             + " WHERE %s ORDER BY %s.%s DESC, CAST(%s.%s AS " +
                                             "INTEGER) DESC",

                                     NewsMetaData.TABLE, NewsMetaData.ID_KEY,
                                     NewsMetaData.TABLE, NewsMetaData.TYPE_KEY,
                                     NewsMetaData.TABLE, NewsMetaData.REMOTE_ID_KEY,
                                     NewsMetaData.TABLE, NewsMetaData.TITLE_KEY,
                                     NewsMetaData.TABLE, NewsMetaData.SHORT_TEXT_KEY,
                                     NewsMetaData.TABLE, NewsMetaData.TEXT_KEY,
                                     NewsMetaData.TABLE, NewsMetaData.NUMBER_KEY,
                                     NewsMetaData.TABLE, NewsMetaData.PUBLISHED_AT_KEY,
                                     NewsMetaData.TABLE, NewsMetaData.URL_KEY,
                                     NewsMetaData.TABLE, NewsMetaData.ATTACHMENTS_KEY,
                                     NewsMetaData.TABLE, NewsMetaData.EXTRA_ATTACHMENTS_KEY,
                                     NewsMetaData.TABLE, NewsMetaData.LEVEL_KEY,
                                     NewsMetaData.TABLE, NewsMetaData.COMPLETE_JSON_KEY,
                                     "history", NewsHistoryMetaData.READ_KEY,
                                     "history", NewsHistoryMetaData.ARCHIVED_KEY,
                                     NewsMetaData.TABLE, "news",
                                     NewsHistoryMetaData.TABLE, "history",
                                     "history", NewsHistoryMetaData.REMOTE_ID_KEY, "news",
                                     NewsMetaData.REMOTE_ID_KEY, "history", NewsHistoryMetaData.TYPE_KEY, "news", NewsMetaData.TYPE_KEY, where,
                                     NewsMetaData.TABLE, NewsMetaData.PUBLISHED_AT_KEY,
                                     NewsMetaData.TABLE, NewsMetaData.REMOTE_ID_KEY);

        // The caller owns the returned cursor and must close it.
        return db.rawQuery(query, whereArgs);
    }

    /**
     * Counts news, notice, tender and event items, but not alerts, whose history row is missing or
     * has archived 0. news_read plays no part.
     */
    public int countAllUnreadNews() {
        String[] types = {News.NEWS_TYPE, News.NOTICE_TYPE, News.TENDER_TYPE, News.EVENT_TYPE};
        String where =
                String.format("(%s.%s=? OR %s.%s=? OR %s.%s=? OR %s.%s=?) AND (%s.%s=0 OR %s.%s "
                                      + "IS NULL)",
                              NewsMetaData.TABLE, NewsMetaData.TYPE_KEY,
                              NewsMetaData.TABLE, NewsMetaData.TYPE_KEY,
                              NewsMetaData.TABLE, NewsMetaData.TYPE_KEY,
                              NewsMetaData.TABLE, NewsMetaData.TYPE_KEY,
                              "history", NewsHistoryMetaData.ARCHIVED_KEY,
                              "history", NewsHistoryMetaData.ARCHIVED_KEY);
        return count(types, where);
    }

    /**
     * Runs the same join as search, without ordering, and counts its rows through the cursor. The
     * where text must use the news and history aliases. The arguments come in the opposite order
     * to search.
     */
    private int count(String[] whereArgs, String where) {
        String query = String.format("SELECT %s.*, %s.* FROM %s %s LEFT JOIN %s %s ON %s" +
                                             ".%s = %s.%s AND %s.%s = %s.%s WHERE %s",
                                     NewsMetaData.TABLE, "history",
                                     NewsMetaData.TABLE, "news",
                                     NewsHistoryMetaData.TABLE, "history", "history",
                                     NewsHistoryMetaData.REMOTE_ID_KEY, "news",
                                     NewsMetaData.REMOTE_ID_KEY, "history",
                                     NewsHistoryMetaData.TYPE_KEY, "news", NewsMetaData
                                             .TYPE_KEY, where);

        Cursor cursor = db.rawQuery(query, whereArgs);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    /**
     * Counts unarchived alerts of any date.
     */
    public int countUnreadAlerts() {
        return countUnreadNewsByType(News.ALERT_TYPE);
    }

    public int countUnreadNewAlerts(int newAlertsDayThreshold) {
        return countUnreadAlertsByThreshold(true, newAlertsDayThreshold);
    }

    public int countUnreadOldAlerts(int oldAlertsDayThreshold) {
        return countUnreadAlertsByThreshold(false, oldAlertsDayThreshold);
    }

    /**
     * Any alertType other than NEW_ALERTS selects old alerts. Both statements bind the same two
     * args (type, threshold; ?1 takes the type again for the history rows) and run in one
     * transaction, so an SQL error rolls back both and is only logged.
     */
    public void markAlertsAsArchived(String alertType, int dayThreshold) {
        String comparator;
        String dayThresholdString = getDayThresholdString(dayThreshold);

        if (alertType.equals(News.NEW_ALERTS)) {
            comparator = ">=";
        } else {
            comparator = "<";
        }

        String[] whereArgs = {News.ALERT_TYPE, dayThresholdString};

        // Sets archived on the history rows that already exist for the matching alerts.
        String firstStatement = String.format("UPDATE news_history_new SET archived = 1 WHERE " +
                                                      "remote_id IN " +
                                                      "(SELECT remote_id FROM news WHERE type = ? AND "
                                                      + "published_at %s ?) AND news_type = ?1;", comparator);

        // Adds an unread, archived history row for each matching alert that has none yet; the LEFT
        // JOIN with nh.remote_id IS NULL keeps only those. The alert type is formatted into the
        // SQL as the literal news_type.
        String secondStatement = String.format("INSERT INTO %s (remote_id, news_read, archived, news_type) SELECT ne.remote_id, 0, 1, '%s' " +
                                                      "FROM %s ne LEFT JOIN %s nh ON nh.remote_id = ne.remote_id AND nh.news_type = ne.type " +
                                                      "WHERE nh.remote_id IS NULL AND ne.type = ? AND ne.published_at %s ?",
                                              NewsHistoryMetaData.TABLE,
                                              News.ALERT_TYPE,
                                              NewsMetaData.TABLE,
                                              NewsHistoryMetaData.TABLE,
                                              comparator);

        // Running both statements together leaves each matching alert with exactly one history row
        // with archived 1, or changes nothing.
        try {
            db.beginTransaction();
            db.execSQL(firstStatement, whereArgs);
            db.execSQL(secondStatement, whereArgs);

            db.setTransactionSuccessful();
        } catch (SQLException e) {
            Log.e(TAG, e.getMessage());
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Archives every item of one type, whatever its date, with the same update-then-insert pattern
     * as markAlertsAsArchived.
     */
    public void markNewsAsArchived(String type) {
        String[] whereArgs = {type, type};

        // This update runs on its own before the transaction opens, so an SQLException here
        // reaches the caller instead of being logged.
        db.execSQL("UPDATE news_history_new SET archived = 1 WHERE remote_id IN " +
                           "(SELECT remote_id FROM news WHERE type = ?) AND news_type = ?;", whereArgs);

        // the type is bound both as the inserted news_type and in the filter
        String[] insertArgs = {type, type};

        // Adds unread, archived history rows for the items of this type that have none.
        String secondStatement = String.format("INSERT INTO %s (remote_id, news_read, archived, news_type) SELECT ne.remote_id, 0, 1, ? " +
                                                      "FROM %s ne LEFT JOIN %s nh ON nh.remote_id = ne.remote_id AND nh.news_type = ne.type " +
                                                      "WHERE nh.remote_id IS NULL AND ne.type = ?",
                                              NewsHistoryMetaData.TABLE,
                                              NewsMetaData.TABLE,
                                              NewsHistoryMetaData.TABLE);

        try {
            db.beginTransaction();
            db.execSQL(secondStatement, insertArgs);

            db.setTransactionSuccessful();
        } catch (SQLException e) {
            Log.e(TAG, e.getMessage());
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Uses the same new/old split as findAlerts, counting only alerts whose history row is missing
     * or unarchived. history.remote_id IS NULL marks a missing row because that column is NOT NULL
     * in the table.
     */
    private int countUnreadAlertsByThreshold(boolean newAlerts, int recentAlertsDayThreshold) {
        String comparator = newAlerts ? ">=" : "<";
        String[] whereArgs = {News.ALERT_TYPE, getDayThresholdString(recentAlertsDayThreshold)};
        String where = String.format("%s.%s = ? AND %s.%s %s ? AND (%s.%s = 0 OR %s.%s IS NULL)",
                                     NewsMetaData.TABLE, NewsMetaData.TYPE_KEY,
                                     NewsMetaData.TABLE, NewsMetaData.PUBLISHED_AT_KEY,
                                     comparator,
                                     "history", NewsHistoryMetaData.ARCHIVED_KEY,
                                     "history", NewsHistoryMetaData.REMOTE_ID_KEY);
        return count(
                whereArgs,
                where
        );
    }

    /**
     * Counts items of one type with no history row or with archived 0. For the alert type this
     * equals countUnreadAlerts.
     */
    public int countUnreadNewsByType(String type) {
        String[] whereArgs = {type};
        String where =
                String.format("%s.%s = ? AND (%s.%s = 0 OR %s.%s IS NULL)",
                              NewsMetaData.TABLE, NewsMetaData.TYPE_KEY,
                              "history", NewsHistoryMetaData.ARCHIVED_KEY,
                              "history", NewsHistoryMetaData.REMOTE_ID_KEY);

        return count(whereArgs, where);
    }

    @NonNull
    private ContentValues buildContentValues(News news) {
        ContentValues values = new ContentValues();
        values.put(NewsMetaData.TYPE_KEY, news.type);
        values.put(NewsMetaData.REMOTE_ID_KEY, news.remoteId);
        values.put(NewsMetaData.TITLE_KEY, news.title);
        values.put(NewsMetaData.SHORT_TEXT_KEY, news.shortText);
        values.put(NewsMetaData.TEXT_KEY, news.text);
        values.put(NewsMetaData.NUMBER_KEY, news.number);
        values.put(NewsMetaData.PUBLISHED_AT_KEY, news.publishedAt);
        values.put(NewsMetaData.URL_KEY, news.url);
        values.put(NewsMetaData.ATTACHMENTS_KEY, news.attachments);
        values.put(NewsMetaData.EXTRA_ATTACHMENTS_KEY, news.extraAttachments);
        values.put(NewsMetaData.LEVEL_KEY, news.level);
        values.put(NewsMetaData.COMPLETE_JSON_KEY, news.completeJson);
        return values;
    }
}
