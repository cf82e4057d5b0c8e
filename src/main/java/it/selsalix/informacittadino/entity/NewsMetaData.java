/*
 * Names the news table columns. ID_KEY's column is the local autoincrement key, and
 * REMOTE_ID_KEY's column holds the server id. Raw SQL elsewhere also spells several of these names
 * literally.
 */
package it.selsalix.informacittadino.entity;

class NewsMetaData {
    static final String TABLE = "news";
    static final String ID_KEY = "remoteId";
    static final String TYPE_KEY = "type";
    static final String REMOTE_ID_KEY = "remote_id";
    static final String TITLE_KEY = "title";
    static final String SHORT_TEXT_KEY = "short_text";
    static final String TEXT_KEY = "text";
    static final String NUMBER_KEY = "number";
    static final String PUBLISHED_AT_KEY = "published_at";
    static final String URL_KEY = "url";
    static final String ATTACHMENTS_KEY = "attachments";
    static final String EXTRA_ATTACHMENTS_KEY = "extra_attachments";
    static final String LEVEL_KEY = "level";
    static final String COMPLETE_JSON_KEY = "complete_json";
}
