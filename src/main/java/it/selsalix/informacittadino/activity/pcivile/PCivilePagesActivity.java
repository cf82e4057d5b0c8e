/*
 * Shows one civil-protection category as a list of its pages, headed by an optional HTML
 * description. setupView reads the category as a JSON string from the "parent" intent extra. It
 * sets the title from the Italian name, gives the pages array to PCivilePagesAdapter, and loads
 * the Base64-encoded description into a WebView in the list header. The layout is chosen by screen
 * orientation.
 */
package it.selsalix.informacittadino.activity.pcivile;

import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import it.selsalix.informacittadino.R;
import it.selsalix.informacittadino.activity.ToolbarActivity;
import it.selsalix.informacittadino.adapter.PCivilePagesAdapter;
import it.selsalix.informacittadino.util.ResourceUtil;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PCivilePagesActivity extends ToolbarActivity {
    @Override
    protected int getLayoutId() {
        // Portrait and landscape use separate layouts, and both must contain listCategories.
        return isPortrait() ? R.layout.activity_pcivile_pages : R.layout.activity_pcivile_pages_landscape;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void setupView(Bundle savedInstanceState) {
        super.setupView(savedInstanceState);

        ListView categoriesList = findViewById(R.id.listCategories);
        ArrayList<JSONObject> pages = new ArrayList<JSONObject>();

        // The header is inflated against the list without attaching it, then added as a list
        // header, so it scrolls with the pages and takes position 0.
        View headerView = this.getLayoutInflater().inflate(R.layout.partial_pcivile_pages_header, categoriesList, false);
        categoriesList.addHeaderView(headerView);
        WebView webView = headerView.findViewById(R.id.description);

        try {
            // The extra must hold a JSON object with name.it. Malformed JSON or a missing name
            // jumps to the catch and leaves the list without an adapter.
            JSONObject parent = new JSONObject(getIntent().getStringExtra("parent"));

            setTitle(parent.getJSONObject("name").getString("it"));

            JSONArray emptyArray = new JSONArray();
            // A category without "pages" gets an empty array, so the adapter shows no rows instead
            // of throwing.
            JSONArray pageArray = parent.has("pages") ? parent.getJSONArray("pages") : emptyArray;
            // The adapter starts from the empty pages list and receives the array through
            // setPages; notifyDataSetChanged then redraws the rows.
            PCivilePagesAdapter adapter = new PCivilePagesAdapter(this, parent, pages);
            categoriesList.setAdapter(adapter);
            adapter.setPages(pageArray);
            adapter.notifyDataSetChanged();

            if (parent.has("description")) {
                webView.setVisibility(View.VISIBLE);
                // The description is Base64 of HTML bytes, decoded here and read as UTF-8 text.
                byte[] data = Base64.decode(parent.getString("description"), Base64.DEFAULT);
                String text = new String(data, "UTF-8");
                webView.getSettings().setAllowFileAccessFromFileURLs(false);
                webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
                webView.getSettings().setJavaScriptEnabled(true);
                // The base URL points at a pcivile folder in the external cache directory, so
                // relative links and images in the HTML resolve to files stored there.
                webView.loadDataWithBaseURL("file://" + ResourceUtil.getExternalCacheDir(this) + "/pcivile/", text, "text/html", "UTF-8", "");
            } else webView.setVisibility(View.GONE);


        } catch (JSONException | UnsupportedEncodingException e) {
            // Either failure is only logged, and any title or adapter set before it stays on
            // screen.
            e.printStackTrace();
        }
    }

    @Override
    protected int getTitleId() {
        return R.string.protezione_title;
    }
}
