/*
 * True only when the whole string matches the platform email pattern.
 */
package it.selsalix.informacittadino.util;

import android.util.Patterns;

public class StringUtil {

    public static boolean isEmailValid(String email) {
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }
}
