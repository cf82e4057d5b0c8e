/*
 * Collects a report's message, an optional map position and up to five attachments, then passes
 * them all to WizardReportPrivacyActivity. setupView parses the category JSON from the intent and
 * wires the send button, the attach button and the five preview slots. onCreate then starts the
 * location chain (permission, settings check, fused updates) when the category's geolocalization
 * flag is true, and hides the map otherwise. A device fix, a map tap or a marker drag each set
 * currentPosition and currentLocation and enqueue FetchAddressIntentService, whose answer reaches
 * the venue label through AddressResultReceiver. Attachments arrive in onActivityResult, are
 * filtered against the attachment configuration, and are kept in two parallel lists that the
 * preview images mirror.
 */
package it.selsalix.informacittadino.activity.wizard;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.os.ResultReceiver;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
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
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.squareup.picasso.Picasso;

import it.selsalix.informacittadino.Constants;
import it.selsalix.informacittadino.R;
import it.selsalix.informacittadino.activity.ToolbarActivity;
import it.selsalix.informacittadino.activity.WorkaroundMapFragment;
import it.selsalix.informacittadino.service.FetchAddressIntentService;
import it.selsalix.informacittadino.util.BitmapUtil;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WizardReportFormActivity extends ToolbarActivity implements OnMapReadyCallback {

    /**
     * Selected category, parsed in setupView. Its "geolocalization" flag decides whether the map
     * is used, and its Italian name becomes the subject.
     */
    private JSONObject category;
    /**
     * Parent category, set only when the intent carried a "parent" extra. When present it supplies
     * the icon and the first part of the breadcrumb.
     */
    private JSONObject parentCategory;
    private TextView venue;
    private EditText messageTextView;

    /**
     * Attachment rules parsed from the "report_attachment_settings" setting. They may hold
     * "allowedMimeTypes" and "maxSizeKb". The field stays null when the setting is absent or does
     * not parse.
     */
    private JSONObject configuration;

    /**
     * Request code for the attachment chooser in onActivityResult. It shares the value 1 with the
     * storage permission code, but the two arrive through different callbacks, so they never
     * collide.
     */
    private final int SELECT_FILE = 1;
    private final int REQUEST_EXTERNAL_STORAGE_PERMISSIONS = 1;
    private static final int REQUEST_LOCATION_PERMISSIONS = 2;
    private static final int REQUEST_CHECK_SETTINGS = 3;

    /**
     * Target file for the camera capture, assigned each time the chooser opens. Because the camera
     * result usually carries no data URI, saveAcquiredFile falls back to this value, so it is
     * saved and restored across activity recreation.
     */
    private Uri fileUri; // Need for onActivityResult

    private FusedLocationProviderClient fusedLocationClient;
    /**
     * Last device fix, or a Location built from the point the user tapped or dragged to. It is the
     * input sent to the address service.
     */
    private Location currentLocation;
    /**
     * Address text returned by FetchAddressIntentService. It stays null until the first answer
     * arrives.
     */
    private String currentLocationName;

    /**
     * Position of the pin, sent with the report. It stays null until a fix, a tap or a drag sets
     * it.
     */
    private LatLng currentPosition;
    private GoogleMap map;
    private Marker marker;
    private LocationRequest locationRequest;
    /**
     * Callback for fused location updates. onDestroy keeps it so that updates still running can be
     * removed.
     */
    private LocationCallback callback;

    private AddressResultReceiver resultReceiver;

    /**
     * Permission requested before the attachment chooser opens. hasReadPermissions checks the same
     * permission.
     */
    private String[] PERMISSIONS_STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * Parallel to filesType and previews: index i in each list describes the same attachment, so
     * every add and remove must touch both lists.
     */
    private ArrayList<Uri> filesUri = new ArrayList<>();
    private ArrayList<String> filesType = new ArrayList<>();
    private LinearLayout mapControls;
    private ScrollView scrollView;
    private String subject;

    private static final String KEY_GEOLOCALIZATION = "geolocalization";

    /**
     * Five fixed preview slots. Slot i shows attachment i, and a tap on an empty slot opens the
     * chooser.
     */
    private ArrayList<ImageView> previews = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_base_drawer;
    }

    @Override
    protected int getTitleId() {
        return R.string.report_title;
    }

    @Override
    public void setContentView(int layoutResID){
        // The layoutResID argument is ignored. The drawer base layout is set, and the form layout
        // chosen by orientation is inflated into its main_content container.
        super.setContentView(getLayoutId());
        ViewGroup contentFrameLayout = findViewById(R.id.main_content);
        int layout = (isPortrait()) ? R.layout.activity_wizard_report_form : R.layout.activity_wizard_report_form_landscape;
        getLayoutInflater().inflate(layout, contentFrameLayout);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Defaults to false, so a category without the key, or one that fails to parse, gets no
        // map.
        boolean geolocalization = false;

        try {
            // category and mapControls are assigned in setupView, so this method relies on
            // setupView having run before this point.
            geolocalization = category.getBoolean(KEY_GEOLOCALIZATION);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if(geolocalization){
            // The Handler is built on the thread running onCreate, so address results are
            // delivered there and can update the venue view directly.
            resultReceiver = new AddressResultReceiver(new Handler());
            fusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
            // Whichever branch runs, startLocationFetch is reached only after the permission is
            // granted and the location settings are satisfied, possibly after a round trip through
            // onRequestPermissionsResult or onActivityResult.
            if (!hasPositionPermissions()) {
                requestPositionPermissions();
            } else {
                checkPositionSettings();
            }
        }else{
            // Without geolocalization the map fragment is hidden rather than removed, and its
            // controls are collapsed with GONE so they take no space.
            Fragment mapFrag = getSupportFragmentManager()
                    .findFragmentById(R.id.fragment_map);

            getSupportFragmentManager()
                    .beginTransaction()
                    .hide(mapFrag)
                    .commit();

            mapControls.setVisibility(View.GONE);
        }

        if(settings.hasKey("report_attachment_settings")){
            String jsonString = settings.getString("report_attachment_settings");
            try {
                // A parse failure leaves configuration null. In that case any MIME type passes,
                // but every non-image file counts as too big.
                configuration = new JSONObject(jsonString);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the pending camera target is persisted. The attachment lists themselves are not
        // saved here.
        if (fileUri != null) {
            outState.putString("fileUri", fileUri.toString());
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        String savedFileUri = savedInstanceState.getString("fileUri", null);
        if (savedFileUri != null) {
            fileUri = Uri.parse(savedFileUri);
        }
    }

    @Override
    protected void onDestroy() {
        // Location updates stop in onGetLocation only once the map is ready, so they may still be
        // running here.
        if(fusedLocationClient != null && callback != null){
            fusedLocationClient.removeLocationUpdates(callback);
        }
        super.onDestroy();
    }

    /**
     * Requires currentLocation and map to be non-null. Callers check currentLocation, and
     * onGetLocation checks map.
     */
    private void updatePinToUserLocation(){
        if(marker != null){
            marker.remove();
        }
        // The old marker is removed first, so the map never shows more than one pin. The new pin
        // is draggable, which feeds initMap's drag listener.
        currentPosition = new LatLng(currentLocation.getLatitude(), currentLocation.getLongitude());
        marker = map.addMarker(new MarkerOptions()
                .position(currentPosition)
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.pin))
                .draggable(true));
        // Zoom level 14 frames the surroundings of the fix. The address lookup is then started for
        // the same point.
        map.animateCamera(CameraUpdateFactory.newLatLngZoom(currentPosition, 14));
        startIntentService();
    }

    @Override
    protected void setupView(Bundle savedInstanceState) {
        super.setupView(savedInstanceState);
        // The category extras arrive as JSON text and are parsed here into the category fields.
        final String categoryJson = getIntent().getStringExtra("category");
        String parentCategoryJson = getIntent().getStringExtra("parent");
        String categoryString = "";
        TextView categoriesCrumb = findViewById(R.id.categories);
        ImageView categoryPic = findViewById(R.id.categoryPic);
        venue = findViewById(R.id.venue);
        try {
            if (categoryJson != null) {
                category = new JSONObject(categoryJson);
            }
            if (parentCategoryJson != null) {
                parentCategory = new JSONObject(parentCategoryJson);
                Picasso.with(this)
                        .load(parentCategory.getString("iconUrl"))
                        .placeholder(ContextCompat.getDrawable(this, R.drawable.cat_placeholder))
                        .into(categoryPic);
                // For example, a parent named "Roads" and a child named "Potholes" give the
                // breadcrumb "Roads > Potholes" and the subject "Potholes". Only the "it" entry of
                // each name object is read.
                categoryString = String.format("%s > %s", parentCategory.getJSONObject("name").getString("it"), category.getJSONObject("name").getString("it"));
                subject = category.getJSONObject("name").getString("it");
            } else {
                // Without a parent, the breadcrumb and the subject are both the category's own
                // name.
                categoryString = category.getJSONObject("name").getString("it");
                subject = categoryString;
            }
            categoriesCrumb.setText(categoryString);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        messageTextView = findViewById(R.id.body);
        messageTextView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // On the keyboard's Done action the keyboard is hidden. The event counts as
                // handled only when the input service was available.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm != null) {
                        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                        handled = true;
                    }
                }
                return handled;
            }
        });

        Button sendButton = findViewById(R.id.send_report);
        // Both buttons route to this activity's onClick, which switches on the view id.
        sendButton.setOnClickListener(this);

        ImageButton attachPicture = findViewById(R.id.attach_picture);
        attachPicture.setOnClickListener(this);

        final ImageView localize = findViewById(R.id.btnLocalizeMe);
        mapControls = findViewById(R.id.mapControls);
        scrollView = findViewById(R.id.sv_container);

        try {

            // The map is loaded asynchronously only for categories with geolocalization.
            // onMapReady later stores the map and calls initMap.
            if(category.getBoolean(KEY_GEOLOCALIZATION)){

                WorkaroundMapFragment mapFragment = (WorkaroundMapFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_map);
                mapFragment.getMapAsync(this);

                mapFragment.setListener(new WorkaroundMapFragment.OnTouchListener() {
                    @Override
                    public void onTouch() {
                        // While a finger is on the map, the enclosing ScrollView is told not to
                        // intercept touches, so drags pan the map instead of scrolling the form.
                        scrollView.requestDisallowInterceptTouchEvent(true);
                    }
                });
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        localize.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The button does nothing until a fix or a user-chosen point exists.
                if (currentLocation != null) {
                    updatePinToUserLocation();
                }
            }
        });

        // At this point the map is normally still null because getMapAsync has not called back
        // yet, and onMapReady then runs initMap.
        if (map != null) {
            initMap();
        }

        previews.add(findViewById(R.id.pic_0));
        previews.add(findViewById(R.id.pic_1));
        previews.add(findViewById(R.id.pic_2));
        previews.add(findViewById(R.id.pic_3));
        previews.add(findViewById(R.id.pic_4));

        for(int i = 0; i < previews.size(); i++){
            final ImageView iv = previews.get(i);
            // The tag stores the slot index for the shared click logic below.
            iv.setTag(i);
            iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Integer slot = (Integer) v.getTag();
                    // A slot at or past the number of attachments is empty and opens the chooser.
                    // For example, with 2 attachments, slots 2 to 4 attach and slots 0 and 1 offer
                    // deletion.
                    if(slot >= filesUri.size()){
                        handleAttachFile();
                    }else{
                        showDeleteAttachmentDialog(slot);
                    }
                }
            });
        }

    }

    private void showDeleteAttachmentDialog(final int index){

        new AlertDialog.Builder(WizardReportFormActivity.this)
                .setMessage(getString(R.string.delete_attachment))
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        // The same index is removed from both parallel lists before the previews
                        // from that slot onward are shifted.
                        filesUri.remove(index);
                        filesType.remove(index);
                        updatePreviews(index);
                        dialog.dismiss();
                    }
                }).setNeutralButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.attach_picture:
                handleAttachFile();
                break;
            case R.id.send_report:
                handleSendReportClick();
                break;
            default:
                break;
        }
        // After handling its own buttons, the click is passed on to the base class as well.
        super.onClick(v);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only a successful chooser result is processed, so a cancelled chooser leaves the lists
        // unchanged.
        if (requestCode == SELECT_FILE) {
            if (resultCode == RESULT_OK) {
                try {
                    // The progress dialog is dismissed on both the success and the failure path.
                    // On an IOException the user sees a short error.
                    showProgressDialog(getResources().getString(R.string.loading_image_report));
                    saveAcquiredFile(intent);
                    dismissProgressDialog();
                } catch (IOException e) {
                    e.printStackTrace();
                    dismissProgressDialog();
                    showShortSnackBar(R.string.attachment_pic_failed);
                }
            }
        } else if (requestCode == REQUEST_CHECK_SETTINGS && resultCode == RESULT_OK) {
            // The user turned location on in the system's dialog.
            startLocationFetch();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == REQUEST_LOCATION_PERMISSIONS) {
            // Only the first result is checked. Either location permission is enough, matching
            // hasPositionPermissions.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                checkPositionSettings();
            } else {
                showShortSnackBar(R.string.location_permissions_off);
            }
        } else if (requestCode == REQUEST_EXTERNAL_STORAGE_PERMISSIONS) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Once storage access is granted, the chooser is opened straight away, so the user
                // does not have to tap again.
                handleAttachFile();
            } else {
                showShortSnackBar(R.string.accept_permissions_to_attach);
            }
        }
    }

    private void handleSendReportClick() {
        final String body = messageTextView.getText().toString();
        // The message body is the only required field. Position and attachments are optional.
        if(body.isEmpty()) {
            highlightEmptyFields(body);
            showShortSnackBar(R.string.fill_all_fields);
        } else {
            sendReport(subject, body);
        }
    }

    private void handleAttachFile() {

        // The limit of 5 matches the number of preview slots, so previews.get(index) in addImage
        // and addFile stays in range.
        if(filesUri.size() >= 5){
            showShortSnackBar(R.string.max_attachment_reached);
            return;
        }

        if (!hasReadPermissions()) {
            requestReadPermissions();
        } else {

            // The gallery pick is the chooser's main intent. The camera and the generic file
            // picker are offered beside it through EXTRA_INITIAL_INTENTS.
            Intent imageIntent = new Intent();
            imageIntent.setType("image/*");
            imageIntent.setAction(Intent.ACTION_PICK);

            Intent fileIntent = new Intent(Intent.ACTION_GET_CONTENT);
            fileIntent.setType("*/*");
            fileIntent.addCategory(Intent.CATEGORY_OPENABLE);

            Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // The timestamp gives each capture a distinct file name in the external cache
            // directory.
            String date = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());

            // The target is stored before launching, because the camera writes to it and usually
            // returns no data URI.
            fileUri = Uri.fromFile(new File(getExternalCacheDir(), date));
            captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);

            Intent chooserIntent = Intent.createChooser(imageIntent, getResources().getString(R.string.attach_picture_or_file));
            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{captureIntent, fileIntent});
            startActivityForResult(chooserIntent, SELECT_FILE);
        }
    }

    private void requestReadPermissions() {
        ActivityCompat.requestPermissions(WizardReportFormActivity.this, PERMISSIONS_STORAGE, REQUEST_EXTERNAL_STORAGE_PERMISSIONS);
    }

    private boolean hasReadPermissions() {
        return (ActivityCompat.checkSelfPermission(WizardReportFormActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED);
    }

    private void highlightEmptyFields(String description) {
        messageTextView.setBackgroundResource(description.isEmpty() ? R.drawable.edit_text_empty : R.drawable.edit_text);
    }

    private boolean hasPositionPermissions() {
        // Either fine or coarse access counts as permission.
        return ActivityCompat.checkSelfPermission(WizardReportFormActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(WizardReportFormActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    private void requestPositionPermissions() {
        ActivityCompat.requestPermissions(WizardReportFormActivity.this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, REQUEST_LOCATION_PERMISSIONS);
    }

    private void checkPositionSettings() {
        // Requests a high-accuracy fix every 10 s, and accepts updates as often as every 5 s. The
        // same request is reused by startLocationFetch.
        locationRequest = new LocationRequest().setInterval(10000).setFastestInterval(5000).setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(locationRequest);
        SettingsClient client = LocationServices.getSettingsClient(WizardReportFormActivity.this);
        Task<LocationSettingsResponse> task = client.checkLocationSettings(builder.build());
        task.addOnCompleteListener(this, new OnCompleteListener<LocationSettingsResponse>() {
            @Override
            public void onComplete(@NonNull Task<LocationSettingsResponse> task) {
                try {
                    // getResult rethrows a failed check as an ApiException. On success, updates
                    // start at once.
                    task.getResult(ApiException.class);
                    startLocationFetch();
                } catch (ApiException exception) {
                    // Location settings are not satisfied; ask the user to change them when possible
                    if (exception.getStatusCode() == LocationSettingsStatusCodes.RESOLUTION_REQUIRED) {
                        try {
                            ResolvableApiException resolvable = (ResolvableApiException) exception;
                            resolvable.startResolutionForResult(WizardReportFormActivity.this, REQUEST_CHECK_SETTINGS);
                        } catch (IntentSender.SendIntentException sendEx) {
                            sendEx.printStackTrace();
                        } catch (ClassCastException classCast) {
                            classCast.printStackTrace();
                        }
                    }
                }
            }
        });
    }

    @SuppressLint("MissingPermission")
    private void startLocationFetch() {
        // A new callback replaces the stored one on each call, so onDestroy and onGetLocation
        // remove the latest registration.
        callback = new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {
                Location loc = locationResult.getLastLocation();
                onGetLocation(loc);
            }
        };
        // A null looper makes the fused client deliver results on the calling thread's looper.
        fusedLocationClient.requestLocationUpdates(locationRequest, callback, null);
    }

    @SuppressLint("MissingPermission")
    private void onGetLocation(Location location) {
        // The fix is always stored. The pin is placed and updates stop only once the map exists,
        // so a fix that arrives before the map is ready keeps updates running until the next one.
        currentLocation = location;
        if (map != null) {
            map.setMyLocationEnabled(true);
            updatePinToUserLocation();
            fusedLocationClient.removeLocationUpdates(callback);
        }
    }

    private void sendReport(String subject, String body) {
        Intent intent = new Intent(this, WizardReportPrivacyActivity.class);
        intent.putExtra(WizardReportPrivacyActivity.PARAMS_CATEGORY, category.toString());
        if (parentCategory != null) {
            intent.putExtra(WizardReportPrivacyActivity.PARAMS_PARENT, parentCategory.toString());
        }
        // Latitude, longitude and venue are sent only after a point was chosen. The venue may
        // still be null if the address lookup has not answered.
        if (currentPosition != null) {
            intent.putExtra(WizardReportPrivacyActivity.PARAMS_LATITUDE, currentPosition.latitude);
            intent.putExtra(WizardReportPrivacyActivity.PARAMS_LONGITUDE, currentPosition.longitude);
            intent.putExtra(WizardReportPrivacyActivity.PARAMS_VENUE, currentLocationName);
        }
        intent.putExtra(WizardReportPrivacyActivity.PARAMS_SUBJECT, subject);
        intent.putExtra(WizardReportPrivacyActivity.PARAMS_MESSAGE, body);
        // The two lists go out index-aligned, so the receiver can pair each URI with its type.
        intent.putParcelableArrayListExtra(WizardReportPrivacyActivity.PARAMS_ATTACHMENTS_URIS, filesUri);
        intent.putStringArrayListExtra(WizardReportPrivacyActivity.PARAMS_ATTACHMENTS_TYPES, filesType);
        startActivity(intent);
    }

    private void saveAcquiredFile(Intent data) throws IOException {
        // Without a returned uri the result comes from the camera capture
        Uri selectedImageUri;
        // A chooser result without a data URI is treated as a camera capture saved at fileUri.
        if (data == null || data.getData() == null) {
            selectedImageUri = fileUri;
        } else {
            selectedImageUri = data.getData();
        }

        String mimeType = getContentResolver().getType(selectedImageUri);

        // A null type, as the resolver gives for a file: URI such as the camera target, is taken
        // as an image without checking the allowed list.
        if (mimeType == null) {
            addImage(selectedImageUri);
        } else if(!hasValidMimeType(mimeType)) {
            showShortSnackBar(R.string.error_invalid_file_type);
        } else {
            // indexOf returning 0 means the type starts with "image". Images skip the size limit
            // and are downscaled for the preview instead.
            if (mimeType.indexOf("image") == 0) {
                addImage(selectedImageUri);
            }else{
                if(isFileTooBig(selectedImageUri)){
                    showShortSnackBar(R.string.error_file_too_big);
                }else{
                    addFile(selectedImageUri);
                }
            }
        }

    }

    private boolean hasValidMimeType(String mimeType) {
        // Without a server configuration, or without its list of types, every MIME type is accepted.
        if(configuration != null && configuration.optJSONArray("allowedMimeTypes") != null) {
            JSONArray allowedMimeTypesJSON = configuration.optJSONArray("allowedMimeTypes");
            String allowedMimeTypesString = allowedMimeTypesJSON.toString();
            // Quotes, backslashes and square brackets are stripped from the array's JSON text, so
            // ["image/png","application/pdf"] becomes image/png,application/pdf, which the split
            // below turns into a list. Matching is exact, so a type must equal an entry.
            allowedMimeTypesString = allowedMimeTypesString.replaceAll("[\"\\\\\\[\\]]", "");

            List<String> allowedMimeTypes = Arrays.asList(allowedMimeTypesString.split(","));

            return allowedMimeTypes.contains(mimeType);
        } else {
            return true;
        }
    }

    private boolean isFileTooBig(Uri selectedUri) {
        // Without a configuration, every non-image file is rejected as too big.
        if(configuration == null){
            return true;
        }

        // The limit is given in kilobytes. For example, 2048 allows up to 2,097,152 bytes. A
        // missing key gives 0, so any non-empty file is too big.
        long maxSize = configuration.optLong("maxSizeKb", 0);

        // The size comes from the provider's OpenableColumns.SIZE column of the first row.
        Cursor returnCursor = getContentResolver().query(selectedUri, null, null, null, null);
        int sizeIndex = returnCursor.getColumnIndex(OpenableColumns.SIZE);
        returnCursor.moveToFirst();
        long size = returnCursor.getLong(sizeIndex);
        returnCursor.close();

        return size > maxSize * 1024;
    }

    private void addImage(Uri selectedImageUri) throws IOException {
        // The index is taken before the add, so it is the slot of the new attachment.
        int index = filesUri.size();
        Bitmap bitmap = BitmapUtil.decodeBitmap(selectedImageUri, this);
        bitmap = BitmapUtil.rotateBitmap(bitmap, selectedImageUri, this);
        // Only a picture that decodes is attached.
        if (bitmap != null) {
            filesUri.add(selectedImageUri);
            filesType.add(WizardReportPrivacyActivity.TYPE_PICTURE);
            // The bitmap is cropped to the slot's shape before it is rounded, and the slot is made
            // visible in case it was hidden.
            Bitmap scaledBmp = BitmapUtil.scaleAndCenterCrop(bitmap);
            ImageView preview = previews.get(index);
            preview.setImageDrawable(BitmapUtil.createRoundedDrawable(scaledBmp, getResources()));
            preview.setVisibility(View.VISIBLE);
        }

    }

    private void addFile(Uri selectedFileUri) {
        // Documents are not decoded. Their slot shows the generic document icon.
        int index = filesUri.size();
        filesUri.add(selectedFileUri);
        filesType.add(WizardReportPrivacyActivity.TYPE_DOCUMENT);
        Bitmap documentIcon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_document);
        ImageView preview = previews.get(index);
        preview.setImageDrawable(BitmapUtil.createRoundedDrawable(documentIcon, getResources()));
        preview.setVisibility(View.VISIBLE);
    }

    /**
     * Called after a removal at start. Each slot from start up to the new count takes the drawable
     * of the slot after it, and the slot at the new count is cleared. For example, with [A,B,C]
     * and B removed, the count is 2, slot 1 takes C's image and slot 2 is emptied.
     */
    private void updatePreviews(int start){
        int length = filesUri.size();
        for(int i = start; i <= length; i++){
            ImageView iv = previews.get(i);
            if(i < length){
                iv.setImageDrawable(previews.get(i+1).getDrawable());
                iv.setVisibility(View.VISIBLE);
            }else{
                iv.setImageDrawable(null);
            }
        }
    }

    /**
     * The receiver and the location travel in the intent. The service replies through
     * resultReceiver's onReceiveResult.
     */
    private void startIntentService() {
        Intent intent = new Intent(this, FetchAddressIntentService.class);
        intent.putExtra(Constants.RECEIVER, resultReceiver);
        intent.putExtra(Constants.LOCATION_DATA_EXTRA, currentLocation);
        FetchAddressIntentService.enqueueWork(this, intent);
    }

    private class AddressResultReceiver extends ResultReceiver {

        @SuppressLint("RestrictedApi")
        AddressResultReceiver(Handler handler) {
            super(handler);
        }

        @Override
        protected void onReceiveResult(int resultCode, Bundle data) {
            // The result code is not checked. Whatever text the service put under RESULT_DATA_KEY
            // becomes the venue.
            currentLocationName = data.getString(Constants.RESULT_DATA_KEY);
            venue.setText(currentLocationName);
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // The map is stored before initMap so the listeners and later location fixes can use it.
        map = googleMap;
        initMap();
    }

    private void initMap() {
        map.setOnMarkerDragListener(new GoogleMap.OnMarkerDragListener() {

            @Override
            public void onMarkerDragStart(Marker marker) {
                Log.d("System out", "onMarkerDragStart..."+marker.getPosition().latitude+"..."+marker.getPosition().longitude);
            }

            @Override
            public void onMarkerDragEnd(Marker marker) {
                Log.d("System out", "onMarkerDragEnd..."+marker.getPosition().latitude+"..."+marker.getPosition().longitude);

                // When a drag ends, the camera recentres on the pin, and the pin's position
                // becomes the reported point.
                map.animateCamera(CameraUpdateFactory.newLatLng(marker.getPosition()));

                currentPosition = marker.getPosition();

                // A Location is built from the chosen coordinates with an empty provider name,
                // because the address service takes a Location, not a LatLng.
                currentLocation = new Location("");
                currentLocation.setLatitude(currentPosition.latitude);
                currentLocation.setLongitude(currentPosition.longitude);

                startIntentService();

            }

            @Override
            public void onMarkerDrag(Marker marker) {
                Log.i("System out", "onMarkerDrag...");
            }
        });

        map.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {

                // A tap moves the single pin to the tapped point, replacing any earlier one, then
                // looks up its address as a drag does.
                currentPosition = latLng;

                if (marker != null) {
                    marker.remove();
                }
                marker = map.addMarker(new MarkerOptions()
                        .position(currentPosition)
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.pin))
                        .draggable(true));
                map.animateCamera(CameraUpdateFactory.newLatLng(latLng));

                currentLocation = new Location("");
                currentLocation.setLatitude(currentPosition.latitude);
                currentLocation.setLongitude(currentPosition.longitude);

                startIntentService();

            }
        });
    }


    private void showShortSnackBar(int errorMessage) {
        // The snackbar is anchored to the main_content container that setContentView filled.
        Snackbar.make(findViewById(R.id.main_content), errorMessage, Snackbar.LENGTH_SHORT).show();
    }

}
