/*
 * Posts one system notification per call, built from a title, an HTML body, a news type and an
 * alert level. A counter kept in Settings under "lastNotification" gives each notification its own
 * id and PendingIntent request code. Because of this, earlier notifications are neither replaced
 * nor have their intents overwritten. The large icon is chosen by type and level, and the number
 * shown comes from the "badgeNumber" setting. Notifications go to the default channel, which on
 * Android O and later must already exist for them to appear.
 */
package it.selsalix.informacittadino.notification;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.text.Html;
import android.text.Spanned;

import it.selsalix.informacittadino.R;
import it.selsalix.informacittadino.settings.Settings;

public class NotificationBuilder {

    private Context context;
    private Settings settings;

    public NotificationBuilder(Context context, Settings settings) {

        this.context = context;
        this.settings = settings;
    }

    public void sendNotification(String messageTitle, String messageBody, String type, int level, Intent intent) {

        // A missing key gives -1 + 1 = 0 for the first notification; after id 5 the next is 6.
        int lastNotification = settings.getInt("lastNotification", -1) + 1;

        // FLAG_UPDATE_CURRENT only replaces extras of a PendingIntent with the same request code,
        // so the distinct codes keep each notification's own news_id.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, lastNotification, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        NotificationCompat.InboxStyle inboxStyle = new NotificationCompat.InboxStyle().addLine(Html.fromHtml(messageBody));

        Spanned notificationMessage = Html.fromHtml(messageBody);
        // A null title falls back to the app name, and the HTML body is rendered to styled text
        // for both the collapsed and expanded views.
        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(context, context.getString(R.string.default_notification_channel_id))
                        .setSmallIcon(R.drawable.notification_icon)
                        .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), getIconId(type, level)))
                        .setContentTitle(messageTitle != null ? messageTitle : context.getString(R.string.app_name))
                        .setContentText(notificationMessage)
                        .setStyle(new NotificationCompat.BigTextStyle().bigText(notificationMessage))
                        .setSound(defaultSoundUri)
                        .setAutoCancel(true)
                        .setContentIntent(pendingIntent)
                        .setLights(Color.BLUE, 500, 500)
                        .setNumber(settings.getInt("badgeNumber", 0));

        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        notificationManager.notify(lastNotification, notificationBuilder.build());
        // The counter is saved only after notify returns, so an exception before that point leaves
        // the id unused.
        settings.setInt("lastNotification", lastNotification);
    }

    /**
     * type must not be null, or equals throws. For "alert", levels 1 to 4 pick the matching icon,
     * while 0 or any other value, such as 7, picks the generic alert icon. Every other type gets
     * the news icon.
     */
    private int getIconId(String type, int level) {
        if (type.equals("alert")) {
            switch (level) {
                case 1:
                    return R.drawable.alert_icon_1;
                case 2:
                    return R.drawable.alert_icon_2;
                case 3:
                    return R.drawable.alert_icon_3;
                case 4:
                    return R.drawable.alert_icon_4;
                case 0:
                default:
                    return R.drawable.alert_icon;
            }
        } else {
            return R.drawable.news_icon;
        }
    }
}
