/*
 * Tries a background login on a JobIntentService worker thread when an access token is stored in
 * Settings. The login goes through ProfileGateway, with this service as the result listener. Both
 * callbacks only log and then stop the service, and with no stored token the service stops
 * straight away. Dependencies are injected at the start of each unit of work.
 */
package it.selsalix.informacittadino.service;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v4.app.JobIntentService;
import android.util.Log;

import it.selsalix.informacittadino.InformaCittadinoApplication;
import it.selsalix.informacittadino.gateway.OnLoginListener;
import it.selsalix.informacittadino.gateway.ProfileGateway;
import it.selsalix.informacittadino.settings.Settings;

import javax.inject.Inject;

public class LoginService extends JobIntentService implements OnLoginListener {

    private static final String TAG = LoginService.class.toString();

    // Constants
    private static final int JOB_ID = 1000;

    @Inject
    ProfileGateway profileGateway;
    @Inject
    Settings settings;

    /**
     * JobIntentService needs one fixed job id per service class; 1000 differs from the 1001 used
     * by FetchAddressIntentService.
     */
    public static void enqueueWork(Context context, Intent intent) {

        enqueueWork(context, LoginService.class, JOB_ID, intent);
    }

    @Override
    protected void onHandleWork(@NonNull Intent intent) {

        ((InformaCittadinoApplication) getApplication()).inject(this);

        // hasKey checks only that the key is present, not what value is stored.
        if (settings.hasKey("accessToken")) {

            Log.d(TAG, "An access token was found");
            profileGateway.loginWithAccessToken(this, true);

        } else {

            stopSelf();
        }
    }

    @Override
    public void onLoginSuccess(String accessToken) {
        Log.d(TAG, "Automatic login successful");
        stopSelf();
    }

    @Override
    public void onLoginError(String messageCode) {
        Log.d(TAG, "Automatic login error");
        stopSelf();
    }
}
