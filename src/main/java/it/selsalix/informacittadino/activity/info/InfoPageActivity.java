/*
 * Shows one page of the info tree. It parses the page JSON passed in the page intent extra, takes
 * the title from title.it, renders the Base64 body as HTML in a list header and lists the page's
 * children. Tapping a child starts a new instance of this activity with that child's JSON, so
 * deeper levels stack as separate activities and the up button finishes only the current one.
 */
package it.selsalix.informacittadino.activity.info;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Base64;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import it.selsalix.informacittadino.R;
import it.selsalix.informacittadino.adapter.InfoAdapter;
import it.selsalix.informacittadino.util.ResourceUtil;
import it.selsalix.informacittadino.web.CustomWebViewClient;

import java.io.UnsupportedEncodingException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InfoPageActivity extends AppCompatActivity implements AdapterView.OnItemClickListener {

    private static final String TAG = InfoPageActivity.class.toString();

    /**
     * Children of the page shown, or an empty array when it has none; onItemClick indexes into it.
     */
    private JSONArray children;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info_page);

        // Same permission list and request code as InfoMainActivity.
        int permission = ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        if (permission != PackageManager.PERMISSION_GRANTED) {
            // We don't have permission so requests it
            ActivityCompat.requestPermissions(this, InfoMainActivity.PERMISSIONS_STORAGE, InfoMainActivity.REQUEST_EXTERNAL_STORAGE);
        }

        ListView list = findViewById(R.id.voicesList);

        try {
            // Malformed JSON in the extra throws JSONException, handled below by a toast and
            // finish.
            JSONObject page = new JSONObject(getIntent().getStringExtra("page"));
            // Leaf pages have no children key; an empty array gives an empty list instead of an
            // exception.
            children = page.has("children") ?
                    page.getJSONArray("children") :
                    new JSONArray()
            ;

            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            setTitle(page.getJSONObject("title").getString("it"));

            // Setup list header
            View header = getLayoutInflater().inflate(R.layout.partial_info_page_header, list, false);

            WebView description = header.findViewById(R.id.description);

            // Same Base64 and UTF-8 decoding and cache-based base URL as the root page in
            // InfoMainActivity.
            byte[] bodyData = Base64.decode(page.getJSONObject("body").getString("it"), Base64.DEFAULT);
            String bodyText = new String(bodyData, "UTF-8");
            String baseUrl = "file://" + ResourceUtil.getExternalCacheDir(this) + "/info/";

            description.getSettings().setJavaScriptEnabled(true);
            description.loadDataWithBaseURL(baseUrl, bodyText, "text/html", "UTF-8", null);
            description.setWebViewClient(new CustomWebViewClient());

            // Added with the default selectable flag, unlike in InfoMainActivity, so a header tap
            // reaches onItemClick with position 0.
            list.addHeaderView(header);

            // Setup adapter
            InfoAdapter adapter = new InfoAdapter(this, children);
            list.setAdapter(adapter);

            // Setup list item click listener
            list.setOnItemClickListener(this);
        } catch (JSONException | UnsupportedEncodingException e) {
            e.printStackTrace();
            showErrorToast();
            finish();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        JSONObject page = null;

        // Position 1 maps to children index 0; a header tap gives index -1, which getJSONObject
        // reports as a JSONException, so only the toast appears.
        try {
            // Ignore header position
            page = children.getJSONObject(position - 1);
        } catch (JSONException e) {
            e.printStackTrace();
            showErrorToast();
        }

        if (page != null) {
            Intent intent = new Intent(this, InfoPageActivity.class);
            intent.putExtra("page", page.toString());
            startActivity(intent);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up closes only this page, returning to the previous one in the back stack; true is
        // returned for every item.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }

        return true;
    }

    private void showErrorToast() {
        Toast.makeText(this, R.string.error_generic, Toast.LENGTH_SHORT).show();
    }
}
