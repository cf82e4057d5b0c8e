/*
 * Moves a remote settings fetch onto a worker thread. The gateway's callback outcome is stored as
 * an int code, and onPostExecute turns that code back into a listener call on the main thread.
 */
package it.selsalix.informacittadino.task;

import android.os.AsyncTask;

import it.selsalix.informacittadino.gateway.OnAppSettingsListener;
import it.selsalix.informacittadino.gateway.SettingsGateway;

/**
 * Loads the remote app settings from the URL passed to execute, off the main thread, and reports
 * to the listener on the main thread unless cancelled.
 */
public class LoadRemoteAppInfoAsyncTask extends AsyncTask<String, Void, Integer> {

    private static final int SUCCESS = 0;

    private final SettingsGateway settingsGateway;
    private final OnAppSettingsListener listener;

    public LoadRemoteAppInfoAsyncTask(SettingsGateway settingsGateway, OnAppSettingsListener listener) {
        this.settingsGateway = settingsGateway;
        this.listener = listener;
    }

    @Override
    protected Integer doInBackground(String... urls) {
        // A one-element array lets the anonymous callback write the outcome. The value is read
        // right after the call returns, so the gateway must call back before
        // fetchRemoteAppSettings returns, and if neither method is called, SUCCESS is reported.
        final int[] result = {SUCCESS};
        settingsGateway.fetchRemoteAppSettings(urls[0], new OnAppSettingsListener() {
            @Override
            public void onFetchedAppSettings() {
                result[0] = SUCCESS;
            }

            @Override
            public void onError(int type) {
                result[0] = type;
            }
        });
        return result[0];
    }

    @Override
    protected void onPostExecute(Integer result) {
        if (result == SUCCESS) {
            listener.onFetchedAppSettings();
        } else {
            // Any nonzero code reaches onError unchanged.
            listener.onError(result);
        }
    }
}
