// Stand-in for Google Play services' com.google.android.gms.location.SettingsClient: the settings
// check passes when Android's LocationManager has a location provider enabled, unless a test has made
// the next check fail with failNextCheck.
package com.google.android.gms.location;

import android.content.Context;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class SettingsClient {

    private static volatile int nextFailure = CommonStatusCodes.SUCCESS;

    private final Context context;

    SettingsClient(Context context) {
        this.context = context;
    }

    /** Test hook: the next check fails with this status code, as Play services answer when they cannot check. */
    public static void failNextCheck(int statusCode) {
        nextFailure = statusCode;
    }

    public Task<LocationSettingsResponse> checkLocationSettings(LocationSettingsRequest request) {
        int failure = nextFailure;
        nextFailure = CommonStatusCodes.SUCCESS;
        if (failure != CommonStatusCodes.SUCCESS) {
            return Tasks.forException(new ApiException(new Status(failure)));
        }
        if (LocationProviders.enabled(LocationProviders.manager(context)).isEmpty()) {
            return Tasks.forException(new ApiException(new Status(LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE)));
        }
        return Tasks.forResult(new LocationSettingsResponse());
    }
}
