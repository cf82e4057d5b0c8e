/*
 * Wraps one asynchronous and one synchronous loopj HTTP client behind listener interfaces, so
 * callers choose the mode for each request with a flag. Both clients share a persistent cookie
 * store and get the same header changes, so a session set up in one mode carries over to the
 * other. JSON requests are adapted to OnJsonResponseListener, which reduces every failure to a
 * status code and a string. Raw requests always go through the async client and return the body
 * bytes unchanged.
 */
package it.selsalix.informacittadino.http;

import android.content.Context;
import android.util.Log;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.PersistentCookieStore;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.SyncHttpClient;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.cookie.Cookie;

import java.util.List;

import org.json.JSONObject;

/**
 * Wrapper for AsyncHttpClient and SyncHttpClient
 */
public class JsonClient {

	private static final String TAG = JsonClient.class.toString();

	private final AsyncHttpClient asyncClient = new AsyncHttpClient();
	private final SyncHttpClient syncClient = new SyncHttpClient();
	/**
	 * Set once in the constructor and attached to both clients; getCookies reads from it.
	 */
	private final PersistentCookieStore cookieStore;

	public JsonClient(final Context context) {

		// Use PersistentCookieStore, shared by both clients
		cookieStore = new PersistentCookieStore(context);
		syncClient.setCookieStore(cookieStore);
		asyncClient.setCookieStore(cookieStore);

	}

	/**
	 * Fetch JSON via GET
	 * 
	 * @param synchronous
	 *            If set to true, the request is made synchronously
	 */
	public void get(final String url, final OnJsonResponseListener listener, final boolean synchronous) {
		Log.d(TAG, String.format("GET: url: %s", url));

		// With synchronous true, the sync client handles the request on the calling thread, so the
		// listener has run before get returns. Otherwise the call returns at once and the listener
		// fires later.
		JsonHttpResponseHandler jsonResponseHandler = buildJsonResponseHandler(listener);
		if (synchronous) {
			syncClient.get(url, jsonResponseHandler);
		} else {
			asyncClient.get(url, jsonResponseHandler);
		}
	}

	public void rawGet(String url, OnHttpResponseListener listener) {
		Log.d(TAG, String.format("GET: url: %s", url));

		// There is no synchronous option here: raw GETs always use asyncClient.
		AsyncHttpResponseHandler httpResponseHandler = buildHttpResponseHandler(listener);
		asyncClient.get(url, httpResponseHandler);
	}

	public void post(final String url, OnJsonResponseListener listener, final boolean synchronous) {
		Log.d(TAG, String.format("POST: url: %s", url));

		JsonHttpResponseHandler jsonResponseHandler = buildJsonResponseHandler(listener);
		if (synchronous) {
			syncClient.post(url, jsonResponseHandler);
		} else {
			asyncClient.post(url, jsonResponseHandler);
		}
	}

	public void post(final String url, final RequestParams params, final OnJsonResponseListener listener, final boolean synchronous) {
		// The request parameters are written to the debug log together with the URL.
		Log.d(TAG, String.format("POST: url: %s body: %s", url, params.toString()));

		JsonHttpResponseHandler jsonResponseHandler = buildJsonResponseHandler(listener);
		if (synchronous) {
			syncClient.post(url, params, jsonResponseHandler);
		} else {
			asyncClient.post(url, params, jsonResponseHandler);
		}
	}

	public void addHeader(final String key, final String value) {
		// Headers are mirrored on both clients, so either request mode sends them.
		syncClient.addHeader(key, value);
		asyncClient.addHeader(key, value);
	}

	public void removeHeader(final String key) {
		syncClient.removeHeader(key);
		asyncClient.removeHeader(key);
	}

	public void removeAllHeaders() {
		syncClient.removeAllHeaders();
		asyncClient.removeAllHeaders();
	}

	public List<Cookie> getCookies() {
		return cookieStore.getCookies();
	}

	private JsonHttpResponseHandler buildJsonResponseHandler(final OnJsonResponseListener listener) {
		return new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(final int statusCode, final Header[] headers, final JSONObject response) {
				Log.d(TAG, String.format("success: statusCode: %d response: %s", statusCode, response.toString()));
				listener.onSuccess(statusCode, response, headers);
			}

			@Override
			public void onFailure(final int statusCode, final Header[] headers, final Throwable t, final JSONObject response) {
				// Reached when the body was parsed as JSON; a null parsed body is passed on as an
				// empty string.
				final String jsonString = response == null ? "" : response.toString();
				Log.d(TAG, String.format("failure: statusCode: %d response: %s", statusCode, jsonString));
				listener.onFailure(statusCode, jsonString);
			}

			@Override
			public void onFailure(final int statusCode, final Header[] headers, final String jsonString, final Throwable t) {
				Log.d(TAG, String.format("failure: statusCode: %d response: %s", statusCode, jsonString));
				listener.onFailure(statusCode, jsonString);
			}
		};
	}

	private AsyncHttpResponseHandler buildHttpResponseHandler(final OnHttpResponseListener listener) {
		return new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(final int statusCode, final Header[] headers, final byte[] body) {
				// Headers are dropped; only the status code and the body bytes reach the listener.
				listener.onSuccess(statusCode, body);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] body, Throwable error) {
				listener.onFailure(statusCode, body);
			}
		};
	}

}
