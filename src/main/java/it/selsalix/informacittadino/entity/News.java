/*
 * Holds one news item as plain public fields: the news columns plus the read and archived flags
 * taken from history. The type constants name the categories that Database filters and counts by,
 * and getTypeFromString maps incoming category names onto them. getDate and getImageUrl derive
 * display values from publishedAt and completeJson. They fall back to the raw date or to null when
 * those don't parse.
 */
package it.selsalix.informacittadino.entity;

import android.content.Context;
import android.support.annotation.Nullable;

import it.selsalix.informacittadino.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Object which represents a news
 */
public class News {
    public static final String NEWS_TYPE = "news";
    public static final String NOTICE_TYPE = "notice";
    public static final String ALERT_TYPE = "alert";
    public static final String EVENT_TYPE = "event";
    public static final String TENDER_TYPE = "tender";
    public static final String USER_SELECTED_TYPE = "user_selected";
    /**
     * These are not item types; markAlertsAsArchived takes them to choose new or old alerts.
     */
    public static final String NEW_ALERTS = "new_alerts";
    public static final String OLD_ALERTS = "old_alerts";

    /**
     * Local database key, null on items built from JSON. remoteId holds the server's id.
     */
    public String id;
    public String type;
    public String remoteId;
    public String title;
    public String shortText;
    public String text;
    public String number;
    public String publishedAt;
    public String url;
    public String attachments;
    public String extraAttachments;
    public boolean read;
    public boolean archived;
    public Integer level;
    public String completeJson;

    public News(
            String id,
            String type,
            String remoteId,
            String title,
            String shortText,
            String text,
            String number,
            String publishedAt,
            String url,
            String attachments,
            String extraAttachments,
            boolean read,
            boolean archived,
            Integer level,
            String completeJson) {
        this.id = id;
        this.type = type;
        this.remoteId = remoteId;
        this.title = title;
        this.shortText = shortText;
        this.text = text;
        this.number = number;
        this.publishedAt = publishedAt;
        this.url = url;
        this.attachments = attachments;
        this.extraAttachments = extraAttachments;
        this.read = read;
        this.archived = archived;
        this.level = level;
        this.completeJson = completeJson;
    }

    @Override
    public String toString() {
        // Leaves out read, archived and level.
        return "News{" +
                "id='" + id + '\'' +
                ", remoteId='" + remoteId + '\'' +
                ", title='" + title + '\'' +
                ", shortText='" + shortText + '\'' +
                ", text='" + text + '\'' +
                ", number='" + number + '\'' +
                ", publishedAt='" + publishedAt + '\'' +
                ", type='" + type + '\'' +
                ", url='" + url + '\'' +
                ", attachments='" + attachments + '\'' +
                ", extra_attachments='" + extraAttachments + '\'' +
                ", completeJson='" + completeJson + '\'' +
                '}';
    }

    /**
     * Accepts both singular and plural Italian names. For example, "bandi" and "bando" both give
     * "tender", and anything unmatched, including an existing constant, comes back unchanged. type
     * must not be null.
     */
    public static String getTypeFromString(String type) {
        if (type.equals("comunicazioni") || type.equals("comunicazione")) {
            return NEWS_TYPE;
        } else if (type.equals("avvisi") || type.equals("avviso")) {
            return NOTICE_TYPE;
        } else if (type.equals("allerte") || type.equals("allerta")) {
            return ALERT_TYPE;
        } else if (type.equals("bandi") || type.equals("bando")) {
            return TENDER_TYPE;
        } else if (type.equals("eventi") || type.equals("evento")) {
            return EVENT_TYPE;
        }

        return type;
    }

    public String getDate(Context c) {
        // With the two-letter year pattern, SimpleDateFormat takes a year that is not exactly two
        // digits literally, so a four-digit year still parses.
        SimpleDateFormat originalFormat = new SimpleDateFormat("yy-MM-dd", Locale.getDefault());
        String formattedDate = this.publishedAt;

        try {
            // parse stops after the date, so trailing time text is ignored. On a ParseException
            // the raw publishedAt is returned.
            Date publishedDate = originalFormat.parse(this.publishedAt);
            SimpleDateFormat format = new SimpleDateFormat(c.getString(R.string.date_format), Locale.getDefault());
            formattedDate = format.format(publishedDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return formattedDate;
    }

    @Nullable
    public String getImageUrl() {
        String imageUrl = null;
        try {
            // An empty or invalid completeJson throws here and yields null, as does a missing
            // image_url key.
            JSONObject jsonObject = new JSONObject(this.completeJson);

            if (jsonObject.has("image_url")) {
                imageUrl = jsonObject.getString("image_url");
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return imageUrl;
    }
}
