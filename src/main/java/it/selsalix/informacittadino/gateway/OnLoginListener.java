package it.selsalix.informacittadino.gateway;

/**
 * Callback for login operation.
 */
public interface OnLoginListener {
    /**
     * ProfileGateway passes the server's _message, possibly empty, or "unknown".
     */
    void onLoginSuccess(String message);

    void onLoginError(String message);
}
