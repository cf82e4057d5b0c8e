// Part of the stand-in for Google Play services' location API: the device's enabled location
// providers, read from Android's own LocationManager (the passive provider only listens to others).
package com.google.android.gms.location;

import android.content.Context;
import android.location.LocationManager;

import java.util.ArrayList;
import java.util.List;

final class LocationProviders {

    static LocationManager manager(Context context) {
        return (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    static List<String> enabled(LocationManager manager) {
        List<String> providers = new ArrayList<>(manager.getProviders(true));
        providers.remove(LocationManager.PASSIVE_PROVIDER);
        return providers;
    }
}
