/*
 * Lists the emergency gathering centers and plots them on a Google map. The JSON text comes from
 * setPCivileJson, or from saved state after the fragment is recreated. setupView parses it into
 * centers, fills the list, and starts the MapView. onMapReady keeps the map and calls setupMap
 * once centers exist. setupMap downloads each marker icon on its own thread and adds the marker on
 * the UI thread. A list tap recentres the map on that center, and each lifecycle callback is
 * forwarded to the MapView.
 */
package it.selsalix.informacittadino.activity.pcivile;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

import it.selsalix.informacittadino.R;
import it.selsalix.informacittadino.adapter.PCivilePuntiRaccoltaAdapter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PCivilePuntiRaccoltaFragment extends PCivileFragment implements AdapterView.OnItemClickListener, OnMapReadyCallback {
    /**
     * Keys under which the JSON text and the MapView's own state are saved in the instance-state
     * bundle.
     */
    private final static String PCIVILE_JSON = "pcivile_json";
    private PCivilePuntiRaccoltaAdapter adapter;
    private String pcivileJson;
    private GoogleMap map;
    /**
     * Read by the adapter, the click handler and setupMap; a list position is used directly as an
     * index into this array.
     */
    private JSONArray centers;
    private MapView mapView;
    private static final String MAPVIEW_BUNDLE_KEY = "MapViewBundleKey";


    @Override
    public void setupView(View view, ViewGroup container, Bundle savedInstanceState) {
        Bundle mapViewBundle = null;
        // After recreation, the saved JSON replaces any value passed to setPCivileJson, so the
        // list can be rebuilt without the caller.
        if (savedInstanceState != null) {
            mapViewBundle = savedInstanceState.getBundle(MAPVIEW_BUNDLE_KEY);
            this.pcivileJson = savedInstanceState.getString(PCIVILE_JSON);
        }
        ListView listView = view.findViewById(R.id.list);

        try {
            // Expects {"centri_emergenza":{"data":[...]}}. If parsing fails, centers and adapter
            // stay null, and the map gets no markers.
            JSONObject jsonObject = new JSONObject(this.pcivileJson);
            this.centers = jsonObject.getJSONObject("centri_emergenza").getJSONArray("data");
            adapter = new PCivilePuntiRaccoltaAdapter(getActivity(), this.centers);
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(this);
        } catch (JSONException e) {
            e.printStackTrace();
        }


        listView.setAdapter(adapter);
        mapView = view.findViewById(R.id.map);
        // The MapView must receive onCreate with its saved bundle before getMapAsync. The bundle
        // is null on first creation.
        mapView.onCreate(mapViewBundle);
        mapView.getMapAsync(this);
    }

    @Override
    protected int getLayoutId() {
        return isPortrait() ? R.layout.fragment_pcivile_puntiraccolta : R.layout.fragment_pcivile_puntiraccolta_landscape;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Taps before the map is ready are ignored. Otherwise the camera jumps to the center, then
        // animates to zoom 16 around it.
        if (this.map != null) {
            try {
                JSONObject object = this.centers.getJSONObject(position);
                CameraUpdate location = CameraUpdateFactory.newLatLng(new LatLng(object.getDouble("latitudine"), object.getDouble("longitudine")));
                CameraUpdate zoom = CameraUpdateFactory.zoomTo(16f);
                this.map.moveCamera(location);
                this.map.animateCamera(zoom);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public void setPCivileJson(String json) {
        this.pcivileJson = json;
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        this.map = googleMap;
        // If parsing failed, centers is null and the map stays empty.
        if (this.centers != null) setupMap();
    }

    private void setupMap() {
        String baseUrl = getString(R.string.base_url);


        for (int i = 0; i < this.centers.length(); i++) {
            try {
                final JSONObject jObject = this.centers.getJSONObject(i);
                double lat = jObject.getDouble("latitudine");
                double lng = jObject.getDouble("longitudine");
                final LatLng pos = new LatLng(lat, lng);
                // One-based number for marker titles, so centers[2] is titled "3) " followed by
                // its name.
                final int index = i + 1;
                // marker
                final String markerUrl = baseUrl + jObject.getString("marker");
                // fetch icon in background
                Runnable r = new Runnable() {

                    Bitmap bmp = null;

                    public void run() {
                        try {
                            // Picasso's get blocks until the image loads, which is why it runs on
                            // a worker thread. The icon is cropped to 120×120 and bypasses the
                            // memory cache both ways. Any failure leaves bmp null.
                            bmp = Picasso.with(PCivilePuntiRaccoltaFragment.this.getContext()).load(markerUrl)
                                    .centerCrop().resize(120, 120)
                                    .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                                    .get();

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // addMarker must run on the UI thread. A screen left meanwhile gets none.
                        Activity activity = getActivity();
                        if (activity != null) activity.runOnUiThread(new Runnable() {

                            public void run() {
                                // A failed download adds no marker for that center.
                                if (bmp != null) {
                                    try {
                                        map.addMarker(new MarkerOptions()
                                                .position(pos)
                                                .title(index + ") " + jObject.getString("nome"))
                                                .snippet(jObject.getString("indirizzo"))
                                                .icon(BitmapDescriptorFactory.fromBitmap(bmp))
                                        );
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        });
                    }

                };
                // One thread is started for each center, and markers appear in whatever order the
                // downloads finish.
                new Thread(r).start();

                // Each loop pass starts a new animation at zoom 14. A later call replaces the
                // earlier one, so the view settles on the last center.
                CameraUpdate center =
                        CameraUpdateFactory.newLatLngZoom(pos, 14f);

                map.animateCamera(center);
            } catch (JSONException e) {
                // A center missing coordinates or a marker path is skipped, and the loop goes on
                // to the next one.
                e.printStackTrace();
            }


        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // MapView needs its host's lifecycle callbacks forwarded by hand, here and in the methods
        // below.
        mapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The map is destroyed with the fragment's view, not the fragment, because the view that
        // holds it is gone.
        mapView.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(PCIVILE_JSON, this.pcivileJson);
        // An existing nested bundle is reused, so the MapView writes its state into the outState
        // passed in.
        Bundle mapViewBundle = outState.getBundle(MAPVIEW_BUNDLE_KEY);
        if (mapViewBundle == null) {
            mapViewBundle = new Bundle();
            outState.putBundle(MAPVIEW_BUNDLE_KEY, mapViewBundle);
        }
        mapView.onSaveInstanceState(mapViewBundle);

    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // Passes the low-memory signal on so the map can release its caches.
        mapView.onLowMemory();
    }
}
