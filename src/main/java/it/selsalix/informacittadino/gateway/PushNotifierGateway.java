/*
 * Registers a push-notification registration id with the push notifier service, sending it with
 * the app's sender id from resources and, when one is stored, the logged-in user id.
 */
package it.selsalix.informacittadino.gateway;

import android.content.Context;

import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import it.selsalix.informacittadino.R;
import it.selsalix.informacittadino.http.JsonClient;
import it.selsalix.informacittadino.http.OnJsonResponseListener;
import it.selsalix.informacittadino.settings.Settings;

import org.json.JSONObject;

public class PushNotifierGateway {

    private JsonClient client;
    private Context context;
    private Settings settings;

    public PushNotifierGateway(JsonClient client, Context context, Settings settings) {
        this.client = client;
        this.context = context;
        this.settings = settings;
    }

    public void registerToken(final OnTokenRegisteredListener listener, String regId) {
        String appId = context.getString(R.string.push_notification_sender_id);
        // userId is written by ProfileGateway on login; when absent the parameter is omitted.
        String userId = settings.getString("userId", null);

        RequestParams params = new RequestParams();
        params.put("regId", regId);
        params.put("appId", appId);
        if (userId != null)
            params.put("userId", userId);

        // The URL is the push_notifier_url resource plus "/register/android", posted with synch
        // set to true.
        client.post(context.getString(R.string.push_notifier_url) + "/register/android", params, new OnJsonResponseListener() {
            @Override
            public void onSuccess(int statusCode, JSONObject response, Header[] headers) {
                // Any success callback counts as registered; the status code and body are not
                // checked.
                listener.onTokenRegistered();
            }

            @Override
            public void onFailure(int statusCode, String errorResponse) {
                listener.onFailedToRegisterToken();
            }
        }, true);
    }
}
