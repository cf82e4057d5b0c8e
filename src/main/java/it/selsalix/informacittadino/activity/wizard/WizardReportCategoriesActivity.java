/*
 * Shows the list of report categories, either the children of a parent category passed as the JSON
 * string extra "parent" or a top-level list. When no parent is given and the
 * load_categories_by_position resource flag is true, it checks location permission, then location
 * settings, then waits for one location fix and asks SettingsGateway for the categories at that
 * position. A denied permission, unfixable settings, no fix within one minute, unparsable JSON or
 * a gateway failure each fall back to initWithAllCategories. The requestingLocationUpdates flag is
 * shared by the fix callback, the timeout runnable and onPause/onResume, so updates stop after the
 * first fix or the timeout and restart after a pause. buildCategoriesList is where each path ends:
 * it fills the ListView and hides the progress widgets.
 */
package it.selsalix.informacittadino.activity.wizard;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.gms.common.api.ApiException;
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
import it.selsalix.informacittadino.activity.ToolbarActivity;
import it.selsalix.informacittadino.adapter.ReportCategoriesAdapter;
import it.selsalix.informacittadino.gateway.OnCategoriesByLocationListener;
import it.selsalix.informacittadino.gateway.SettingsGateway;

import java.util.ArrayList;

import javax.inject.Inject;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WizardReportCategoriesActivity extends ToolbarActivity{

    @Inject SettingsGateway settingsGateway;

    private JSONObject parentCategory;

    private FusedLocationProviderClient fusedLocationClient;

    /**
     * In milliseconds: 60 * 1000 = 60000, so the fallback to all categories runs one minute after
     * startLocationFetch if no fix has arrived.
     */
    private static final int EXPIRATION_DURATION = 60 * 1000;

    /**
     * Request codes that tell the permission answer in onRequestPermissionsResult apart from the
     * settings-dialog answer in onActivityResult.
     */
    private static final int REQUEST_LOCATION_PERMISSIONS = 1;
    private static final int REQUEST_CHECK_SETTINGS = 2;

    private LocationCallback callback;
    private LocationRequest locationRequest;

    /**
     * True from startLocationFetch until the first fix or the timeout; while true, onPause removes
     * updates and the timeout runnable is still allowed to act.
     */
    private boolean requestingLocationUpdates = false;
    /**
     * Set only when onPause removed active updates, so onResume restarts the fetch only after such
     * a pause.
     */
    private boolean resumingFromPause = false;

    private Runnable expiredRunnable;
    private Handler handler;

    private ProgressBar progressBar;
    private TextView fetchingTextView;
    
    @Override
    public void setContentView(int layoutResID) {
        // The layoutResID argument is not used: the base drawer layout is set, and the portrait or
        // landscape categories layout is inflated into its main_content view.
        super.setContentView(getLayoutId());
        ViewGroup vg = findViewById(R.id.main_content);
        int content;
        if (isPortrait())
        {
            content = R.layout.activity_wizard_report_categories;
        }else{ 
            content = R.layout.activity_wizard_report_categories_landscape;
        }
        getLayoutInflater().inflate(content,vg);
    }

    
    @Override
    protected void setupView(Bundle savedInstanceState) {
        super.setupView(savedInstanceState);

        progressBar = findViewById(R.id.progress_bar);
        fetchingTextView = findViewById(R.id.fetching_label);

        // Subcategory lists always come from the parent's JSON; only a top-level list with the
        // resource flag set goes through location.
        if(getIntent().getStringExtra("parent") == null && getResources().getBoolean(R.bool.load_categories_by_position))
        {
            fusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
            getCurrentLocation();
        } else {
            initWithAllCategories();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if(requestingLocationUpdates) {
            fusedLocationClient.removeLocationUpdates(callback);
            resumingFromPause = true;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restarting goes through getCurrentLocation, so permission and settings are checked again
        // before updates are requested.
        if(resumingFromPause && requestingLocationUpdates){
            getCurrentLocation();
            resumingFromPause = false;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String permissions[], @NonNull int[] grantResults) {
        // grantResults[0] is the answer for ACCESS_FINE_LOCATION, the first permission asked; an
        // empty array, as when the request is interrupted, or any other request code falls back to
        // all categories.
        if (requestCode == REQUEST_LOCATION_PERMISSIONS && grantResults.length > 0 &&
                grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            getCurrentLocation();
        } else {
            initWithAllCategories();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The user accepting the settings change starts the fetch; declining, or any other request
        // code, shows all categories.
        if(requestCode == REQUEST_CHECK_SETTINGS && resultCode == RESULT_OK)
            startLocationFetch();
        else
            initWithAllCategories();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_base_drawer;
    }

    private void getCurrentLocation(){
        String[] permissions = { Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION };
        // Either fine or coarse permission is enough to go on; both are requested only when
        // neither is held, and the answer re-enters this method through
        // onRequestPermissionsResult.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, permissions, REQUEST_LOCATION_PERMISSIONS);
            return;
        }
        // Updates every 1000 ms, at most every 500 ms. The same request object is checked against
        // settings here and later passed to requestLocationUpdates, so it must be set before
        // startLocationFetch runs.
        locationRequest = new LocationRequest().setInterval(1000).setFastestInterval(500).setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
        builder.addLocationRequest(locationRequest);
        LocationSettingsRequest locationSettingsRequest = builder.build();

        SettingsClient settingsClient =  LocationServices.getSettingsClient(this);
        Task<LocationSettingsResponse> task = settingsClient.checkLocationSettings(locationSettingsRequest);

        // Passing the activity scopes the listener to it, so the callback is dropped if the
        // activity stops before the check completes.
        task.addOnCompleteListener(this, new OnCompleteListener<LocationSettingsResponse>()
        {
            @Override public void onComplete(@NonNull Task<LocationSettingsResponse> task)
            {
                try {
                    // Throws ApiException when the settings do not satisfy the request, which
                    // moves to the status switch below.
                    task.getResult(ApiException.class);
                    startLocationFetch();
                } catch (ApiException exception) {
                    switch (exception.getStatusCode())
                    {
                        // A system dialog lets the user change the settings; the answer arrives in
                        // onActivityResult with REQUEST_CHECK_SETTINGS.
                        case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                            try {
                                ResolvableApiException resolvable = (ResolvableApiException) exception;
                                resolvable.startResolutionForResult(WizardReportCategoriesActivity.this, REQUEST_CHECK_SETTINGS);
                            } catch (IntentSender.SendIntentException | ClassCastException e) {
                                e.printStackTrace();
                            }
                            break;
                        case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                        default:
                            initWithAllCategories();
                            break;
                    }
                }
            }
        });
    }

    /**
     * Both callers reach this only after getCurrentLocation has confirmed a location permission.
     */
    @SuppressLint("MissingPermission")
    private void startLocationFetch(){
        progressBar.setVisibility(View.VISIBLE);
        fetchingTextView.setVisibility(View.VISIBLE);
        callback = new LocationCallback(){
            @Override
            public void onLocationResult(LocationResult locationResult) {
                // A fix arrived, so the pending one-minute timeout is cancelled.
                handler.removeCallbacks(expiredRunnable);
                Location location = locationResult.getLastLocation();
                getCategoriesByLocation(location);
            }
        };

        // A null Looper delivers callbacks on the calling thread's looper, here the main thread,
        // so the callback, timeout and UI updates share one thread.
        fusedLocationClient.requestLocationUpdates(locationRequest, callback, null /* Looper */);
        requestingLocationUpdates = true;
        expiredRunnable = new Runnable() {
            @Override
            public void run() {
                // Acts only if no fix has arrived. getCategoriesByLocation clears the flag first,
                // so a late run does nothing. Otherwise the updates stop, so no later fix replaces
                // the list.
                if(requestingLocationUpdates) {
                    requestingLocationUpdates = false;
                    fusedLocationClient.removeLocationUpdates(callback);
                    initWithAllCategories();
                }
            }
        };
        // Created on the main thread, so the timeout runs there too; a new Handler is made on each
        // start.
        handler = new Handler();
        handler.postDelayed(expiredRunnable, EXPIRATION_DURATION);
    }

    private void getCategoriesByLocation(Location location){
        // Clearing the flag and removing updates before the network call keeps only the first fix
        // and makes a timeout that is already queued do nothing.
        requestingLocationUpdates = false;
        fusedLocationClient.removeLocationUpdates(callback);
        settingsGateway.getCategoriesByLocation(location, new OnCategoriesByLocationListener() {
            @Override
            public void onGetCategoriesByLocation(String result) {
                try {
                    // The gateway result is expected to be a JSON array of category objects; a
                    // parse error falls back to all categories.
                    JSONArray jsonArray = new JSONArray(result);
                    buildCategoriesList(jsonArray);
                } catch (JSONException e) {
                    initWithAllCategories();
                }
            }

            @Override
            public void onFailedGetCategoriesByLocation() {
                initWithAllCategories();
            }
        });
    }

    private void initWithAllCategories() {
        // With no parent, the list comes from the "reportCategories" settings string; otherwise
        // the parent JSON is parsed and kept in parentCategory for the adapter, and its "children"
        // array is listed. A JSON error is only printed and the list is not built.
        String parent = getIntent().getStringExtra("parent");
        try {
            JSONArray children = null;
            if(parent == null)
            {
                String categories = getSettingsString("reportCategories");
                children = new JSONArray(categories);
            } else{
                parentCategory = new JSONObject(parent);
                children = parentCategory.getJSONArray("children");
            }
            buildCategoriesList(children);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Entries that are not JSON objects are skipped and the rest keep their order: [obj, 5, obj]
     * gives two rows. parentCategory is null for top-level and location lists unless an earlier
     * parent parse set it.
     */
    private void buildCategoriesList(JSONArray children) {
        ArrayList<JSONObject> children_list = new ArrayList<JSONObject>();
        for(int i = 0; i < children.length(); i++){
            try {
                children_list.add(children.getJSONObject(i));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        ReportCategoriesAdapter adapter = new ReportCategoriesAdapter(this,children_list,parentCategory);
        ListView listView = findViewById( R.id.listCategories);
        listView.setAdapter( adapter);
        adapter.notifyDataSetChanged();
        progressBar.setVisibility(View.GONE);
        fetchingTextView.setVisibility(View.GONE);
    }

    @Override
    protected int getTitleId() {
        return R.string.report_title;
    }

}
