/*
 * Shows one event's detail page on top of the shared news detail view, adding either a from/to
 * date block or a single all-day date, plus a map marker at the event's coordinates. onCreateView
 * first lets the parent build the common view. It then finds the event views, creates the map view
 * with any saved map state, asks for the map asynchronously and reads the event JSON from the
 * arguments. onMapReady relies on the lat and lng strings that setupEventData stores. The map
 * view's lifecycle is driven from this fragment's own callbacks, and its state is saved under its
 * own nested bundle key.
 */
package it.selsalix.informacittadino.activity.news;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import it.selsalix.informacittadino.R;
import it.selsalix.informacittadino.util.DateUtil;
import it.selsalix.informacittadino.view.AttachmentView;
import it.selsalix.informacittadino.view.ScrollableMapView;

import org.json.JSONException;
import org.json.JSONObject;

public class EventDetailsFragment extends NewsDetailsFragment implements AttachmentView.OnAttachmentListener,OnMapReadyCallback {

    /**
     * Argument key for the event's full JSON string; setupEventData reads allday, from_time and
     * to_time from it, and optionally geoLat and geoLng.
     */
    public final static String COMPLETE_JSON = "complete_json";
    /**
     * Key of the nested bundle holding the map view's own state, written in onSaveInstanceState
     * and read back in onCreateView.
     */
    private static final String MAPVIEW_BUNDLE_KEY = "MapViewBundleKey";

    private View eventDatesContainer;
    private TextView fromTextView;
    private TextView toTextView;

    private ScrollableMapView mapView;
    /**
     * Coordinates kept as raw JSON strings; coordinatesAreNull treats null, empty or the text
     * "null" as no location.
     */
    private String lat;
    private String lng;

    @Override
    protected View inflateView(LayoutInflater inflater, ViewGroup container) {
        // The event layout replaces the plain news layout, so it must still hold every id the
        // parent looks up, plus eventDates, fromDate, toDate and map.
        return inflater.inflate(R.layout.fragment_event_details, container, false);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, final Bundle savedInstanceState) {
        // The parent inflates through inflateView and fills title, text, attachments and
        // publishedAtView, which setupEventData later overwrites or hides.
        View view = super.onCreateView(inflater, container, savedInstanceState);

        eventDatesContainer = view.findViewById(R.id.eventDates);
        fromTextView = view.findViewById(R.id.fromDate);
        toTextView = view.findViewById(R.id.toDate);
        mapView = view.findViewById(R.id.map);
        Bundle mapViewBundle = null;
        if (savedInstanceState != null) {
            mapViewBundle = savedInstanceState.getBundle(MAPVIEW_BUNDLE_KEY);
        }
        // MapView needs onCreate before any other call; on a first launch the bundle is null and
        // the map starts fresh.
        mapView.onCreate(mapViewBundle);
        // The map is handed to onMapReady on this fragment.
        mapView.getMapAsync(this);

        setupEventData();
        return view;
    }


    @Override
    public void onMapReady(GoogleMap googleMap) {
        // With no usable coordinates nothing is drawn; setupEventData has already hidden the map
        // in that case.
        if (!coordinatesAreNull()) {
            LatLng latLng;
            try {
                latLng = new LatLng(Double.parseDouble(lat), Double.parseDouble(lng));
            } catch (NumberFormatException e) {
                e.printStackTrace();
                return;
            }

            MarkerOptions markerOption = new MarkerOptions();
            markerOption.position(latLng);

            googleMap.addMarker(markerOption);
            // Zoom in, animating the camera.
            CameraUpdate location = CameraUpdateFactory.newLatLng(latLng);
            CameraUpdate zoom = CameraUpdateFactory.zoomTo(17);
            // The camera jumps to the point at once, and only the change to zoom level 17 is
            // animated.
            googleMap.moveCamera(location);
            googleMap.animateCamera(zoom);
        }
    }

    private void setupEventData() {
        try {
            // If allday, from_time or to_time is missing, getBoolean or getString throws; the
            // catch below leaves lat and lng unset, so no marker is added.
            JSONObject json = new JSONObject(getArguments().getString(COMPLETE_JSON));
            boolean allDay = json.getBoolean("allday");
            String from = json.getString("from_time");
            String to = json.getString("to_time");

            // All-day events hide the from/to block and put only the start date, in date-only
            // format, into publishedAtView. Other events hide publishedAtView and show both start
            // and end with date and time.
            if (allDay) {
                eventDatesContainer.setVisibility(View.GONE);
                String formattedFrom = DateUtil.formatDate(DateUtil.parseDate(from, "yy-MM-dd HH:mm"), getContext().getString(R.string.date_format));
                publishedAtView.setText(formattedFrom);
            } else {
                String formattedFrom = DateUtil.formatDate(DateUtil.parseDate(from, "yy-MM-dd HH:mm"), getContext().getString(R.string.date_time_format));
                String formattedTo = DateUtil.formatDate(DateUtil.parseDate(to, "yy-MM-dd HH:mm"), getContext().getString(R.string.date_time_format));

                publishedAtView.setVisibility(View.GONE);
                fromTextView.setText(formattedFrom);
                toTextView.setText(formattedTo);
            }

            // optString gives "" for an absent key, which coordinatesAreNull counts as missing.
            lat = json.optString("geoLat");
            lng = json.optString("geoLng");
            if (coordinatesAreNull())mapView.setVisibility(View.GONE);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // MapView must receive the host's resume, pause, destroy, save and low-memory calls to
        // keep its map working.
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
        // Paired with onDestroyView rather than onDestroy, because the map view is recreated with
        // the view in onCreateView.
        mapView.onDestroy();
    }
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Reuses a nested bundle if one is already there; otherwise it creates one and stores it
        // first, so the map writes its state under MAPVIEW_BUNDLE_KEY.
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
        mapView.onLowMemory();
    }

    /**
     * True if either coordinate is missing. For example lat "45.1" with lng "" gives true, so a
     * half-set location shows no map.
     */
    private boolean coordinatesAreNull(){
        return lat == null || lat.isEmpty() || lat.equals("null") || lng == null || lng.isEmpty() || lng.equals("null");
    }
}
