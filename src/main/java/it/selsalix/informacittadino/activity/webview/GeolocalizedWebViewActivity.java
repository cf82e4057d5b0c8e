/*
 * Holds back the web page load until one location fix is obtained or abandoned, then adds the fix
 * as latitude and longitude request headers. Loading goes through three steps: a permission check,
 * a location settings check, and one stream of updates. That stream is stopped by the first result
 * or by a 10-second timeout runnable. Denied permission, a declined settings dialog or settings
 * that cannot be changed lead to showWebViewContentAndLoadUrl, so the page loads without
 * coordinates. The callback, the timeout and the pause/resume hooks share the flag
 * requestingLocationUpdates. Pausing mid-fetch therefore cancels the updates, and resuming
 * restarts the whole chain.
 */
package it.selsalix.informacittadino.activity.webview;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.view.View;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.location.SettingsClient;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import it.selsalix.informacittadino.R;

public class GeolocalizedWebViewActivity extends WebViewActivity {
    /**
     * Request codes that route results back: 2 for the settings dialog in onActivityResult, 3 for
     * the permission prompt. The base class asks for storage with code 1, so these must stay
     * distinct from it.
     */
    private static final int REQUEST_CHECK_SETTINGS = 2;
    private static final int REQUEST_LOCATION_PERMISSIONS = 3;
    /**
     * Milliseconds. Used both as the LocationRequest expiration and as the delay of the timeout
     * runnable, so the fetch gives up after 10 seconds either way.
     */
    private static final int EXPIRATION_DURATION = 10000;

    private FusedLocationProviderClient fusedLocationClient;
    private LocationCallback callback;
    private LocationRequest locationRequest;

    /**
     * True from the moment updates are requested until the first fix or the timeout arrives. The
     * timeout runnable checks it so that it does nothing once a fix has already loaded the page.
     */
    private boolean requestingLocationUpdates = false;
    /**
     * Set only when onPause interrupts an active fetch, telling onResume to start again.
     */
    private boolean resumingFromPause = false;

    private Handler handler;
    private Runnable expiredRunnable;

    @Override
    protected int getSubLayoutId() {
        return R.layout.activity_geolocalized_webview;
    }

    /**
     * Replaces the immediate load that the base setupView triggers at its end. The page is loaded
     * later by showWebViewContentAndLoadUrl, once the location chain finishes.
     */
    @Override
    protected void startLoadingUrl() {
        fusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
        getCurrentLocation();
    }

    @Override
    protected void onPause() {
        super.onPause();
        webView.onPause();

        // Stops both the updates and the pending timeout so neither fires while paused.
        // requestingLocationUpdates stays true so onResume knows to restart.
        if (requestingLocationUpdates) {
            fusedLocationClient.removeLocationUpdates(callback);
            handler.removeCallbacks(expiredRunnable);
            resumingFromPause = true;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        webView.onResume();
        // Restarts from the permission check rather than resuming the old request, which builds a
        // new request and a fresh 10-second timeout.
        if (resumingFromPause && requestingLocationUpdates) {
            getCurrentLocation();
            resumingFromPause = false;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any other request code, or a cancelled settings dialog, just loads the page without
        // coordinates.
        if (requestCode == REQUEST_CHECK_SETTINGS && resultCode == RESULT_OK) {
            startLocationFetch();
        } else {
            showWebViewContentAndLoadUrl();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Codes other than 3, such as the storage request, go to the base class handler.
        if (requestCode != REQUEST_LOCATION_PERMISSIONS) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        } else if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            // Granted with precise or approximate location: coarse is granted either way.
            getCurrentLocation();
        } else {
            showWebViewContentAndLoadUrl();
        }
    }

    /**
     * If neither fine nor coarse location is granted, asks for both, and
     * onRequestPermissionsResult re-enters this method. Otherwise it checks that device settings
     * allow a balanced-power request updating every 1000 ms (at most every 500 ms), and starts the
     * fetch on success.
     */
    private void getCurrentLocation() {
        // Check for permissions
        String[] permissions = new String[]{
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION,
        };
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, permissions, REQUEST_LOCATION_PERMISSIONS);
        } else {
            // Kept in a field because startLocationFetch, possibly reached later through
            // onActivityResult, reuses this same request.
            locationRequest = new LocationRequest()
                    .setInterval(1000)
                    .setFastestInterval(500)
                    .setExpirationDuration(EXPIRATION_DURATION)
                    .setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);

            // Check location settings
            LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
            builder.addLocationRequest(locationRequest);
            LocationSettingsRequest locationSettingsRequest = builder.build();

            SettingsClient settingsClient = LocationServices.getSettingsClient(this);
            settingsClient.checkLocationSettings(locationSettingsRequest).addOnCompleteListener(this, new OnCompleteListener<LocationSettingsResponse>() {
                @Override
                public void onComplete(@NonNull Task<LocationSettingsResponse> task) {
                    try {
                        // getResult throws the ApiException when the settings check failed, which
                        // routes to the switch below instead of starting the fetch.
                        task.getResult(ApiException.class);
                        startLocationFetch();
                    } catch (ApiException exception) {
                        switch (exception.getStatusCode()) {
                            // The user can fix the settings: a system dialog is shown and its
                            // answer arrives in onActivityResult with code 2.
                            case CommonStatusCodes.RESOLUTION_REQUIRED:
                                try {
                                    ResolvableApiException resolvable = (ResolvableApiException) exception;
                                    resolvable.startResolutionForResult(GeolocalizedWebViewActivity.this, REQUEST_CHECK_SETTINGS);
                                } catch (IntentSender.SendIntentException | ClassCastException e) {
                                    e.printStackTrace();
                                }
                                break;
                            // Settings cannot be changed or the failure is unknown, so the page
                            // loads without coordinates.
                            case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                            default:
                                showWebViewContentAndLoadUrl();
                                break;
                        }
                    }
                }
            });
        }
    }

    /**
     * Callers reach this only after getCurrentLocation has confirmed a location permission.
     */
    @SuppressLint("MissingPermission")
    private void startLocationFetch() {
        callback = new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult result) {
                // Only the first fix is used. Updates and the timeout are both cancelled before
                // the headers are filled, so the page loads once.
                requestingLocationUpdates = false;
                fusedLocationClient.removeLocationUpdates(callback);
                handler.removeCallbacks(expiredRunnable);
                Location location = result.getLastLocation();
                // Coordinates go into the shared extraHeaders map, which the base class sends with
                // the initial load and with same-host link loads.
                extraHeaders.put("latitude", String.valueOf(location.getLatitude()));
                extraHeaders.put("longitude", String.valueOf(location.getLongitude()));
                showWebViewContentAndLoadUrl();
            }
        };
        // A null looper makes the callback run on the calling thread's looper.
        fusedLocationClient.requestLocationUpdates(locationRequest, callback, null);
        requestingLocationUpdates = true;

        // Fallback if no fix arrives within 10 seconds: stops updates and loads without
        // coordinates. The flag check prevents a second load if a fix came first.
        expiredRunnable = new Runnable() {
            @Override
            public void run() {
                if (requestingLocationUpdates) {
                    requestingLocationUpdates = false;
                    fusedLocationClient.removeLocationUpdates(callback);
                    showWebViewContentAndLoadUrl();
                }
            }
        };
        // onPause and the location callback remove expiredRunnable from this handler.
        handler = new Handler();
        handler.postDelayed(expiredRunnable, EXPIRATION_DURATION);
    }

    /**
     * Swaps the loading placeholder for the web content, then calls the base load directly,
     * because this class's own startLoadingUrl would restart the location chain.
     */
    private void showWebViewContentAndLoadUrl() {
        findViewById(R.id.loading_content).setVisibility(View.GONE);
        findViewById(R.id.webview_content).setVisibility(View.VISIBLE);
        super.startLoadingUrl();
    }
}
