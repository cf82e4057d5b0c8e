/*
 * Shows a launch screen with the app version, then after a fixed delay may start push registration
 * and asks the settings gateway for the local app settings. From there control runs through
 * callbacks. onFetchedAppSettings shows the splash title and requests all news, then
 * onFetchedNewsSuccess or onError ends the activity. The outcome is reported through the activity
 * result: RESULT_OK for a successful fetch or most errors, RESULT_CANCELED for a parse error or an
 * unsupported device. A successful fetch also schedules a recurring background news job.
 */
package it.selsalix.informacittadino.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.TextView;
import android.widget.Toast;

import com.firebase.jobdispatcher.FirebaseJobDispatcher;
import com.firebase.jobdispatcher.GooglePlayDriver;
import com.firebase.jobdispatcher.Job;
import com.firebase.jobdispatcher.Lifetime;
import com.firebase.jobdispatcher.RetryStrategy;
import com.firebase.jobdispatcher.Trigger;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import it.selsalix.informacittadino.BuildConfig;
import it.selsalix.informacittadino.R;
import it.selsalix.informacittadino.activity.home.HomeSliderActivity;
import it.selsalix.informacittadino.entity.News;
import it.selsalix.informacittadino.gateway.NewsGateway;
import it.selsalix.informacittadino.gateway.OnAppSettingsListener;
import it.selsalix.informacittadino.gateway.OnFetchedNewsListener;
import it.selsalix.informacittadino.gateway.SettingsGateway;
import it.selsalix.informacittadino.notification.NotificationChannelBuilder;
import it.selsalix.informacittadino.notification.RegistrationIntentService;
import it.selsalix.informacittadino.service.FetchNewsJobService;

import java.util.List;
import java.util.Map;

import javax.inject.Inject;

public class SplashActivity extends BaseActivity implements OnFetchedNewsListener, OnAppSettingsListener {

    private static final String TAG = SplashActivity.class.toString();

    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
    /**
     * Delay in milliseconds, as postDelayed takes it: 1500 ms, a second and a half before the
     * start-up work runs.
     */
    private static final int SPLASH_DISPLAY_LENGTH = 1500;

    /**
     * Lets the anonymous Runnable pass the activity as listener, because this inside the Runnable
     * would refer to the Runnable.
     */
    private final SplashActivity self = this;
    /**
     * The no-argument Handler posts to the thread that constructs the activity; onDestroy clears
     * its queue.
     */
    private final Handler handler = new Handler();

    @Inject
    NewsGateway newsGateway;

    @Inject
    SettingsGateway settingsGateway;

    @Override
    protected void setupView(Bundle savedInstanceState) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        NotificationChannelBuilder.buildDefaultChannel(this);

        setContentView(R.layout.activity_splash);

        TextView versionLabel = findViewById(R.id.version);
        versionLabel.setText(BuildConfig.VERSION_NAME);

        handler.postDelayed(new Runnable() {
            public void run() {
                // Registration starts only when Play services is available. Settings are fetched
                // either way, even after isPlayServiceEnabled has shown a dialog or finished the
                // activity.
                if (isPlayServiceEnabled()) {
                    Intent intent = new Intent(SplashActivity.this, RegistrationIntentService.class);
                    startService(intent);
                }

                settingsGateway.fetchLocalAppSettings(self);
            }
        }, SPLASH_DISPLAY_LENGTH);
    }

    private void sendDummyNotification(final String newsType, final String newsId) {
        Log.d(TAG, "Sending push: " + newsType + " " + newsId);

        Intent intent = new Intent(this, HomeSliderActivity.class);
        intent.putExtra("news_type", newsType);
        intent.putExtra("news_id", newsId);
    }

    /**
     * Finishes with RESULT_OK and then schedules the background job; finish() does not stop this
     * method, so scheduling still runs.
     */
    @Override
    public void onFetchedNewsSuccess(List<News> news) {
        Log.d(TAG, "Fetched " + news.size() + " news");

        showDashboard();
        startFetchNewsJob();
    }

    @Override
    public void onFetchedAppSettings() {
        // Logs every stored setting at debug level, then reads the title from the splashTitle key,
        // which falls back to an empty string.
        Map<String, ?> prefs = settings.getAll();
        for (Map.Entry<String, ?> p : prefs.entrySet()) {
            Log.d(TAG, p.getKey() + ": " + p.getValue().toString());
        }

        TextView customerNameView = findViewById(R.id.customer_name);
        customerNameView.setText(settings.getString("splashTitle", ""));

        newsGateway.fetchAllNews(this);
    }

    @Override
    public void onError(int code) {
        Log.d(TAG, "Error: " + code);

        // Only PARSE_ERROR ends with RESULT_CANCELED, after a toast; its early return skips the
        // showDashboard call below.
        switch (code) {
            // Parse error
            case NewsGateway.PARSE_ERROR:
                Toast.makeText(this, getString(R.string.parse_error), Toast.LENGTH_SHORT).show();
                showError();
                return;
        }

        // The dashboard is shown for every other error
        showDashboard();
    }

    @Override
    protected void onDestroy() {
        // A splash left before the delay ends runs nothing more.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning false without calling super keeps the default back handling from starting, so
        // back does not close the splash.
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            return false;
        }

        return super.onKeyDown(keyCode, event);
    }

    private void showError() {
        setResult(RESULT_CANCELED);
        finish();
    }

    /**
     * Returns true only when Play services reports SUCCESS. A user-resolvable problem shows the
     * library's error dialog with request code 9000 and returns false. Any other problem is
     * logged, finishes the activity with RESULT_CANCELED and returns false.
     */
    private boolean isPlayServiceEnabled() {
        GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
        int resultCode = apiAvailability.isGooglePlayServicesAvailable(this);
        if (resultCode != ConnectionResult.SUCCESS) {
            if (apiAvailability.isUserResolvableError(resultCode)) {
                apiAvailability.getErrorDialog(this, resultCode, PLAY_SERVICES_RESOLUTION_REQUEST).show();
            } else {
                Log.i(TAG, "This device is not supported.");
                showError();
            }
            return false;
        }
        return true;
    }

    private void showDashboard() {
        setResult(RESULT_OK);
        finish();
    }

    private void startFetchNewsJob() {
        FirebaseJobDispatcher dispatcher = new FirebaseJobDispatcher(new GooglePlayDriver(this));
        // Recurring job tagged fetch-news that runs FetchNewsJobService in a window of 300 to 600
        // seconds (5 to 10 minutes) and is kept across reboots. Because replace is set, each
        // successful fetch replaces the job already scheduled under this tag instead of adding
        // another.
        Job myJob = dispatcher.newJobBuilder()
            .setService(FetchNewsJobService.class) // the JobService that will be called
            .setTag("fetch-news")        // uniquely identifies the job
            .setLifetime(Lifetime.FOREVER)
            .setReplaceCurrent(true)
            .setRecurring(true)
            .setTrigger(Trigger.executionWindow(5 * 60, 10 * 60))
            .setRetryStrategy(RetryStrategy.DEFAULT_LINEAR)
            .build();

        // mustSchedule throws if the dispatcher cannot schedule the job, rather than returning a
        // status code.
        dispatcher.mustSchedule(myJob);
    }
}
