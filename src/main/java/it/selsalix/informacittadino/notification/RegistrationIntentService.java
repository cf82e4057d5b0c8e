/*
 * Runs the "-all" topic subscription on the IntentService worker thread. The incoming Intent's
 * contents are ignored, and the service stops once the work is handled.
 */
package it.selsalix.informacittadino.notification;

import android.app.IntentService;
import android.content.Intent;

public class RegistrationIntentService extends IntentService {

    private static final String TAG = RegistrationIntentService.class.toString();

    public RegistrationIntentService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        FirebaseHelper.subscribeToAllTopic(this, TAG);
    }
}
