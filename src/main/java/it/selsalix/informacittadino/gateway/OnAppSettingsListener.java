package it.selsalix.informacittadino.gateway;

/**
 * Callback for when app settings are fetched.
 */
public interface OnAppSettingsListener {

    /**
     * Called after app settings are fetched; onError receives an error code.
     */
    void onFetchedAppSettings();

    void onError(int type);
}
