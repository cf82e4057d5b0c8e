/*
 * Wraps one private SharedPreferences file, named after the app package plus ".settings", behind
 * typed getters and setters keyed by the string constants declared below. SettingsBuilder fills it
 * from a JSON configuration and ShortcutActionFactory reads URLs from it by key, so the constants
 * are the shared vocabulary between writers and readers. Every setter opens its own editor and
 * calls apply, so later reads see the value at once while the disk write happens in the
 * background. A run of setter calls is therefore not atomic.
 */
package it.selsalix.informacittadino.settings;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class Settings {

    public static final String SESSION_TOKEN = "Session-Token";
    public static final String USERID = "userId";
    public static final String USERNAME = "username";
    /**
     * NAME and CUSTOMER_NAME below both map to the stored key "name", so they read and write the
     * same entry.
     */
    public static final String NAME = "name";
    public static final String ACCESS_TOKEN = "accessToken";

    //Setup Info
    public static final String APP_NAME = "appName";
    public static final String LOCALE = "locale";
    public static final String CUSTOMER_NAME = "name";

    //Contacts
    public static final String PHONE_NUMBER = "phoneNumber";
    public static final String WEBSITE_URL = "websiteUrl";
    public static final String ADDRESS = "address";
    public static final String PRIVACY_TEXT = "privacy";
    public static final String CONTACTS = "contacts";
    public static final String EMAIL = "email";
    public static final String CERTIFIED_MAIL = "certifiedMail";
    public static final String SPLASH_TITLE = "splashTitle";
    public static final String OPENING_TIME = "openingTime";
    public static final String LATITUDE = "latitude";
    public static final String LONGITUDE = "longitude";
    public static final String SECTIONS = "sections";

    //External links
    public static final String POI_URL = "poiUrl";
    public static final String EVENT_CALENDAR_URL = "eventCalendarUrl";
    public static final String GARBAGE_CALENDAR_URL = "garbageCalendarUrl";
    public static final String TOURISM_URL = "tourismUrl";
    public static final String PROTEZIONECIVILE_URL = "protezioneUrl";
    public static final String SERVIZICITTADINO_URL = "servicesUrl";
    public static final String REPORTLIST_URL = "reportListUrl";
    public static final String PROFILE_URL = "profileUrl";
    public static final String WEBSMS_URL = "websmsUrl";

    //Report
    public static final String REPORT_URL = "reportUrl";
    public static final String REPORT_CATEGORIES = "reportCategories";
    public static final String REPORT_ATTACHMENT_SETTINGS = "report_attachment_settings";

    //News
    public static final String NEWS_URL = "newsUrl";
    public static final String NEWS_TYPES_PARAMS = "newsTypesParams";
    public static final String LAST_NOTIFICATION = "lastNotification";
    public static final String NOTIFICATIONS_ENABLED = "notificationsEnabled";
    public static final String BADGE_NUMBER = "badgeNumber";

    //Protezione Civile
    public static final String PCIVILE_DOWNLOADED_VERSION = "pcivile_downloadedVersion";
    public static final String PCIVILE_AREA = "protezioneArea";

    //Archives
    public static final String INFO_JSON = "info_json";
    public static final String INFO_ARCHIVE_VERSION = "info_archive_version";
    public static final String ARCHIVE_THRESHOLD = "archiveThreshold";

    //Web services
    public static final String CONTACTSFORM_URL = "contactsUrl";
    public static final String SUPPORTED_LOCALES = "supported_locales";

    //Session
    public static final String LOGGED_NAME = "logged_name";
    public static final String LOGIN_URL = "loginUrl";
    public static final String FB_LOGIN_URL = "facebookSignin";
    public static final String GOOGLE_LOGIN_URL = "googleSignin";
    public static final String LOGOUT_URL = "logoutUrl";
    public static final String REGISTRATION_URL = "registerUrl";

    private static final String TAG = Settings.class.toString();
    private final SharedPreferences preferences;

    public Settings(Context context) {
        // MODE_PRIVATE limits the file to this app. Every Settings built in the same package
        // resolves to the same file, so separate instances share state.
        preferences = context.getSharedPreferences(context.getPackageName() + ".settings", Context.MODE_PRIVATE);
    }

    /**
     * Strict lookup that throws IllegalArgumentException when the key has never been stored,
     * instead of returning a default. The contains check comes first, so the fallback passed to
     * getString is never the value returned.
     */
    public String getString(String key) {
        if (!preferences.contains(key)) throw new IllegalArgumentException("Field " + key + " not found");
        return preferences.getString(key, key);
    }

    /**
     * Lenient counterpart that returns defValue, which may be null, when the key is absent.
     */
    public String getString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    public int getInt(String key, int defValue) {
        return preferences.getInt(key, defValue);
    }

    /**
     * Read side of setStringSet; SettingsBuilder stores the supported locales through it.
     */
    public Set<String> getStringSet(String key, Set<String> defValue) {
        return preferences.getStringSet(key, defValue);
    }

    /**
     * apply updates the in-memory map immediately, so a getString right after this call sees the
     * new value before the disk write finishes.
     */
    public void setString(String key, String value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(key, value);
        editor.apply();
    }

    public void setBoolean(String key, boolean value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    public void setInt(String key, int value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(key, value);
        editor.apply();
    }

    public void setStringSet(String key, Set<String> value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putStringSet(key, value);
        editor.apply();
    }

    public boolean getBoolean(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }

    public boolean hasKey(String key) {
        return preferences.contains(key);
    }

    public Map<String, ?> getAll() {
        return preferences.getAll();
    }

    public float getFloat(String key, float defValue){
        return preferences.getFloat(key, defValue);
    }

    public void setFloat(String key, float value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putFloat(key, value);
        editor.apply();
    }


    /**
     * Applies on its own like the setters, so a removal is not grouped with any neighbouring
     * write.
     */
    public void remove(String key) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.remove(key);
        editor.apply();
    }


    /**
     * The contains check avoids opening an editor when there is nothing to remove. SettingsBuilder
     * uses this to clear optional fields that a new configuration leaves out.
     */
    public void removeIfExists(String key) {
        if (hasKey(key)) remove(key);
    }

    /**
     * Copies jsonKey from object into the preference named key only when present. When it is
     * absent, any stored value is left untouched rather than removed. The two names can differ:
     * for example, JSON "calendarUrl" is stored under eventCalendarUrl.
     */
    public void setStringIfExistsKey(JSONObject object, String key, String jsonKey) throws JSONException {
        if(object.has(jsonKey)) setString(key, object.getString(jsonKey));
    }

}
