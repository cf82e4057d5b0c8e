// Stand-in for the Facebook SDK's com.facebook.FacebookSdk: there is nothing to initialize here.
package com.facebook;

import android.content.Context;

public final class FacebookSdk {

    public static void sdkInitialize(Context applicationContext) {
    }
}
