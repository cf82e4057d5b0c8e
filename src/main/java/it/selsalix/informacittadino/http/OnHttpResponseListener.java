/*
 * Callback pair that receives the HTTP status code and the raw response body bytes.
 */
package it.selsalix.informacittadino.http;

public interface OnHttpResponseListener {
	void onSuccess(final int statusCode, final byte[] content);

	void onFailure(int statusCode, byte[] response);
}
