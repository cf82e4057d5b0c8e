/*
 * Subscribes the device to a Firebase Cloud Messaging topic. The topic name is the push sender id
 * string resource followed by "-all". The subscription runs asynchronously and its result is never
 * checked.
 */
package it.selsalix.informacittadino.notification;

import android.content.Context;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessaging;

import it.selsalix.informacittadino.R;

public class FirebaseHelper {

    public static void subscribeToAllTopic(Context context, String tag) {
        String allTopic = context.getString(R.string.push_notification_sender_id) + "-all";
        Log.d(tag, "Subscribing to notification topic " + allTopic);
        FirebaseMessaging.getInstance().subscribeToTopic(allTopic);
    }
}
