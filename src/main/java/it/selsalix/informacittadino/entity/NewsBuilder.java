/*
 * Turns one server JSON object into an unsaved News of the given type. Six keys are required, and
 * any missing one makes buildNews log the JSONException and return null. url, allegati,
 * allegati_extra and level fall back to defaults. The whole object is kept as completeJson, so
 * fields not copied here, such as image_url, stay reachable.
 */
package it.selsalix.informacittadino.entity;

import it.selsalix.informacittadino.util.HtmlParser;

import org.json.JSONException;
import org.json.JSONObject;

public class NewsBuilder {

    public News buildNews(JSONObject jsonObject, String type) {
        News news = null;
        HtmlParser htmlParser = new HtmlParser();

        try {
            // The server's id becomes remoteId, and the local id stays null for the database to
            // assign.
            String id = jsonObject.getString("id");
            String title = jsonObject.getString("title");
            // abstract is passed through HtmlParser.parse and trimmed before being stored as
            // shortText.
            String shortText = htmlParser.parse(jsonObject.getString("abstract")).trim();
            String text = jsonObject.getString("text");
            String number = jsonObject.getString("number");
            String publishedAt = jsonObject.getString("published_at");
            String url = jsonObject.optString("url", "");
            // Missing attachment lists default to the text of an empty JSON array.
            String attachments = jsonObject.optString("allegati", "[]");
            String extraAttachments = jsonObject.optString("allegati_extra", "[]");
            int level = jsonObject.optInt("level", 0);
            String completeJson = jsonObject.toString();

            // read and archived start false, and the history table supplies them once the item is
            // stored and read back.
            news = new News(
                    null,
                    type,
                    id,
                    title,
                    shortText,
                    text,
                    number,
                    publishedAt,
                    url,
                    attachments,
                    extraAttachments,
                    false,
                    false,
                    level,
                    completeJson
            );
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return news;
    }
}
