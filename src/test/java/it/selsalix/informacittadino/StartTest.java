/*
 * Starts the app as the launcher would, then checks that settings and stored news exist. It checks
 * that each dashboard button shows the title named in config.json. Last, it saves a screenshot
 * once the remote settings refresh has arrived.
 */
package it.selsalix.informacittadino;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import it.selsalix.informacittadino.activity.home.HomeSliderActivity;
import it.selsalix.informacittadino.config.JsonReader;
import it.selsalix.informacittadino.entity.Database;
import it.selsalix.informacittadino.settings.Settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** The start job; it is also what the README's start command runs, so it prints what the dashboard shows. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class StartTest {

    @Test
    public void startShowsTheDashboardWithSettingsAndNews() throws Exception {
        // startApp runs the splash to its end and hands its result to home before returning.
        HomeSliderActivity home = TestSupport.startApp().get();
        Settings settings = new Settings(home);
        assertEquals("Comune di Oliena", settings.getString("name", null));
        assertFalse(new Database(home).findAllByType("news").isEmpty());

        InputStream config = home.getAssets().open("config.json");
        // The config's dashboard array is in button order.
        JSONArray dashboard = new JsonReader().parse(config).getJSONArray("dashboard");
        System.out.println("Dashboard of " + ((TextView) home.findViewById(R.id.customer_slide_name)).getText() + ":");
        for (int i = 0; i < dashboard.length(); i++) {
            // Button ids are numbered from 1, while the array index starts at 0.
            View button = home.findViewById(home.getResources().getIdentifier("dashboard_btn" + (i + 1), "id", home.getPackageName()));
            String text = ((TextView) button.findViewById(R.id.text)).getText().toString();
            // Each dashboard title in config.json is a string resource name, resolved here to the
            // text the button should show.
            String expected = home.getString(home.getResources().getIdentifier(
                    dashboard.getJSONObject(i).getString("title"), "string", home.getPackageName()));
            assertEquals(expected, text);
            System.out.println("  [" + text + "]");
        }

        // then the remote settings refresh lands
        TestSupport.waitFor(() -> "Benvenuti a Oliena".equals(settings.getString("splashTitle", null)));
        screenshot(home.getWindow().getDecorView().getRootView());
    }

    /**
     * Best effort: any failure, such as a view not laid out yet or drawing being unavailable, is
     * printed and never fails the test.
     */
    private static void screenshot(View root) {
        try {
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            // Written relative to the working directory, under target.
            File file = new File("target/start-screenshot.png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screenshot: " + file.getAbsolutePath());
        } catch (Throwable e) {
            System.out.println("No screenshot here: " + e);
        }
    }
}
