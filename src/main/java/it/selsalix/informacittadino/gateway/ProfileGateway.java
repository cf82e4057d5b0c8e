/*
 * Handles account registration, login by stored token, credentials, Facebook or Google token, and
 * logout against URLs kept in Settings. Every login path sends its request through the shared
 * JsonClient and funnels the reply into onLoginSuccessful or onLoginFailure, which store or clear
 * the username, user id, display name, access token and Session-Token in Settings and add or
 * remove client headers. A successful login adds a Session-Token header to the client, so later
 * requests through the same client carry the session until logout or loginWithCredentials clears
 * it.
 */
package it.selsalix.informacittadino.gateway;

import android.util.Log;

import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import it.selsalix.informacittadino.http.JsonClient;
import it.selsalix.informacittadino.http.OnJsonResponseListener;
import it.selsalix.informacittadino.locale.LocaleUpdater;
import it.selsalix.informacittadino.settings.Settings;

import org.json.JSONException;
import org.json.JSONObject;

public class ProfileGateway {

    private static final String TAG = ProfileGateway.class.toString();

    private static final String FIRST_NAME = "firstName";
    private static final String LAST_NAME = "lastName";
    private static final String EMAIL = "email";
    private static final String PASSWORD = "password";

    /**
     * The body carries its own status in _status and a message in _message, checked apart from the
     * HTTP status code.
     */
    private static final String RESPONSE_MESSAGE = "_message";
    private static final String RESPONSE_STATUS = "_status";

    /**
     * Sent as a form field or query parameter for token logins and logout; USER_ID and PASSWORD
     * are sent as request headers by loginWithCredentials.
     */
    private static final String ACCESS_TOKEN = "access_token";
    private static final String USER_ID = "userId";

    private final JsonClient client;
    private final Settings settings;
    private final LocaleUpdater localeUpdater;

    public ProfileGateway(JsonClient client, Settings settings, LocaleUpdater localeUpdater) {
        this.client = client;
        this.settings = settings;
        this.localeUpdater = localeUpdater;
    }

    public void register(final OnRegistrationListener listener, final String firstName, final String lastName,
                         final String email, final String password) {

        String registerUrl = settings.getString("registerUrl");

        RequestParams params = new RequestParams();
        params.put(FIRST_NAME, firstName);
        params.put(LAST_NAME, lastName);
        params.put(EMAIL, email);
        params.put(PASSWORD, password);

        client.post(registerUrl, params, new OnJsonResponseListener() {

            @Override
            public void onSuccess(int statusCode, JSONObject response, Header[] headers) {
                // A non-200 HTTP code goes straight to the generic error, without reading the
                // body.
                if (statusCode != 200) {
                    listener.onRegistrationGenericError();
                    return;
                }

                try {
                    int status = response.getInt(RESPONSE_STATUS);
                    // _message is read before the status test, so a body without it is a generic
                    // error even when _status is 200.
                    String message = response.getString(RESPONSE_MESSAGE);
                    if (status == 200) {
                        // On success the token is required; if absent the JSONException path
                        // reports a generic error and nothing is stored. The email entered becomes
                        // the stored username.
                        String accessToken = response.getString(ACCESS_TOKEN);

                        settings.setString("username", email);
                        settings.setString("accessToken", accessToken);
                        listener.onRegistrationSuccess();
                    } else {
                        listener.onRegistrationSpecificError(message);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    listener.onRegistrationGenericError();
                }
            }

            @Override
            public void onFailure(int statusCode, String errorResponse) {
                listener.onRegistrationGenericError();
            }
        }, false);
    }

    public void loginWithAccessToken(final OnLoginListener listener, Boolean synch) {
        // Drops the stored Session-Token before logging in again; the synch flag goes straight to
        // JsonClient.post, while the other methods here pass false.
        this.settings.removeIfExists("Session-Token");
        String loginUrl = settings.getString("loginUrl");

        RequestParams params = new RequestParams();
        params.put(ACCESS_TOKEN, settings.getString("accessToken"));

        client.post(loginUrl, params, new OnJsonResponseListener() {
            @Override
            public void onSuccess(int statusCode, JSONObject response, Header[] headers) {
                onLoginSuccessful(listener, statusCode, response, headers);
            }

            @Override
            public void onFailure(int statusCode, String errorResponse) {
                onLoginFailure(listener, statusCode, errorResponse);
            }
        }, synch);
    }

    public void loginWithCredentials(final OnLoginListener listener, final String username, final String password) {
        this.settings.removeIfExists("Session-Token");
        String loginUrl = settings.getString("loginUrl");

        // Clears every client header, including an old Session-Token, then sends the credentials
        // as headers; onLoginSuccessful and onLoginFailure both remove them afterwards.
        client.removeAllHeaders();
        client.addHeader(USER_ID, username);
        client.addHeader(PASSWORD, password);

        client.post(loginUrl, new OnJsonResponseListener() {
            @Override
            public void onSuccess(int statusCode, JSONObject response, Header[] headers) {
                onLoginSuccessful(listener, statusCode, response, headers);
            }

            @Override
            public void onFailure(int statusCode, String errorResponse) {
                onLoginFailure(listener, statusCode, errorResponse);
            }
        }, false);
    }

    public void fbLogin(final OnLoginListener listener, String token) {
        // Token and locale travel in the query string of a GET; googleLogin below also adds
        // src=android.
        String url = settings.getString(Key.FB_LOGIN_URL) + "?lang=" + this.localeUpdater.getCurrentLocaleCode()
                + "&access_token=" + token;

        client.get(url, new OnJsonResponseListener() {
            @Override
            public void onSuccess(int statusCode, JSONObject response, Header[] headers) {
                onLoginSuccessful(listener, statusCode, response, headers);
            }

            @Override
            public void onFailure(int statusCode, String errorResponse) {
                onLoginFailure(listener, statusCode, errorResponse);
            }
        }, false);
    }

    public void googleLogin(final OnLoginListener listener, String token) {
        String url = settings.getString(Key.GOOGLE_LOGIN_URL) + "?src=android&lang=" + this.localeUpdater.getCurrentLocaleCode()
                + "&access_token=" + token;

        client.get(url, new OnJsonResponseListener() {
            @Override
            public void onSuccess(int statusCode, JSONObject response, Header[] headers) {
                onLoginSuccessful(listener, statusCode, response, headers);
            }

            @Override
            public void onFailure(int statusCode, String errorResponse) {
                onLoginFailure(listener, statusCode, errorResponse);
            }
        }, false);
    }

    public void logout(final OnLogoutListener listener) {
        String logoutUrl = settings.getString("logoutUrl");

        RequestParams params = new RequestParams();
        // Without a stored access token the logout request is sent with no parameters.
        if (settings.hasKey("accessToken")) {
            params.put(ACCESS_TOKEN, settings.getString("accessToken"));
        }

        client.post(logoutUrl, params, new OnJsonResponseListener() {
            @Override
            public void onSuccess(int statusCode, JSONObject response, Header[] headers) {
                // A failing logout is only logged; both callbacks clear the stored session and
                // token and the Session-Token header, and always call onLogoutSuccess, so
                // onLogoutError is never called here.
                if (statusCode != 200 || response.optInt(RESPONSE_STATUS, 0) != 200)
                    Log.e(TAG, "An error occurred when logging out");

                settings.remove("Session-Token");
                settings.remove("accessToken");
                client.removeHeader("Session-Token");
                listener.onLogoutSuccess();
            }

            @Override
            public void onFailure(int statusCode, String errorResponse) {
                if (statusCode != 200)
                    Log.e(TAG, "An error occurred when logging out");

                settings.remove("Session-Token");
                settings.remove("accessToken");
                client.removeHeader("Session-Token");
                listener.onLogoutSuccess();
            }
        }, false);
    }

    /**
     * Parses errorResponse as JSON to get _message; a non-JSON body reports "unknown". A status of
     * 200 reaching here is reported as success with the message.
     */
    private void onLoginFailure(OnLoginListener listener, int statusCode, String errorResponse) {
        String msg = "";
        try {
            JSONObject response = new JSONObject(errorResponse);
            if (response.has(RESPONSE_MESSAGE)) {
                msg = response.getString(RESPONSE_MESSAGE);
                if (msg.equals("invalid_access_token"))
                    settings.remove("accessToken");
            }
            if (statusCode != 200)
                listener.onLoginError(msg);
            else
                listener.onLoginSuccess(msg);
        } catch (JSONException e) {
            e.printStackTrace();
            listener.onLoginError("unknown");
        }
        client.removeHeader(USER_ID);
        client.removeHeader(PASSWORD);
        this.settings.removeIfExists("Session-Token");
        // Every failure clears the stored access token except a "user_not_active" reply, which
        // keeps it; a body that failed to parse leaves msg empty, so the token is cleared too.
        if (!msg.equals("user_not_active"))
            this.settings.removeIfExists("accessToken");
    }

    /**
     * A body _status other than 200 is passed on as the status code, e.g. HTTP 200 with
     * {"_status":403,"_message":"user_not_active"} calls onLoginFailure with 403, so the listener
     * gets onLoginError("user_not_active") and the access token is kept.
     */
    private void onLoginSuccessful(OnLoginListener listener, int statusCode, JSONObject response, Header[] headers) {
        if (statusCode != 200) {
            onLoginFailure(listener, statusCode, response.toString());
            return;
        }
        // A body without _status throws, which is only printed, and the login carries on as a
        // success.
        try {
            int status = response.getInt(RESPONSE_STATUS);
            if (status != 200) {
                onLoginFailure(listener, status, response.toString());
                return;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String msg = "";
        // Fields are read in order and a missing one stops the rest: without "name", logged_name
        // and the access token stay unchanged and msg stays empty, yet the login still succeeds.
        try {
            String username = response.getString("username");
            settings.setString("username", username);
            String id = response.getString("id");
            settings.setString("userId", id);
            String name = response.getString("name");
            settings.setString("logged_name", name);
            // optString returns an empty string when the field is absent, so a reply without a
            // token keeps the stored one.
            String token = response.optString(ACCESS_TOKEN);
            if (token != null && !token.isEmpty())
                settings.setString("accessToken", token);
            msg = response.getString(RESPONSE_MESSAGE);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        String sessionToken = "";
        // If several Session-Id headers arrive the last wins; with none, an empty token is stored
        // and added as the header.
        for (Header header : headers) {
            if (header.getName().equals("Session-Id")) {
                sessionToken = header.getValue();
            }
            Log.d(TAG, "HEADERS: " + header.getName());
        }

        settings.setString("Session-Token", sessionToken);
        client.addHeader("Session-Token", sessionToken);
        client.removeHeader(USER_ID);
        client.removeHeader(PASSWORD);
        listener.onLoginSuccess(msg);
    }

}
