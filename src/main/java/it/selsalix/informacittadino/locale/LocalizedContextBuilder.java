package it.selsalix.informacittadino.locale;

import android.content.Context;
import android.content.res.Configuration;

import java.util.Arrays;
import java.util.Locale;

/**
 * Wraps a base context so that its resources use the language stored under the "locale" setting.
 * It runs before injection, so it reads the settings file directly, with the same rule as
 * LocaleUpdater.getCurrentLocaleCode.
 */
public class LocalizedContextBuilder {

    public static Context build(Context base) {
        String code = base.getSharedPreferences(base.getPackageName() + ".settings", Context.MODE_PRIVATE)
                .getString("locale", Locale.getDefault().getLanguage());
        if (!Arrays.asList(LocaleUpdater.SUPPORTED_LOCALES).contains(code)) {
            code = LocaleUpdater.DEFAULT_LOCALE;
        }

        Configuration configuration = new Configuration(base.getResources().getConfiguration());
        configuration.setLocale(new Locale(code));
        return base.createConfigurationContext(configuration);
    }
}
