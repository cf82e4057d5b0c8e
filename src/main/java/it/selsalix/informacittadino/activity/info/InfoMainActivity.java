/*
 * Shows the top level of an info archive. On create it checks the settings for an info_json entry,
 * then either loads the locally stored index through InfoManager or starts a download whose result
 * comes back through the OnGetLatestInfoArchiveListener callbacks. Both paths end in
 * setupListView, which renders the decoded HTML body of the root page in a header WebView and
 * lists the root page's children, and then in a storage-permission check. The parsed index is kept
 * in indexJson and read again when a row is tapped, which opens InfoPageActivity with that child
 * page as JSON text.
 */
package it.selsalix.informacittadino.activity.info;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import it.selsalix.informacittadino.R;
import it.selsalix.informacittadino.activity.ToolbarActivity;
import it.selsalix.informacittadino.adapter.InfoAdapter;
import it.selsalix.informacittadino.manager.InfoManager;
import it.selsalix.informacittadino.util.ResourceUtil;
import it.selsalix.informacittadino.web.CustomWebViewClient;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import javax.inject.Inject;

import org.json.JSONException;
import org.json.JSONObject;

public class InfoMainActivity
        extends
        ToolbarActivity
        implements
        AdapterView.OnItemClickListener,
        InfoManager.OnGetLatestInfoArchiveListener {

    private static final String TAG = InfoMainActivity.class.toString();

    /**
     * Request code passed to requestPermissions; InfoPageActivity reuses it together with
     * PERMISSIONS_STORAGE.
     */
    public static final int REQUEST_EXTERNAL_STORAGE = 1;

    public static String[] PERMISSIONS_STORAGE = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    /**
     * Parsed archive index, null until loadIndexFile or onDownloadAndExtractSuccess sets it;
     * setupListView and onItemClick read its page object, so neither may run before it is set.
     */
    private JSONObject indexJson;

    @Inject
    InfoManager infoManager;

    @Override
    public void setContentView(int layoutResID) {
        // The layoutResID argument is not used: the drawer base layout from getLayoutId is set
        // first, then the portrait or landscape content is inflated into its main_content
        // container, which that base layout must contain.
        super.setContentView(getLayoutId());

        final ViewGroup vg = findViewById(R.id.main_content);
        final int inflateId = isPortrait() ? R.layout.activity_info_main : R.layout.activity_info_main_landscape;
        getLayoutInflater().inflate(inflateId, vg);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Check if some info are defined inside info.json file
        if (!settings.hasKey("info_json")) {
            Log.d(TAG, "Info archive not found inside info.json");
            Toast.makeText(this, getString(R.string.error_generic), Toast.LENGTH_SHORT).show();
            // finish plus return stops onCreate here, so no load, download or list setup starts
            // for an activity that is closing.
            finish();
            return;
        }

        // Check if the latest archive is already downloaded
        if (infoManager.hasLatestVersion()) {
            // If loading throws, indexJson stays null, so the check below skips setup and the
            // download callback performs it instead.
            try {
                indexJson = infoManager.loadIndexFile();
            } catch (IOException | JSONException e) {
                // The local archive is corrupted. Download a new one.
                Log.d(TAG, "Info archive corrupted. Downloading new version");
                downloadLatestVersion();
            }

            if (indexJson != null) {
                Log.d(TAG, "Info archive up to date");
                setupListView();
                checkPermissions();
            }
        } else {
            // The local archive is not present or outdated. Download a new one.
            Log.d(TAG, "Info archive not found or outdated. Downloading new version");
            downloadLatestVersion();
        }
    }

    @Override
    public void onDownloadAndExtractSuccess(JSONObject indexJson) {
        // Stored before setupListView, which reads the page object from this field.
        this.indexJson = indexJson;

        // Closes the wait dialog opened by downloadLatestVersion before the list is built.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        setupListView();
        checkPermissions();
    }

    @Override
    public void onDownloadAndExtractFailure() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        // A failed download leaves nothing to show, so the activity closes after the toast.
        showErrorToast();
        finish();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        JSONObject page = null;

        // The header added in setupListView is row 0 and not selectable, so position 1 maps to
        // children index 0, position 2 to index 1, and so on.
        try {
            // Ignore header position
            page = indexJson
                    .getJSONObject("page")
                    .getJSONArray("children")
                    .getJSONObject(position - 1);
        } catch (JSONException e) {
            e.printStackTrace();
            showErrorToast();
        }

        if (page != null) {
            Intent intent = new Intent(this, InfoPageActivity.class);
            // The child is passed as JSON text; InfoPageActivity parses it back from the page
            // extra.
            intent.putExtra("page", page.toString());
            startActivity(intent);
        }
    }

    private void downloadLatestVersion() {
        // The dialog is shown before the request so it covers the wait; either listener callback
        // dismisses it.
        showProgressDialog(getString(R.string.please_wait));
        infoManager.downloadLatestArchive(this);
    }

    private void setupListView() {
        ListView list = findViewById(R.id.voicesList);

        try {
            // Inflated against the list for layout parameters but not attached, so the list can
            // take it as a header.
            View header = getLayoutInflater().inflate(R.layout.partial_info_main_header, list, false);

            TextView customerName = header.findViewById(R.id.customer_name);
            customerName.setText(settings.getString("name"));
            customerName.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/BebasNeueBold.ttf"));

            WebView description = header.findViewById(R.id.description);
            description.setBackgroundColor(Color.TRANSPARENT);

            JSONObject page = indexJson.getJSONObject("page");

            // The body is Base64 text under the it key; it is decoded to bytes and read as UTF-8
            // HTML.
            byte[] bodyData = Base64.decode(page.getJSONObject("body").getString("it"), Base64.DEFAULT);
            String bodyText = new String(bodyData, "UTF-8");
            // Relative links and images in the HTML resolve against the info folder of the
            // external cache directory.
            String baseUrl = "file://" + ResourceUtil.getExternalCacheDir(this) + "/info/";

            description.getSettings().setJavaScriptEnabled(true);
            description.loadDataWithBaseURL(baseUrl, bodyText, "text/html", "UTF-8", null);
            description.setWebViewClient(new CustomWebViewClient());

            // Passing false for isSelectable keeps header taps out of onItemClick, which the
            // position - 1 offset there relies on.
            list.addHeaderView(header, null, false);
            list.setAdapter(new InfoAdapter(this, page.getJSONArray("children")));
            list.setOnItemClickListener(this);
        } catch (JSONException | UnsupportedEncodingException e) {
            // Any missing key or encoding problem ends the screen with an error toast.
            e.printStackTrace();
            showErrorToast();
            finish();
        }
    }

    private void showErrorToast() {
        Toast.makeText(this, R.string.error_generic, Toast.LENGTH_SHORT).show();
    }

    private void checkPermissions() {
        // Check if we have write permission
        int permission = ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        // Asks only when write access is not already granted.
        if (permission != PackageManager.PERMISSION_GRANTED) {
            // We don't have permission so requests it
            ActivityCompat.requestPermissions(this, PERMISSIONS_STORAGE, REQUEST_EXTERNAL_STORAGE);
        }
    }

    @Override
    protected int getLayoutId() {
        // Base layout that setContentView above inflates before adding the orientation-specific
        // content.
        return R.layout.activity_base_drawer;
    }

    @Override
    protected int getTitleId() {
        return R.string.info_main_title;
    }
}
