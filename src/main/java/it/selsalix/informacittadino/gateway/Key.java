/*
 * Defines string constants used as keys: the root keys of the app's configuration, the fields
 * inside locales, news categories, contacts, privacy, generic key/value entries and coordinates,
 * and the settings keys that ProfileGateway reads for the social sign-in URLs. Each constant is a
 * plain string compared by value, so two constants holding the same text select the same key.
 */
package it.selsalix.informacittadino.gateway;

public class Key {

    /**
     * Root keys
     */
    public static final String SPLASH_TITLE = "splashTitle";
    public static final String WEBSMS_URL = "websmsUrl";
    public static final String PROFILE_URL = "profileUrl";
    public static final String ALERTS = "alerts";
    public static final String APP_NAME = "appName";
    public static final String PCIVILE = "protezione_civile";
    public static final String OPENING_TIME = "openingTime";
    public static final String CATEGORIES = "categories";
    public static final String LOCALES = "locales";
    public static final String DAYS = "days";
    public static final String COORDINATES = "coordinates";
    /**
     * CONTACTSFORM and CONTACTS below both hold "contacts", so either name reads the same entry.
     */
    public static final String CONTACTSFORM = "contacts";
    public static final String PROTEZIONECIVILE_URL = "protezioneUrl";
    public static final String RECYCLING_URL = "recyclingUrl";
    public static final String POI_URL = "poiUrl";
    public static final String WEBSITE_URL = "websiteUrl";
    public static final String SECTIONS = "sections";
    public static final String REPORTLIST_URL = "reportListUrl";
    public static final String SERVIZICITTADINO_URL = "servicesUrl";
    public static final String TOURISM_URL = "tourismUrl";
    public static final String ARCHIVE_THRESHOLD = "archiveThreshold";

    /**
     * ProfileGateway passes these to settings.getString and then appends a query string starting
     * with "?lang=" plus the locale code, followed by the access token.
     */
    public static final String FB_LOGIN_URL = "facebookSignin";
    public static final String GOOGLE_LOGIN_URL = "googleSignin";

    public static final String SIGNIN = "signin";
    public static final String REGISTRATION = "registration";
    public static final String SIGNOUT = "signout";

    public static final String ARCHIVES = "archives";
    public static final String CALENDAR_URL = "calendarUrl";

    public static final String NEWS = "news";
    public static final String EXTERNAL_LINKS = "externalLinks";
    public static final String CONTACTS = "contacts";
    public static final String SERVICES = "services";

    public static final String REPORT = "report";

    public static final String PRIVACY = "privacy";

    /**
     * Like every constant here, the value differs from the constant's name, so look-ups must use
     * the string "attachmentConfig" and not the name.
     */
    public static final String ATTACHMENT_SETTINGS = "attachmentConfig";

    /**
     * Locales
     */
    public static final String NAME = "name";

    /**
     * News categories
     */
    public static final String TITLE = "title";
    public static final String TEXT = "text";

    /**
     * Contacts
     */
    public static final String PHONE = "phone";
    public static final String EMAIL = "email";
    public static final String URL = "url";
    public static final String ADDRESS = "address";
    public static final String PEC = "pec";

    /**
     * PRIVACY
     */
    public static final String INFO = "info";
    public static final String MESSAGE = "message";


    /**
     * Generic Key/Values
     */
    public static final String VALUE = "value";

    /**
     * Coordinates
     */
    public static final String LATITUDE = "lat";
    /**
     * The same "lat" and "lng" names appear as literals in the coordinates object built by
     * ReportRequestBuilder.
     */
    public static final String LONGITUDE = "lng";

}
