package it.selsalix.informacittadino;

import android.support.v4.app.JobIntentService;
import android.support.v4.content.LocalBroadcastManager;

import org.robolectric.util.ReflectionHelpers;

import java.util.Map;

/**
 * The app's Application as each test's fresh process sees it: Robolectric keeps the support
 * library's static singletons from one test to the next (the broadcast manager with the receivers
 * of earlier tests' screens, the job enqueuers bound to an earlier Application), so they are
 * cleared before the app starts. Named in robolectric.properties.
 */
public class TestApplication extends InformaCittadinoApplication {
    @Override
    public void onCreate() {
        ReflectionHelpers.setStaticField(LocalBroadcastManager.class, "mInstance", null);
        ((Map<?, ?>) ReflectionHelpers.getStaticField(JobIntentService.class, "sClassWorkEnqueuer")).clear();
        super.onCreate();
    }
}
