/*
 * Maps a shortcut intent's action string to a ShortcutAction. Webview shortcuts read their options
 * from the intent's JSON "parameters" extra and resolve the target URL through Settings.
 */
package it.selsalix.informacittadino.shortcut;

import android.content.Intent;

import it.selsalix.informacittadino.settings.Settings;

import org.json.JSONException;
import org.json.JSONObject;

public class ShortcutActionFactory {

    private Settings settings;


    public ShortcutActionFactory(Settings settings){
        this.settings = settings;
    }


    /**
     * Returns null for a missing or unrecognised action, so callers must check the result.
     * newsConfig is only used for shortcut_news.
     */
    public ShortcutAction build(Intent intent, String newsConfig){
        if(intent.getAction()==null) return null;
        switch(intent.getAction()){
            case "shortcut_news" : return new NewsShortcutAction(newsConfig);
            case "shortcut_report" : return new ReportShortcutAction();
            case "shortcut_alerts" : return new AlertsShortcutAction();
            case "shortcut_webview" : return handleWebViewIntent(intent);
            default: return null;
        }
    }


    /**
     * webview_url holds a Settings key, not a URL: "poiUrl" yields the stored POI link. An
     * unstored key throws IllegalArgumentException, which is not caught here. Malformed parameters
     * return null, including the empty string stored for shortcuts without params.
     */
    private ShortcutAction handleWebViewIntent(Intent intent){
        String serializedParameters = intent.getStringExtra("parameters");
        JSONObject json;

        try{
            json = new JSONObject(serializedParameters);
            String title = json.getString("webview_title");
            String url = settings.getString(json.getString("webview_url"));
            boolean geolocation = json.optBoolean("use_geolocalization", false);
            boolean nobackbutton = json.optBoolean("disable_back", false);
            boolean nozoom = json.optBoolean("disable_zoom", false);
            boolean nokeyboard = json.optBoolean("disable_keyboard", false);
            return new WebViewShortcutAction(title, url, geolocation, nobackbutton, nozoom, nokeyboard);
        }catch(JSONException e){
            return null;
        }
    }
}
