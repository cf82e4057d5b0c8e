/*
 * Enumerates two notification kinds, LoginResponse and LogoutResponse, with no extra data.
 */
package it.selsalix.informacittadino;

public enum NotificationType {
    LoginResponse,
    LogoutResponse
}
