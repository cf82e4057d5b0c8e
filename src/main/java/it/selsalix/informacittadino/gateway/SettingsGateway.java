/*
 * Loads app settings either from a server response or from a bundled default JSON object, hands
 * the JSON to SettingsBuilder, and reports the outcome through OnAppSettingsListener with one of
 * three integer error codes. It also fetches a category list for a location and passes it on as
 * raw text. Remote settings use a synchronous JsonClient GET, so the listener has been called by
 * the time fetchRemoteAppSettings returns. The category lookup uses the client's asynchronous raw
 * GET instead.
 */
package it.selsalix.informacittadino.gateway;

import android.content.Context;
import android.location.Location;
import android.util.Log;

import cz.msebera.android.httpclient.Header;

import it.selsalix.informacittadino.http.JsonClient;
import it.selsalix.informacittadino.http.OnHttpResponseListener;
import it.selsalix.informacittadino.http.OnJsonResponseListener;
import it.selsalix.informacittadino.settings.SettingsBuilder;

import java.io.UnsupportedEncodingException;

import org.json.JSONObject;

public class SettingsGateway {

	/**
	 * Reported when NetworkChecker says the device is offline; in that case no request is made.
	 */
	public static final int NETWORK_ERROR = 1;
	/**
	 * Reported when SettingsBuilder.build throws, whether the JSON came from the server or from
	 * the local default.
	 */
	public static final int PARSE_ERROR = 2;
	/**
	 * Reported when the HTTP call fails; the failure body is only written to the log.
	 */
	public static final int CALL_ERROR = 3;

	private static final String TAG = SettingsGateway.class.toString();

	private final Context context;
	private final JsonClient client;
	private final NetworkChecker networkChecker;
	private final SettingsBuilder settingsBuilder;
	private final JSONObject defaultInfoJson;

	private String baseUrl;

	public SettingsGateway(final Context context, final JsonClient client, final NetworkChecker networkChecker,
			final SettingsBuilder settingsBuilder, final JSONObject defaultInfoJson, String baseUrl) {
		this.context = context;
		this.client = client;
		this.networkChecker = networkChecker;
		this.settingsBuilder = settingsBuilder;
		this.defaultInfoJson = defaultInfoJson;
		this.baseUrl = baseUrl;
	}

	public void fetchRemoteAppSettings(final String url, final OnAppSettingsListener listener) {
		if (!isNetworkOnline()) {
			listener.onError(NETWORK_ERROR);
			return;
		}

		client.get(url, new OnJsonResponseListener() {
			@Override
			public void onSuccess(int statusCode, JSONObject response, Header[] headers) {
				loadAppSettings(response, listener);
			}

			@Override
			public void onFailure(int statusCode, String response) {
				Log.e(TAG, "Error: " + response);
				listener.onError(CALL_ERROR);
			}

		}, true);
	}

	/**
	 * Uses the JSON that AndroidModule parsed from the info.json asset, which is null when that
	 * asset could not be read.
	 */
	public void fetchLocalAppSettings(final OnAppSettingsListener listener) {
		loadAppSettings(defaultInfoJson, listener);
	}

	public void getCategoriesByLocation(Location location, final OnCategoriesByLocationListener listener) {
		// Coordinates are formatted with %s, so latitude 45.5 and longitude 9.2 become
		// categories?latitude=45.5&longitude=9.2 after baseUrl.
		String url = String.format("%s/ws/urp/categories?latitude=%s&longitude=%s", baseUrl, location.getLatitude(), location.getLongitude());
		OnHttpResponseListener httpResponseListener = new OnHttpResponseListener() {
			@Override
			public void onSuccess(int statusCode, byte[] data) {
				// With no listener the response is dropped, and a null body counts as a failure.
				if (listener == null) {
					return;
				}

				if (data == null) {
					listener.onFailedGetCategoriesByLocation();
					return;
				}

				try {
					String categoriesJson = new String(data, "UTF-8");
					listener.onGetCategoriesByLocation(categoriesJson);
				} catch (UnsupportedEncodingException e) {
					listener.onFailedGetCategoriesByLocation();
				}
			}

			@Override
			public void onFailure(int statusCode, byte[] data) {
				if (listener != null) {
					listener.onFailedGetCategoriesByLocation();
				}
			}
		};
		this.client.rawGet(url, httpResponseListener);
	}

	private boolean isNetworkOnline() {
		return networkChecker.isOnline();
	}

	/**
	 * Any exception, whether from build or from onFetchedAppSettings itself, ends in
	 * onError(PARSE_ERROR).
	 */
	private void loadAppSettings(final JSONObject jsonObject, final OnAppSettingsListener listener) {
		try {
			settingsBuilder.build(jsonObject);
			listener.onFetchedAppSettings();
		} catch (final Exception ex) {
			ex.printStackTrace();
			listener.onError(PARSE_ERROR);
		}
	}

}
