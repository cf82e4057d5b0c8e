/*
 * Shared keys and result codes used by the rest of the app; only RECEIVER, RESULT_DATA_KEY and
 * LOCATION_DATA_EXTRA carry the package-name prefix, so those three cannot clash with keys from
 * other packages.
 */
package it.selsalix.informacittadino;

public class Constants {
    public static final String PACKAGE_NAME = "it.selsalix.informacittadino";

    public static final String RECEIVER = PACKAGE_NAME + ".RECEIVER";
    public static final String RESULT_DATA_KEY = PACKAGE_NAME + ".RESULT_DATA_KEY";

    /**
     * Success and failure use distinct values, 0 and 1, so a receiver can branch on the code
     * alone.
     */
    public static final int SUCCESS_RESULT = 0;
    public static final int FAILURE_RESULT = 1;


    public static final String LOCATION_DATA_EXTRA = PACKAGE_NAME + ".LOCATION_DATA_EXTRA";

    /**
     * Plain keys without the package prefix.
     */
    public static final String TITLE = "title";
    public static final String URL = "url";
    public static final String NEWS_TYPE = "news_type";
    public static final String NEWS_ID = "news_id";
    public static final String POSITION = "position";


    public static final String DISABLE_KEYBOARD = "disableKeyboard";
    public static final String DISABLE_BACK = "disableBack";
    public static final String DISABLE_ZOOM = "disableZoom";
    public static final String PARAMS = "params";
}
