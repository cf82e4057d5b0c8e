/*
 * Keeps the app's chosen language code in Settings under the key locale and tells registered
 * listeners when it changes. Display names come from string resources named locale_ plus the code,
 * for the codes in the supported_locales setting with the built-in list as its default;
 * updateLocale maps a display name back to its code through the same map, and getCurrentLocaleCode
 * falls back to Italian for any stored or system code outside the built-in list.
 */
package it.selsalix.informacittadino.locale;

import android.content.Context;
import android.util.Log;

import it.selsalix.informacittadino.settings.Settings;
import it.selsalix.informacittadino.util.ResourceUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class LocaleUpdater {

    private static final String TAG = LocaleUpdater.class.toString();

    public static final String ITALIAN = "it";
    public static final String FRENCH = "fr";
    public static final String ENGLISH = "en";
    public static final String SPANISH = "es";
    public static final String GERMAN = "de";
    public static final String RUSSIAN = "ru";
    public static final String DEFAULT_LOCALE = ITALIAN;
    public static final String[] SUPPORTED_LOCALES = { ITALIAN, ENGLISH, FRENCH, SPANISH, GERMAN, RUSSIAN };

    private Context context;
    private Settings settings;
    private List<OnLocaleListener> listeners;
    private Set<String> defaultLocales;

    public LocaleUpdater(Context context, Settings settings) {
        this.listeners = new ArrayList<>();
        this.context = context;
        this.settings = settings;
        this.defaultLocales = new LinkedHashSet<>(Arrays.asList(SUPPORTED_LOCALES));
    }

    public void addListener(OnLocaleListener listener) {
        listeners.add(listener);
    }

    public void removeListener(OnLocaleListener listener) {
        listeners.remove(listener);
    }

    /**
     * Takes a display name, not a code: an unknown name maps to the default code, and listeners
     * fire only when the resulting code differs from the current one.
     */
    public void updateLocale(String newLocale) {
        newLocale = getLocaleCodeFromName(newLocale);
        if (!newLocale.equals(getCurrentLocaleCode())) {
            Log.d(TAG,"Changing locale to " + newLocale);
            settings.setString("locale", newLocale);
            notifyNewLocale(newLocale);
        }
    }

    public String getCurrentLocaleCode() {
        // Example: with nothing stored and a system language of pt, pt is not in the built-in
        // list, so Italian is returned.
        String locale = settings.getString("locale", Locale.getDefault().getLanguage());
        return defaultLocales.contains(locale) ? locale : DEFAULT_LOCALE;
    }

    public Map<String,String> getAvailableLocales() {
        return createLocalesMap();
    }

    private String getLocaleCodeFromName(String name) {
        for (Map.Entry<String,String> entry : createLocalesMap().entrySet()) {
            if (name.equals(entry.getValue())) {
                return entry.getKey();
            }
        }
        return DEFAULT_LOCALE;
    }

    private void notifyNewLocale(String locale) {
        for (OnLocaleListener listener : listeners) {
            listener.onLocaleChanged(locale);
        }
    }

    private Map<String,String> createLocalesMap() {
        // The stored set may hold codes outside SUPPORTED_LOCALES; they get display names here,
        // but getCurrentLocaleCode still reports Italian for them.
        Set<String> locales = settings.getStringSet("supported_locales", defaultLocales);
        Map<String,String> result =  new LinkedHashMap<>();
        for (String key : locales) {
            result.put(key,ResourceUtil.getString(context,"locale_" + key));
        }
        return result;
    }
}
