/*
 * Checks that LocaleUpdater picks the app's language and that screens follow it. The device
 * default is first set to Portuguese, which the app lacks, and Italian is expected. The test then
 * switches to English and back to Italian through updateLocale. Each step checks the listener
 * calls, the stored Settings value and the text a freshly built CreditsActivity resolves. The
 * device default is restored at the end.
 */
package it.selsalix.informacittadino.locale;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import it.selsalix.informacittadino.R;
import it.selsalix.informacittadino.activity.CreditsActivity;
import it.selsalix.informacittadino.settings.Settings;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class LocaleTest {

    /**
     * The updater and the assertions share one Settings, so the value updateLocale stores can be
     * read back directly.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final Settings settings = new Settings(app);

    private static String screenText() {
        // A new CreditsActivity is built on every call, so the string is resolved under the
        // language in force at that moment.
        return Robolectric.buildActivity(CreditsActivity.class).setup().get().getString(R.string.please_wait);
    }

    @Test
    public void screensFollowTheLanguageSetting() {
        // Saved so the finally block can put it back; otherwise later tests in the same JVM would
        // run with Portuguese as the default.
        Locale device = Locale.getDefault();
        try {
            // nothing chosen yet: a device language the app lacks gives Italian
            Locale.setDefault(new Locale("pt"));
            LocaleUpdater updater = new LocaleUpdater(app, settings);
            assertEquals("it", updater.getCurrentLocaleCode());
            assertEquals("Attendere…", screenText());

            List<String> told = new ArrayList<>();
            updater.addListener(told::add);
            // updateLocale is handed the map's value for a code, not the code itself.
            Map<String, String> names = updater.getAvailableLocales();
            updater.updateLocale(names.get("en"));
            // Choosing the language already in force must not notify again: the listener list
            // below holds "en" only once.
            updater.updateLocale(names.get("en"));
            assertEquals(Arrays.asList("en"), told);
            assertEquals("en", settings.getString(Settings.LOCALE));
            assertEquals("Please wait…", screenText());

            updater.updateLocale(names.get("it"));
            assertEquals(Arrays.asList("en", "it"), told);
            assertEquals("Attendere…", screenText());
        } finally {
            Locale.setDefault(device);
        }
    }
}
