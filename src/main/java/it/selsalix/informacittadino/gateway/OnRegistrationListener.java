/*
 * Receives a registration outcome: success, an error carrying the server's message, or a generic
 * failure.
 */
package it.selsalix.informacittadino.gateway;

/**
 * Callback for registration operation.
 */
public interface OnRegistrationListener {
    void onRegistrationSuccess();

    void onRegistrationSpecificError(String errMsg);

    void onRegistrationGenericError();
}
