/*
 * Robolectric checks of shared rules. Notifications are delivered later on the main looper and
 * only to observers still registered. A downloaded archive unzips with its folders. Malformed JSON
 * and bad dates give the outcomes callers rely on.
 */
package it.selsalix.informacittadino;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import it.selsalix.informacittadino.config.JsonReader;
import it.selsalix.informacittadino.task.DownloadFileAsyncTask;
import it.selsalix.informacittadino.util.DateUtil;
import it.selsalix.informacittadino.util.DecompressUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CoreRulesTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void notificationsReachObserversAfterThePosterReturns() {
        List<String> got = new ArrayList<>();
        BroadcastReceiver login = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                got.add(intent.getAction() + " " + intent.getStringExtra("isSuccess"));
            }
        };
        BroadcastReceiver logout = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                got.add(intent.getAction());
            }
        };
        NotificationCenter.addObserver(app, NotificationType.LoginResponse, login);
        NotificationCenter.addObserver(app, NotificationType.LogoutResponse, logout);
        // Removing the logout observer before posting means its notification must not show up in
        // got.
        NotificationCenter.removeObserver(app, logout);
        HashMap<String, String> params = new HashMap<>();
        params.put("isSuccess", "true");
        NotificationCenter.postNotification(app, NotificationType.LoginResponse, params);
        NotificationCenter.postNotification(app, NotificationType.LogoutResponse, null);
        // Posting only queues delivery, so nothing has arrived yet.
        assertTrue(got.isEmpty());
        // Idling the main looper runs the queued deliveries.
        shadowOf(Looper.getMainLooper()).idle();
        // The entry is the action, equal to the type's name, then the isSuccess extra copied from
        // params.
        assertEquals("[LoginResponse true]", got.toString());
    }

    @Test
    public void archiveIsDownloadedOnTheMainThreadAndUnzippedWithItsFolders() throws Exception {
        TestSupport.startServer();
        String dir = app.getCacheDir() + "/pcivile";
        List<File> done = new ArrayList<>();
        // The callback asserts it runs on the main thread and records the saved file.
        new DownloadFileAsyncTask(dir + ".zip", file -> {
            assertTrue(Looper.myLooper() == Looper.getMainLooper());
            done.add(file);
        }).execute(app.getString(R.string.base_url) + "/archives/pcivile.zip");
        // waitFor idles the main looper, which is where the callback is delivered.
        TestSupport.waitFor(() -> !done.isEmpty());
        // The archive unzips beside itself, into a folder with the same name minus .zip.
        new DecompressUtil(new FileInputStream(done.get(0)), dir).unzip();
        assertTrue(new File(dir, "index.json").isFile());
        assertTrue(new File(dir, "categories/incendi").isDirectory());
        // A directory entry and a nested file with content both come through.
        assertTrue(new File(dir, "categories/idrogeologico/icon.png").length() > 0);
    }

    @Test
    public void badInputGivesTheResultsCallersHandle() {
        try {
            // Malformed JSON must surface as IOException, not as a runtime error.
            new JsonReader().parse(new ByteArrayInputStream("{broken".getBytes()));
            fail();
        } catch (IOException expected) {
        }
        // A two-digit year in the input pattern comes back as four digits in the output pattern.
        assertEquals("05/03/2024 10:30", DateUtil.formatDate(DateUtil.parseDate("24-03-05 10:30", "yy-MM-dd HH:mm"), "dd/MM/yyyy HH:mm"));
        // An unparsable value gives null, which formatDate turns into an empty string.
        assertEquals("", DateUtil.formatDate(DateUtil.parseDate("tomorrow", "yy-MM-dd HH:mm"), "dd/MM/yyyy"));
    }
}
