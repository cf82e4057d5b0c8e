package it.selsalix.informacittadino;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.net.Socket;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import it.selsalix.informacittadino.activity.SplashActivity;
import it.selsalix.informacittadino.activity.home.HomeSliderActivity;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Starts the stub server once per test run, and runs the app's start the way Android would. */
public final class TestSupport {

    public static final int PORT = 8765;
    /** Where the server keeps what it receives (a server already running may name its own). */
    public static final File SERVER_DIR = new File(System.getProperty("stub.server.dir", "target/stub-server"));
    private static Process server;

    private TestSupport() {
    }

    public static synchronized void startServer() {
        if (isListening()) return;
        try {
            ProcessBuilder pb = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
                    "stubs/server/StubServer.java", String.valueOf(PORT), SERVER_DIR.getPath());
            pb.redirectErrorStream(true).redirectOutput(new File("target/stub-server.log"));
            server = pb.start();
            Runtime.getRuntime().addShutdownHook(new Thread(() -> server.destroy()));
            long end = System.currentTimeMillis() + 60000;
            while (!isListening()) {
                if (System.currentTimeMillis() > end || !server.isAlive()) fail("stub server did not start");
                Thread.sleep(100);
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private static boolean isListening() {
        try (Socket s = new Socket("127.0.0.1", PORT)) {
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** Runs the main looper until the condition holds (HTTP replies arrive from other threads). */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) fail("condition not met in time");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** The launcher activity from the manifest, its splash run to the end and its result handed back. */
    public static ActivityController<HomeSliderActivity> startApp() {
        return startApp(RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName()));
    }

    /** The same start from another intent that opens Home (a notification's, a shortcut's). */
    public static ActivityController<HomeSliderActivity> startApp(Intent launch) {
        startServer();
        ActivityController<HomeSliderActivity> home =
                Robolectric.buildActivity(HomeSliderActivity.class, launch).setup();
        ShadowActivity.IntentForResult splashRequest = shadowOf(home.get()).getNextStartedActivityForResult();
        shadowOf(home.get()).getNextStartedActivity();
        home.pause();
        final SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, splashRequest.intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        waitFor(splash::isFinishing);
        shadowOf(home.get()).receiveResult(splashRequest.intent, shadowOf(splash).getResultCode(),
                shadowOf(splash).getResultIntent());
        home.resume();
        shadowOf(Looper.getMainLooper()).idle();
        return home;
    }

    /** Another intent to the running home, handed on as Android does to a singleTask activity. */
    public static void bringToFront(ActivityController<HomeSliderActivity> home, Intent intent) {
        home.pause().newIntent(intent).resume();
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static Intent nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }
}
