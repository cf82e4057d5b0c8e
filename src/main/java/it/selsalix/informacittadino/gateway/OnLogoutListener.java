package it.selsalix.informacittadino.gateway;

/**
 * Callback for logout operation.
 */
public interface OnLogoutListener {
    /**
     * ProfileGateway calls onLogoutSuccess even when the server call fails.
     */
    void onLogoutSuccess();

    void onLogoutError();
}
