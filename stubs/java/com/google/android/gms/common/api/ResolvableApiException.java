// Stand-in for Google Play services' com.google.android.gms.common.api.ResolvableApiException. The
// stand-ins never offer a resolution, so none is started.
package com.google.android.gms.common.api;

import android.app.Activity;
import android.content.IntentSender;

public class ResolvableApiException extends ApiException {

    public ResolvableApiException(Status status) {
        super(status);
    }

    public void startResolutionForResult(Activity activity, int requestCode) throws IntentSender.SendIntentException {
        throw new IntentSender.SendIntentException("no resolution for status " + getStatusCode());
    }
}
