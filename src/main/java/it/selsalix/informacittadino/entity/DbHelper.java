/*
 * Creates and migrates the SQLite file behind Database: a news table of items and a history table
 * of read and archived flags keyed by remote id and type. SQLiteOpenHelper calls onCreate on a
 * fresh install and onUpgrade when the stored version is below DB_VERSION. The upgrade steps
 * rebuild the news table through dropColumn and add columns one by one. They end by copying flags
 * from the legacy news_history table into news_history_new.
 */
package it.selsalix.informacittadino.entity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Owns the schema. Upgrade steps use "oldVersion <= n", so a device several versions behind runs
 * every later step in order, but for the columns that the version 4 rebuild already makes.
 */
class DbHelper extends SQLiteOpenHelper {
    private static final String DB_NAME = "informa_cittadino_DB";
    /**
     * Raising this runs onUpgrade with the stored version as oldVersion, so each raise needs a
     * matching branch there.
     */
    private static final int DB_VERSION = 9;

    /**
     * Used by onCreate and as the rebuild target of the version 4 step, so it must describe the
     * current news layout. The column named by ID_KEY is the local autoincrement key.
     */
    private static final String NEWS_TABLE_CREATE =
            "CREATE TABLE IF NOT EXISTS " + NewsMetaData.TABLE + " (" +
                    NewsMetaData.ID_KEY + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    NewsMetaData.TYPE_KEY + " TEXT NOT NULL, " +
                    NewsMetaData.REMOTE_ID_KEY + " TEXT NOT NULL, " +
                    NewsMetaData.TITLE_KEY + " TEXT NOT NULL, " +
                    NewsMetaData.SHORT_TEXT_KEY + " TEXT NOT NULL, " +
                    NewsMetaData.TEXT_KEY + " TEXT NOT NULL, " +
                    NewsMetaData.NUMBER_KEY + " TEXT NOT NULL, " +
                    NewsMetaData.PUBLISHED_AT_KEY + " TEXT NOT NULL, " +
                    NewsMetaData.ATTACHMENTS_KEY + " LONGTEXT NOT NULL DEFAULT '', " +
                    NewsMetaData.EXTRA_ATTACHMENTS_KEY + " LONGTEXT NOT NULL DEFAULT '', " +
                    NewsMetaData.LEVEL_KEY + " INTEGER NOT NULL DEFAULT 0, " +
                    NewsMetaData.COMPLETE_JSON_KEY + " TEXT NOT NULL DEFAULT '', " +
                    NewsMetaData.URL_KEY + " TEXT NOT NULL DEFAULT ''" +
                    ");";

    /**
     * The composite primary key allows one history row per remote id and type, which markRead's
     * REPLACE and the archive inserts rely on.
     */
    private static final String NEWS_HISTORY_TABLE_CREATE =
            "CREATE TABLE IF NOT EXISTS " + NewsHistoryMetaData.TABLE + " (" +
                    NewsHistoryMetaData.REMOTE_ID_KEY + " INTEGER NOT NULL, " +
                    NewsHistoryMetaData.TYPE_KEY + " TEXT NOT NULL, " +
                    NewsHistoryMetaData.READ_KEY + " INTEGER NOT NULL DEFAULT 0, " +
                    NewsHistoryMetaData.ARCHIVED_KEY + " INTEGER NOT NULL DEFAULT 0, " +
                    "PRIMARY KEY (" + NewsHistoryMetaData.REMOTE_ID_KEY + ", " + NewsHistoryMetaData.TYPE_KEY + ")" +
                    ") ;";

    DbHelper(Context context, SQLiteDatabase.CursorFactory factory) {
        super(context, DB_NAME, factory, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        // A fresh install gets the version 9 layout directly and does not pass through onUpgrade.
        sqLiteDatabase.execSQL(NEWS_TABLE_CREATE);
        sqLiteDatabase.execSQL(NEWS_HISTORY_TABLE_CREATE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        // Only a version 1 database lacks read here, and the version 4 step removes it again.
        if (oldVersion == 1) {
            sqLiteDatabase.execSQL(
                    "ALTER TABLE " + NewsMetaData.TABLE
                            + " ADD COLUMN read INTEGER NOT NULL DEFAULT 0");
        }

        if (oldVersion <= 2) {
            sqLiteDatabase.execSQL(
                    "ALTER TABLE " + NewsMetaData.TABLE
                            + " ADD COLUMN " +
                            NewsMetaData.URL_KEY +
                            " TEXT NOT NULL DEFAULT ''");
        }

        if (oldVersion <= 3) {
            sqLiteDatabase.execSQL(
                    "ALTER TABLE " + NewsMetaData.TABLE
                            + " ADD COLUMN " +
                            "allegati" +
                            " TEXT NOT NULL DEFAULT ''");

            sqLiteDatabase.execSQL(
                    "ALTER TABLE " + NewsMetaData.TABLE
                            + " ADD COLUMN " +
                            "allegati_extra" +
                            " TEXT NOT NULL DEFAULT ''");
        }

        // Removes read, allegati and allegati_extra from news by rebuilding the table, and makes the old
        // history table that the later steps alter and copy from.
        if (oldVersion <= 4) {
            dropColumn(sqLiteDatabase, NEWS_TABLE_CREATE, NewsMetaData.TABLE, new String[]{"read", "allegati", "allegati_extra"});
            // Makes news_history_new early, so the version 8 step's CREATE TABLE IF NOT EXISTS
            // leaves it as it is and only copies.
            sqLiteDatabase.execSQL(NEWS_HISTORY_TABLE_CREATE);
            // The legacy table starts with just id and read. The version 6 step adds archived, and
            // the version 8 step reads both.
            sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS " + NewsHistoryLegacyMetaData.TABLE + " (" +
                    NewsHistoryLegacyMetaData.ID_KEY + " INTEGER PRIMARY KEY, " +
                    NewsHistoryLegacyMetaData.READ_KEY + " INTEGER NOT NULL DEFAULT 0)");
        }

        // The rebuild above already made level and complete_json for version 4 or earlier.
        if (oldVersion == 5) {
            sqLiteDatabase.execSQL(
                    "ALTER TABLE " + NewsMetaData.TABLE
                            + " ADD COLUMN " +
                            NewsMetaData.LEVEL_KEY +
                            " INTEGER NOT NULL DEFAULT 0");
        }

        // Adds the archived column that the version 8 copy reads as nh.archived.
        if (oldVersion <= 6) {
            sqLiteDatabase.execSQL(
                    "ALTER TABLE news_history ADD COLUMN archived INTEGER NOT NULL DEFAULT 0");
        }

        // Versions 5 to 7 lack complete_json, while version 4 or earlier got it from the rebuild.
        if (oldVersion >= 5 && oldVersion <= 7) {
            sqLiteDatabase.execSQL(
                    "ALTER TABLE news ADD COLUMN complete_json TEXT NOT NULL DEFAULT ''");
        }

        // The legacy table does not record a type, so the join takes it from the matching news
        // row. The IS NOT NULL test skips news rows with no legacy entry.
        if (oldVersion <= 8) {
            sqLiteDatabase.execSQL(
                    "CREATE TABLE IF NOT EXISTS news_history_new (" +
                            "remote_id INTEGER NOT NULL, " +
                            "news_read INTEGER NOT NULL DEFAULT 0, " +
                            "archived INTEGER NOT NULL DEFAULT 0, " +
                            "news_type TEXT NOT NULL, " +
                            "PRIMARY KEY (remote_id, news_type)" +
                            ") ;"
            );

            sqLiteDatabase.execSQL(
                    "INSERT INTO news_history_new (remote_id, news_type, news_read, archived)\n" +
                            "    SELECT ne.remote_id, ne.type, nh.read, nh.archived\n" +
                            "    FROM news ne\n" +
                            "    LEFT JOIN news_history nh ON ne.remote_id = nh.id\n" +
                            "    WHERE nh.id IS NOT NULL");
        }
    }

    /**
     * Rebuilds tableName from createDefinition, keeping every old column except those listed. The
     * definition must create a table of the same name that holds all kept columns. Columns found
     * only in the new definition get their defaults, such as level 0 and complete_json ''. Listed
     * names that are absent are simply ignored by removeAll.
     */
    private void dropColumn(
            SQLiteDatabase db,
            String createDefinition,
            String tableName,
            String[] columnsKeysToRemove) {
        // Rename to tmp table
        List<String> columns = getTableColumns(db, tableName);
        columns.removeAll(Arrays.asList(columnsKeysToRemove));

        // Creating String columns_joined = "column1, column2, ...";
        String columnsSeperated = TextUtils.join(",", columns);

        // Renaming first frees the name, so that createDefinition's CREATE TABLE IF NOT EXISTS
        // makes a new table instead of finding the old one.
        db.execSQL("ALTER TABLE " + tableName + " RENAME TO " + tableName + "_old;");

        // Creating the table on its new format
        db.execSQL(createDefinition);

        // Populating the table with the data
        db.execSQL("INSERT INTO " + tableName + "(" + columnsSeperated + ") SELECT "
                           + columnsSeperated + " FROM " + tableName + "_old;");

        // Dropped only after the copy, so the old rows remain available until they are in the new
        // table.
        db.execSQL("DROP TABLE " + tableName + "_old;");
    }

    private List<String> getTableColumns(SQLiteDatabase db, String tableName) {
        @SuppressLint("Recycle")
        Cursor ti = db.rawQuery("pragma table_info(" + tableName + ");", null);
        ArrayList<String> columns = new ArrayList<>();
        while (ti.moveToNext()) {
            columns.add(ti.getString(ti.getColumnIndex("name")));
        }
        ti.close();
        return columns;
    }
}
