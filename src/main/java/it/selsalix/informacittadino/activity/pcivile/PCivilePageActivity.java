/*
 * Shows one civil-protection page passed as a JSON string in the "page" intent extra. The title
 * comes from the "it" entry of the page's "title" object. The base64 "body" is decoded as UTF-8
 * HTML and shown in a WebView. The base URL is the pcivile folder under the external cache, so
 * relative links and images in the body resolve there.
 */
package it.selsalix.informacittadino.activity.pcivile;

import android.os.Bundle;
import android.util.Base64;
import android.webkit.WebView;

import it.selsalix.informacittadino.R;
import it.selsalix.informacittadino.activity.ToolbarActivity;
import it.selsalix.informacittadino.util.ResourceUtil;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class PCivilePageActivity extends ToolbarActivity {

    @Override
    protected int getLayoutId() {
        return isPortrait() ? R.layout.activity_pcivile_page : R.layout.activity_pcivile_page_landscape;
    }

    @Override
    protected void setupView(Bundle savedInstanceState) {
        // The parent setup runs before the action bar is touched here.
        super.setupView(savedInstanceState);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        try {
            JSONObject page = new JSONObject(getIntent().getStringExtra("page"));

            WebView webContent = findViewById(R.id.webContent);

            // For a page such as {"title":{"it":"Neve"}}, the bar shows "Neve".
            setTitle(page.getJSONObject("title").getString("it"));
            byte[] data = Base64.decode(page.getString("body"), Base64.DEFAULT);
            String content = new String(data, "UTF-8");
            String baseURL = "file://"+ ResourceUtil.getExternalCacheDir(this)+"/pcivile/";
            webContent.getSettings().setJavaScriptEnabled(true);
            // JavaScript runs, but these flags stop file-URL content from reading other files or
            // other origins.
            webContent.getSettings().setAllowFileAccessFromFileURLs(false);
            webContent.getSettings().setAllowUniversalAccessFromFileURLs(false);
            webContent.loadDataWithBaseURL(baseURL, content, "text/html", "UTF-8", null);
        } catch (JSONException | UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected int getTitleId() {
        return R.string.protezione_title;
    }
}
