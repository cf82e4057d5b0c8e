/*
 * Callback pair for JSON requests: the parsed object and headers on success, the status and body
 * text on failure.
 */
package it.selsalix.informacittadino.http;

import cz.msebera.android.httpclient.Header;

import org.json.JSONObject;

public interface OnJsonResponseListener {
	void onSuccess(final int statusCode, final JSONObject response, Header[] headers);

	void onFailure(int statusCode, String response);
}
