package it.selsalix.informacittadino.gateway;

/**
 * Callback for when the push token is registered / registration failed.
 */
public interface OnTokenRegisteredListener {

    /**
     * Any success callback counts as registered; the body is not checked.
     */
    void onTokenRegistered();

    void onFailedToRegisterToken();
}
