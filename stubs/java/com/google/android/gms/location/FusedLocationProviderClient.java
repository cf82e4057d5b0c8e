// Stand-in for Google Play services' com.google.android.gms.location.FusedLocationProviderClient: it
// hands on to Android's own LocationManager. A request delivers the newest last known location of the
// enabled providers, then every update they report, until the callback is removed.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class FusedLocationProviderClient {

    private final Context context;
    private final Map<LocationCallback, Listener> listeners = new HashMap<>();

    FusedLocationProviderClient(Context context) {
        this.context = context;
    }

    @SuppressWarnings("MissingPermission")
    public Task<Void> requestLocationUpdates(LocationRequest request, LocationCallback callback, Looper looper) {
        removeLocationUpdates(callback);
        LocationManager manager = LocationProviders.manager(context);
        // A null looper falls back to the main looper here, whereas Play services deliver to the
        // calling thread's looper.
        Listener listener = new Listener(manager, callback, looper != null ? looper : Looper.getMainLooper());
        listeners.put(callback, listener);

        Location last = null;
        for (String provider : LocationProviders.enabled(manager)) {
            // Only the interval is passed on; the request's priority, fastest interval and
            // expiration duration are ignored, though Play services honour them.
            manager.requestLocationUpdates(provider, request.getInterval(), 0, listener, listener.handler.getLooper());
            Location known = manager.getLastKnownLocation(provider);
            if (known != null && (last == null || known.getTime() > last.getTime())) {
                last = known;
            }
        }
        if (last != null) {
            listener.post(last);
        }
        return Tasks.forResult(null);
    }

    public Task<Void> removeLocationUpdates(LocationCallback callback) {
        Listener listener = listeners.remove(callback);
        if (listener != null) {
            listener.manager.removeUpdates(listener);
            listener.handler.removeCallbacksAndMessages(null);
        }
        return Tasks.forResult(null);
    }

    private static final class Listener implements LocationListener {

        final LocationManager manager;
        final LocationCallback callback;
        final Handler handler;

        Listener(LocationManager manager, LocationCallback callback, Looper looper) {
            this.manager = manager;
            this.callback = callback;
            this.handler = new Handler(looper);
        }

        void post(final Location location) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    onLocationChanged(location);
                }
            });
        }

        @Override
        public void onLocationChanged(Location location) {
            callback.onLocationResult(LocationResult.create(Collections.singletonList(location)));
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    }
}
