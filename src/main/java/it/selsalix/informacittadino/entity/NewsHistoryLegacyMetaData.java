/*
 * Names the pre-version 9 history table keyed by a single id, which the version 8 upgrade step
 * copies from.
 */
package it.selsalix.informacittadino.entity;

class NewsHistoryLegacyMetaData {
    static final String TABLE = "news_history";
    static final String ID_KEY = "id";
    static final String READ_KEY = "read";
    static final String ARCHIVED_KEY = "archived";
}
