package it.selsalix.informacittadino.config;

import it.selsalix.informacittadino.manager.CustomerInfoManager;
import it.selsalix.informacittadino.settings.Settings;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds an Action from an entry of config.json or sitemenu.json:
 * {"title", "icon", "class", "params"?, "url"?, "badge"?, "only_logged"?}. "class" is relative to
 * the activity package and "url" names a Settings key.
 */
public class ActionFactory {

    private static final String ACTIVITY_PACKAGE = "it.selsalix.informacittadino.activity.";
    private static final String NEWS_CLASS = "news.NewsTabActivity";

    private final Settings settings;
    private final CustomerInfoManager customerInfoManager;

    public ActionFactory(Settings settings, CustomerInfoManager customerInfoManager) {
        this.settings = settings;
        this.customerInfoManager = customerInfoManager;
    }

    public Action build(JSONObject json) throws JSONException, ClassNotFoundException {
        String className = json.getString("class");
        Class<?> activityClass = Class.forName(ACTIVITY_PACKAGE + className);
        String title = json.getString("title");

        String params = null;
        if (json.has("params")) {
            params = json.getJSONObject("params").toString();
            // The toolbar's news tab opens the news screen with the same tabs as this entry.
            if (className.equals(NEWS_CLASS)) {
                customerInfoManager.setNewsTypesParams(params);
            }
        }

        String url = null;
        if (json.has("url")) {
            url = settings.getString(json.getString("url"), "");
        }

        String badge = json.has("badge") ? json.getString("badge") : null;
        boolean onlyLogged = json.optBoolean("only_logged", false);

        return new Action(activityClass, title, params, url, badge, onlyLogged);
    }
}
