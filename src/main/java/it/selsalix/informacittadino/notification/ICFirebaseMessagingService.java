/*
 * Handles data messages and token refreshes from Firebase Cloud Messaging. Each data message
 * increments the badge count. A silent message then triggers a synchronous re-fetch of all news;
 * any other message posts a notification that opens the home screen with the message's news type
 * and id. A refreshed token subscribes the device to the shared "-all" topic and starts an
 * asynchronous task that registers the token with the push-notifier gateway, which reports back
 * through this class's listener callbacks. All five dependencies are field-injected in onCreate,
 * so they stay null until that has run.
 */
package it.selsalix.informacittadino.notification;

import android.content.Intent;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import it.selsalix.informacittadino.InformaCittadinoApplication;
import it.selsalix.informacittadino.activity.home.HomeSliderActivity;
import it.selsalix.informacittadino.badge.BadgeLoader;
import it.selsalix.informacittadino.entity.News;
import it.selsalix.informacittadino.gateway.NewsGateway;
import it.selsalix.informacittadino.gateway.OnFetchedNewsListener;
import it.selsalix.informacittadino.gateway.OnTokenRegisteredListener;
import it.selsalix.informacittadino.gateway.PushNotifierGateway;
import it.selsalix.informacittadino.settings.Settings;
import it.selsalix.informacittadino.task.RegisterTokenAsyncTask;

import java.util.List;
import java.util.Map;

import javax.inject.Inject;

public class ICFirebaseMessagingService extends FirebaseMessagingService implements OnFetchedNewsListener, OnTokenRegisteredListener {

    public static final String TAG = ICFirebaseMessagingService.class.toString();

    @Inject
    NotificationBuilder builder;
    @Inject
    Settings settings;
    @Inject
    NewsGateway newsGateway;
    @Inject
    BadgeLoader badgeLoader;
    @Inject
    PushNotifierGateway notifierGateway;

    private RegisterTokenAsyncTask registerTokenTask;

    @Override
    public void onCreate() {
        // Injection has to happen here, before any message or token callback, because every
        // handler relies on the injected fields.
        super.onCreate();
        ((InformaCittadinoApplication) getApplication()).inject(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only the most recent registration task is tracked, since each token refresh overwrites
        // the field. Cancelling it stops a pending registration from reporting back to a destroyed
        // service.
        if (registerTokenTask != null) {
            registerTokenTask.cancel(true);
        }
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);

        Log.d(TAG, "From: " + remoteMessage.getFrom());

        Map<String, String> data = remoteMessage.getData();
        // Messages with an empty data map are dropped, because only the data payload drives what
        // happens.
        if (remoteMessage.getData().size() > 0) {
            handleMessage(remoteMessage, data);
        }
    }

    private void handleMessage(RemoteMessage remoteMessage, Map<String, String> data) {

        Log.d(TAG, "Message data payload: " + remoteMessage.getData());

        String title = data.get("title");
        String body = data.get("message");

        // Both level and silent default to 0 when their key is absent. A present but non-numeric
        // value makes Integer.parseInt throw NumberFormatException, and nothing in this method
        // catches it.
        int level = 0;
        if (data.containsKey("level")) {
            level = Integer.parseInt(data.get("level"));
        }

        String type = News.getTypeFromString(remoteMessage.getData().get("type"));
        String newsId = data.get("id");

        int silent = 0;
        if (data.containsKey("silent")) {
            silent = Integer.parseInt(data.get("silent"));
        }

        Intent intent = new Intent(this, HomeSliderActivity.class);
        intent.putExtra("news_type", type);
        intent.putExtra("news_id", newsId);

        // The badge grows for every data message: silent ones, shown ones, and ones dropped
        // because notifications are disabled.
        badgeLoader.increment();

        // Any non-zero silent value, for example "1", skips the notification and refreshes news
        // instead. This service is passed as the listener, but its fetch callbacks do nothing.
        if (silent != 0) {

            Log.d(TAG, "Silent notification received");
            newsGateway.fetchAllNewsSynch(this);

        } else if (settings.getBoolean("notificationsEnabled", true)
                || "alert".equals(type)) {

            // Alerts are shown even when notifications are disabled
            Log.d(TAG, "Notification received");
            // The intent carries the news_type and news_id extras that the home screen receives
            // when the notification is tapped.
            builder.sendNotification(title, body, type, level, intent);
        }
    }

    @Override
    public void onNewToken(String refreshedToken) {
        super.onNewToken(refreshedToken);

        Log.d(TAG, "Refreshed token: " + refreshedToken);
        sendRegistrationToServer(refreshedToken);
    }

    private void sendRegistrationToServer(final String refreshedToken) {

        // An IllegalStateException from the topic subscription is only logged, so token
        // registration below still goes ahead.
        try {
            FirebaseHelper.subscribeToAllTopic(this, TAG);

        } catch (IllegalStateException e) {
            Log.e(TAG, "Could not subscribe to notifications:" + e.getMessage());
        }

        // The task reports the outcome to onTokenRegistered or onFailedToRegisterToken on this
        // service.
        registerTokenTask = new RegisterTokenAsyncTask(notifierGateway, refreshedToken, this);
        registerTokenTask.execute();
    }

    @Override
    public void onFetchedNewsSuccess(List<News> news) {
    }

    @Override
    public void onError(int messageCode) {
    }

    @Override
    public void onTokenRegistered() {
        Log.d(TAG, "Token successfully sent to pushnotifier");
    }

    @Override
    public void onFailedToRegisterToken() {
        Log.d(TAG, "Could not send token to pushnotifier");
    }
}
