/*
 * Copies a configuration JSON object into Settings, one section per private step, in the order set
 * by build. The top-level object supplies app, customer, external-link and archive data, and its
 * required "services" child supplies report, link, locale, alert and protezione_civile data.
 * Fields read with getString, getJSONObject or getInt are required and throw JSONException when
 * missing, while has-guarded fields are optional. Each setter applies on its own, so a failure
 * partway through leaves the values written by earlier steps in place.
 */
package it.selsalix.informacittadino.settings;

import android.content.Context;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SettingsBuilder {

    private static final String TAG = Settings.class.toString();

    private final Settings settings;
    private final Context context;

    public SettingsBuilder(Settings settings, Context context) {
        this.settings = settings;
        this.context = context;
    }

    /**
     * Order only matters on failure. setupAppInfo, setupCustomerInfo and setupExternalLinks run
     * before the "services" lookup, so a missing services object throws after their values are
     * already stored. Because setupReports runs before setupLinks, a missing "report" object stops
     * the news URL from being written.
     */
    public void build(JSONObject object) throws JSONException{
        setupAppInfo(object);
        setupCustomerInfo(object);
        setupExternalLinks(object);
        JSONObject servicesObject = object.getJSONObject("services");
        setupReports(servicesObject);
        setupLinks(servicesObject);
        setupSettings(object, servicesObject);
    }


    private void setupAppInfo(JSONObject object) throws JSONException {
        //Gen Info
        settings.setString(Settings.APP_NAME, object.getString("appName"));
        settings.setString(Settings.CUSTOMER_NAME, object.getString("name"));
        // Nested objects are stored as JSON text, so readers must parse them again. contacts uses
        // get().toString() and accepts any JSON type, whereas privacy must be an object.
        settings.setString(Settings.PRIVACY_TEXT, object.getJSONObject("privacy").toString());
        settings.setString(Settings.CONTACTS, object.get("contacts").toString());


    }


    /**
     * websiteUrl and splashTitle are required. Each optional field either overwrites its key or
     * removes it, so a field dropped from a newer configuration does not survive from an older
     * one.
     */
    private void setupCustomerInfo(JSONObject object) throws JSONException{
        JSONObject info = object.getJSONObject("info");
        settings.setString(Settings.WEBSITE_URL, info.getString("websiteUrl"));

        // get().toString() accepts a number as well as a string: phone 12345 is stored as "12345".
        if(info.has("phone")) settings.setString(Settings.PHONE_NUMBER, info.get("phone").toString());
        else settings.removeIfExists(Settings.PHONE_NUMBER);

        if(info.has("email")) settings.setString(Settings.EMAIL, info.get("email").toString());
        else settings.removeIfExists(Settings.EMAIL);

        if(info.has("pec")) settings.setString(Settings.CERTIFIED_MAIL, info.get("pec").toString());
        else settings.removeIfExists(Settings.CERTIFIED_MAIL);

        if(info.has("address")) settings.setString(Settings.ADDRESS, info.getString("address"));
        else settings.removeIfExists(Settings.ADDRESS);

        settings.setString(Settings.SPLASH_TITLE, info.getString("splashTitle"));
        if(info.has("openingTime")) settings.setString(Settings.OPENING_TIME, info.get("openingTime").toString());
        else settings.removeIfExists(Settings.OPENING_TIME);

        // Unlike the fields above, sections is not removed when absent, so an older value
        // persists.
        settings.setStringIfExistsKey(info, Settings.SECTIONS, "sections");
        // Latitude and longitude are stored or cleared together. Once coordinates exists, both lat
        // and lng are required, and each is stored as text rather than as a float.
        if(info.has("coordinates")){
            JSONObject coordinates = info.getJSONObject("coordinates");
            settings.setString(Settings.LATITUDE, coordinates.getString("lat"));
            settings.setString(Settings.LONGITUDE, coordinates.getString("lng"));
        }else{
            settings.removeIfExists(Settings.LATITUDE);
            settings.removeIfExists(Settings.LONGITUDE);
        }
    }



    /**
     * Every link is optional and keeps any earlier stored value when missing. Several JSON names
     * differ from the preference names: for example, "recyclingUrl" lands in garbageCalendarUrl.
     */
    private void setupExternalLinks(JSONObject object) throws JSONException{
        JSONObject externalLinks = object.getJSONObject("externalLinks");
        settings.setStringIfExistsKey(externalLinks, Settings.POI_URL, "poiUrl");
        settings.setStringIfExistsKey(externalLinks, Settings.EVENT_CALENDAR_URL, "calendarUrl");
        settings.setStringIfExistsKey(externalLinks, Settings.GARBAGE_CALENDAR_URL, "recyclingUrl");
        settings.setStringIfExistsKey(externalLinks, Settings.PROTEZIONECIVILE_URL, "protezioneUrl");
        settings.setStringIfExistsKey(externalLinks, Settings.SERVIZICITTADINO_URL, "servicesUrl");
        settings.setStringIfExistsKey(externalLinks, Settings.REPORTLIST_URL, "reportListUrl");
        settings.setStringIfExistsKey(externalLinks, Settings.TOURISM_URL, "tourismUrl");
        settings.setStringIfExistsKey(externalLinks, Settings.PROFILE_URL, "profileUrl");
        settings.setStringIfExistsKey(externalLinks, Settings.WEBSMS_URL, "websmsUrl");
    }



    /**
     * Receives the services object. news.url is required. Every other entry is an optional object
     * whose url string is copied to its preference key, and absent entries are not cleared.
     */
    private void setupLinks(JSONObject object) throws JSONException{

        JSONObject news = object.getJSONObject("news");
        String newsUrl = news.getString("url");
        settings.setString(Settings.NEWS_URL, newsUrl);

        if(object.has("contacts")){
            JSONObject contacts = object.getJSONObject("contacts");
            String contactsUrl = contacts.getString("url");
            settings.setString(Settings.CONTACTSFORM_URL, contactsUrl);
        }

        if(object.has("signin")){
            JSONObject signin = object.getJSONObject("signin");
            String loginUrl = signin.getString("url");
            settings.setString(Settings.LOGIN_URL, loginUrl);
        }

        if(object.has("signout")){
            JSONObject signout = object.getJSONObject("signout");
            String logoutUrl = signout.getString("url");
            settings.setString(Settings.LOGOUT_URL, logoutUrl);
        }



        if(object.has("registration")){
            JSONObject register = object.getJSONObject("registration");
            String registerUrl = register.getString("url");
            settings.setString(Settings.REGISTRATION_URL, registerUrl);
        }

        if(object.has("facebookSignin")){
            JSONObject facebookSignin = object.getJSONObject("facebookSignin");
            String facebookUrl = facebookSignin.getString("url");
            settings.setString(Settings.FB_LOGIN_URL, facebookUrl);
        }

        if(object.has("googleSignin")){
            JSONObject googleSignin = object.getJSONObject("googleSignin");
            String googleUrl = googleSignin.getString("url");
            settings.setString(Settings.GOOGLE_LOGIN_URL, googleUrl);
        }
    }



    /**
     * report, its url and its categories are required. categories is stored as raw JSON text, so
     * it may be an array or an object.
     */
    private void setupReports(JSONObject object) throws JSONException{
        JSONObject report = object.getJSONObject("report");
        String reportUrl = report.getString("url");
        settings.setString(Settings.REPORT_URL, reportUrl);

        String categories = report.get("categories").toString();
        settings.setString(Settings.REPORT_CATEGORIES, categories);

        if(report.has("attachmentConfig")){
            settings.setString(Settings.REPORT_ATTACHMENT_SETTINGS, report.getJSONObject("attachmentConfig").toString());
        }

    }

    /**
     * Takes both objects because archives sits at the top level, while locales, protezione_civile
     * and alerts sit under services.
     */
    private void setupSettings(JSONObject object, JSONObject servicesObject) throws JSONException{
        if(servicesObject.has("locales")){
            JSONArray array = servicesObject.getJSONArray("locales");
            // A fresh HashSet drops duplicate locale codes: ["it","en","it"] is stored as two
            // entries.
            Set<String> locales = new HashSet<>();
            for(int i = 0;i<array.length();i++){
                locales.add(array.getString(i));
            }
            settings.setStringSet(Settings.SUPPORTED_LOCALES, locales);
        }

        if(servicesObject.has("protezione_civile")){
            JSONObject protezioneCivile = servicesObject.getJSONObject("protezione_civile");
            settings.setString(Settings.PCIVILE_AREA, protezioneCivile.toString());
        }

        if(servicesObject.has("alerts")){
            JSONObject alerts = servicesObject.getJSONObject("alerts");
            // getInt throws when alerts lacks archiveThreshold, so an alerts object must carry it.
            int archiveThreshold = alerts.getInt("archiveThreshold");
            settings.setInt(Settings.ARCHIVE_THRESHOLD, archiveThreshold);
        }

        if(object.has("archives")){
            JSONObject archives = object.getJSONObject("archives");
            if(archives.has("info")){
                JSONObject info = archives.getJSONObject("info");
                settings.setString(Settings.INFO_JSON, info.toString());
            }
        }
    }


}
