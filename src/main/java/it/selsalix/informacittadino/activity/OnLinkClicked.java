/*
 * Single-method callback that RegistrationActivity implements to open its privacy dialog.
 */
package it.selsalix.informacittadino.activity;

public interface OnLinkClicked {
    void onLinkClicked();
}
