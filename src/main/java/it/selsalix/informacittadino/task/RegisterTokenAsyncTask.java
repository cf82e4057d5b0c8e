/*
 * Moves push-token registration onto a worker thread and turns the gateway's callback into a
 * boolean, which onPostExecute passes on as a listener call on the main thread.
 */
package it.selsalix.informacittadino.task;

import android.os.AsyncTask;

import it.selsalix.informacittadino.gateway.OnTokenRegisteredListener;
import it.selsalix.informacittadino.gateway.PushNotifierGateway;

/**
 * Registers a push token off the main thread and reports to the listener on the main thread
 * unless cancelled.
 */
public class RegisterTokenAsyncTask extends AsyncTask<Void, Void, Boolean> {

    private final PushNotifierGateway notifierGateway;
    private final String token;
    private final OnTokenRegisteredListener listener;

    public RegisterTokenAsyncTask(PushNotifierGateway notifierGateway, String token, OnTokenRegisteredListener listener) {
        this.notifierGateway = notifierGateway;
        this.token = token;
        this.listener = listener;
    }

    @Override
    protected Boolean doInBackground(Void... voids) {
        // Starts as false, so a gateway that never calls back counts as a failed registration. The
        // value is read right after registerToken returns, so the callback must come before that.
        final boolean[] registered = {false};
        notifierGateway.registerToken(new OnTokenRegisteredListener() {
            @Override
            public void onTokenRegistered() {
                registered[0] = true;
            }

            @Override
            public void onFailedToRegisterToken() {
                registered[0] = false;
            }
        }, token);
        return registered[0];
    }

    @Override
    protected void onPostExecute(Boolean registered) {
        // The boolean is only the outcome of the callback; the listener is called exactly once,
        // for either success or failure.
        if (registered) {
            listener.onTokenRegistered();
        } else {
            listener.onFailedToRegisterToken();
        }
    }
}
