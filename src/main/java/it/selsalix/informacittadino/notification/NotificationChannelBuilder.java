/*
 * Registers the default notification channel, using the same id resource that NotificationBuilder
 * posts to. The channel has high importance, blue lights, vibration and badges. Before Android O
 * channels do not exist, so the call does nothing there. Creating a channel with an id that
 * already exists does not reset settings the user has changed, so calling this repeatedly is
 * harmless.
 */
package it.selsalix.informacittadino.notification;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;

import it.selsalix.informacittadino.R;

public class NotificationChannelBuilder {

    public static void buildDefaultChannel(Context context) {

        // Create channel to show notifications.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager =
                    (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            String channelId = context.getString(R.string.default_notification_channel_id);
            String channelName = context.getString(R.string.notification_channel_default_name);
            String channelDescription = context.getString(R.string.notification_channel_default_description);
            // IMPORTANCE_HIGH lets notifications make sound and appear as heads-up banners.
            int importance = NotificationManager.IMPORTANCE_HIGH;

            NotificationChannel notificationChannel = new NotificationChannel(channelId, channelName, importance);
            notificationChannel.setDescription(channelDescription);
            notificationChannel.enableLights(true);
            notificationChannel.setLightColor(Color.BLUE);
            notificationChannel.enableVibration(true);
            notificationChannel.setShowBadge(true);

            notificationManager.createNotificationChannel(notificationChannel);
        }
    }
}
