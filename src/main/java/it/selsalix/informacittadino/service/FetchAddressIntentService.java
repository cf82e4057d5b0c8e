package it.selsalix.informacittadino.service;

import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.JobIntentService;
import android.support.v4.os.ResultReceiver;
import android.text.TextUtils;
import android.util.Log;

import it.selsalix.informacittadino.Constants;
import it.selsalix.informacittadino.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 'FetchAddressIntentService' fetches the address of the given location with the
 * Geocoder. The call is blocking so it should not be made on the UI thread.
 */
public class FetchAddressIntentService extends JobIntentService {

    private static final String TAG = FetchAddressIntentService.class.toString();

    // Constants
    private static final int JOB_ID = 1001;

    protected ResultReceiver receiver; // Receiver provided by the caller

    /**
     * Job id 1001 must stay distinct from other JobIntentService ids in the app. LoginService uses
     * 1000.
     */
    public static void enqueueWork(Context context, Intent intent) {
        enqueueWork(context, FetchAddressIntentService.class, JOB_ID, intent);
    }

    /**
     * This is already called in a separate thread! We don't need to start routine in a thread.
     *
     * @param intent Intent containing our result receiver and location data
     */
    @Override
    protected void onHandleWork(@NonNull Intent intent) {
        // This stays empty until a lookup step fails. If it is still empty later, no specific
        // error was recorded.
        String errorMessage = "";

        // Get receiver from Intent.
        receiver = intent.getParcelableExtra(Constants.RECEIVER);
        // Without a receiver no result can be sent, so the work ends without reporting.
        if (receiver == null) {
            Log.wtf(TAG, "No receiver received. There is nowhere to send the results.");
            return;
        }

        // Get the location passed to this service through an extra.
        Location location = intent.getParcelableExtra(Constants.LOCATION_DATA_EXTRA);

        // For the receiver, result code 1 marks failure and 0 marks success.
        if (location == null) {
            errorMessage = getString(R.string.no_location_data_provided);
            Log.wtf(TAG, errorMessage);
            deliverResultToReceiver(Constants.FAILURE_RESULT, errorMessage);

            return;
        }

        // Addresses come back formatted for the device's current locale.
        Geocoder geocoder = new Geocoder(this, Locale.getDefault());
        List<Address> addresses = null;

        // A failed lookup leaves addresses null. Both caught exceptions only record a message and
        // then fall through to the empty-result branch.
        try {
            addresses = geocoder.getFromLocation(
                    location.getLatitude(),
                    location.getLongitude(),
                    // Reverse Geocoding call with explicit request for just one address
                    1);

        } catch (IOException ioException) {
            errorMessage = getString(R.string.service_not_available);
            Log.e(TAG, errorMessage, ioException);

        } catch (IllegalArgumentException illegalArgumentException) {
            errorMessage = getString(R.string.invalid_lat_long_used);
            Log.e(TAG, errorMessage + ". " +
                    "Latitude = " + location.getLatitude() +
                    ", Longitude = " + location.getLongitude(), illegalArgumentException);
        }

        // Handle case when no address is found.
        if (addresses == null || addresses.size() == 0) {
            // A message recorded by an earlier exception takes precedence over the generic
            // no-address message.
            if (errorMessage.isEmpty()) {
                errorMessage = getString(R.string.no_address_found);
                Log.e(TAG, errorMessage);
            }
            deliverResultToReceiver(Constants.FAILURE_RESULT, errorMessage);
            this.stopSelf();

        } else {

            Address address = addresses.get(0);
            ArrayList<String> addressFragments = new ArrayList<>();

            // Fetch the address lines using getAddressLine, join them
            // and send them to the receiver.
            for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
                addressFragments.add(address.getAddressLine(i));
            }

            Log.i(TAG, getString(R.string.address_found));
            // Lines are joined with the platform line separator, so two lines become
            // "line1\nline2" on Android.
            deliverResultToReceiver(Constants.SUCCESS_RESULT,
                    TextUtils.join(System.getProperty("line.separator"), addressFragments));

            this.stopSelf();
        }
    }

    /**
     * Sends a resultCode and message to the receiver.
     */
    private void deliverResultToReceiver(int resultCode, String message) {
        // The message always goes under the RESULT_DATA_KEY extra, for success and failure alike.
        // receiver is non-null here because of the early return above.
        Bundle bundle = new Bundle();
        bundle.putString(Constants.RESULT_DATA_KEY, message);
        receiver.send(resultCode, bundle);
    }
}
