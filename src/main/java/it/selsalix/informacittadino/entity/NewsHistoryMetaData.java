/*
 * Names the history table joined onto news by Database, one row per remote id and type. Raw SQL in
 * Database and DbHelper also spells these names literally.
 */
package it.selsalix.informacittadino.entity;

class NewsHistoryMetaData {
    static final String TABLE = "news_history_new";
    static final String REMOTE_ID_KEY = "remote_id";
    static final String TYPE_KEY = "news_type";
    static final String READ_KEY = "news_read";
    static final String ARCHIVED_KEY = "archived";
}
