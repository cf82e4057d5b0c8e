/*
 * Publishes the app's dynamic launcher shortcuts from the asset dashboard_shortcuts.json.
 * buildShortcuts runs three stages in order: read the asset, parse its "shortcuts" array into
 * ShortcutConfiguration values, then register ShortcutInfo entries. If reading or parsing fails it
 * logs and stops, so the existing shortcuts stay as they were. Each shortcut opens
 * HomeSliderActivity with an action of the form shortcut_<action>, which are the strings
 * ShortcutActionFactory switches on.
 */
package it.selsalix.informacittadino.shortcut;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.drawable.Icon;
import android.os.Build;
import android.util.Log;

import it.selsalix.informacittadino.activity.home.HomeSliderActivity;
import it.selsalix.informacittadino.config.JsonReader;
import it.selsalix.informacittadino.util.ResourceUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DashboardShortcutBuilder {


    private final Context context;


    public DashboardShortcutBuilder(Context context){
        this.context = context;
    }


    public void buildShortcuts(){
        // ShortcutManager exists only from API 25 (N_MR1), so older devices get no shortcuts and
        // the asset is never read.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.N_MR1) return;

        JSONObject config;
        try{
            config = getConfig();
        }catch(IOException e){
            e.printStackTrace();
            Log.e(TAG, "Could not open dashboard shortcut configuration");
            return;
        }

        List<ShortcutConfiguration> configurations;
        try{
            configurations = parseConfiguration(config);
        }catch(JSONException e){
            e.printStackTrace();
            Log.e(TAG, "Could not parse the dashboard shortcut configuration");
            return;
        }

        makeShortcuts(configurations);
    }



    private JSONObject getConfig() throws IOException {
        InputStream is = context.getAssets().open("dashboard_shortcuts.json");
        return new JsonReader().parse(is);
    }


    /**
     * Every field except params is required, and optString returns an empty string when params is
     * missing. A failure on any entry discards the whole list, so no shortcut is registered.
     */
    private List<ShortcutConfiguration> parseConfiguration(JSONObject json) throws JSONException{
        List<ShortcutConfiguration> configurations = new ArrayList<>();
        JSONArray array = json.getJSONArray("shortcuts");

        for(int i = 0;i<array.length();i++){
            JSONObject object = array.getJSONObject(i);
            String titleShort = object.getString("title_short");
            String titleLong = object.getString("title_long");
            String action = object.getString("action");
            String iconPath = object.getString("icon");
            String params = object.optString("params");
            configurations.add(new ShortcutConfiguration(titleShort, titleLong, action, iconPath, params));
        }
        return configurations;
    }


    /**
     * Each configuration's action is both the shortcut ID and, once prefixed, the intent action.
     * For example, action "news" gives ID "news" and intent action "shortcut_news".
     */
    @TargetApi(Build.VERSION_CODES.N_MR1)
    private void makeShortcuts(List<ShortcutConfiguration> configurations){

        ShortcutManager shortcutManager = context.getSystemService(ShortcutManager.class);
        if(shortcutManager==null){
            Log.d(TAG, "Could not obtain service ShortcutManager");
            return;
        }

        List<ShortcutInfo> shorcutInfoList = new ArrayList<>();
        for(ShortcutConfiguration conf : configurations){
            Intent intent = new Intent(context, HomeSliderActivity.class);

            intent.setAction(String.format("%s_%s", "shortcut", conf.getAction()));
            // The raw params text travels with the intent, and ShortcutActionFactory parses it as
            // JSON for webview shortcuts.
            intent.putExtra("parameters", conf.getParameters());
            // Both titles and the icon are resource names, resolved through ResourceUtil into
            // string and drawable resource IDs when the shortcut is built.
            shorcutInfoList.add(new ShortcutInfo.Builder(context, conf.getAction())
                        .setShortLabel(context.getString(ResourceUtil.getResourceByName(context, conf.getTitleShort(), "string")))
                        .setLongLabel(context.getString(ResourceUtil.getResourceByName(context, conf.getTitleLong(), "string")))
                        .setIcon(Icon.createWithResource(context, ResourceUtil.getResourceByName(context, conf.getIcon(), "drawable")))
                        .setIntent(intent)
                        .build());
        }
        // Reversed so the list handed to setDynamicShortcuts runs from the last configured entry
        // to the first.
        Collections.reverse(shorcutInfoList);
        // setDynamicShortcuts replaces the whole dynamic set, so entries removed from the asset
        // disappear on the next build.
        shortcutManager.setDynamicShortcuts(shorcutInfoList);
   }




    private static final String TAG = DashboardShortcutBuilder.class.getName();
}
