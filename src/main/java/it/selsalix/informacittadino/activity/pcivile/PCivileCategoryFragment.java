/*
 * Shows one category: a header with an optional HTML description, and the category's pages listed
 * below it by PCivilePagesAdapter. The category JSON is set through setCategory before the view is
 * created, and it is saved to instance state as a string for recreation. The description is stored
 * as base64; it is decoded to UTF-8 HTML and rendered in a WebView. That WebView's base URL is the
 * pcivile folder in the external cache, so relative links in the HTML resolve to files there.
 */
package it.selsalix.informacittadino.activity.pcivile;

import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;

import it.selsalix.informacittadino.R;
import it.selsalix.informacittadino.adapter.PCivilePagesAdapter;
import it.selsalix.informacittadino.util.ResourceUtil;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PCivileCategoryFragment extends PCivileFragment {

    private static final String CATEGORY_JSON = "category_json";
    /**
     * setupView and onSaveInstanceState both read this, so it must come from setCategory or from
     * saved state before the view is built.
     */
    private JSONObject category;

    @Override
    protected int getLayoutId() {
        return isPortrait() ? R.layout.fragment_pcivile_category : R.layout.fragment_pcivile_category_landscape;
    }

    @Override
    public void setupView(View v, ViewGroup container, Bundle savedInstanceState) {
        if(savedInstanceState != null) {
            try {
                category = new JSONObject(savedInstanceState.getString(CATEGORY_JSON));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        ListView list = v.findViewById(R.id.listCategories);
        // This list stays empty. The adapter gets the pages array through setPages instead.
        ArrayList<JSONObject> pages = new ArrayList<>();

        // The list is given as parent only for layout parameters; attachToRoot is false because
        // addHeaderView does the attaching. The header is added before setAdapter, which older
        // ListView versions require.
        View header = getActivity().getLayoutInflater().inflate(R.layout.partial_pcivile_pages_header, list, false);
        list.addHeaderView(header);

        WebView description = header.findViewById(R.id.description);

        try {
            // If "pages" is missing, an exception skips everything below, so the description keeps
            // its layout default.
            JSONArray pageArray = category.getJSONArray("pages");
            PCivilePagesAdapter adapter = new PCivilePagesAdapter(getActivity(), category, pages);
            list.setAdapter(adapter);
            // The adapter receives the real pages here rather than through the constructor's list,
            // and is then told to redraw.
            adapter.setPages(pageArray);
            adapter.notifyDataSetChanged();

            if(category.has("description")) {
                description.setVisibility(View.VISIBLE);
                // The description is base64 text, and the decoded bytes are read as UTF-8.
                byte [] data = Base64.decode(category.getString("description"), Base64.DEFAULT);
                String text = new String(data, "UTF-8");
                description.getSettings().setJavaScriptEnabled(true);
                // JavaScript runs, but these two flags stop pages loaded from file URLs from
                // reading other files or other origins.
                description.getSettings().setAllowFileAccessFromFileURLs(false);
                description.getSettings().setAllowUniversalAccessFromFileURLs(false);
                // The base URL points at the pcivile folder of the external cache, so relative
                // paths in the description load from there.
                description.loadDataWithBaseURL("file://"+ResourceUtil.getExternalCacheDir(getActivity())+"/pcivile/", text,  "text/html", "UTF-8", "");
            } else {
                description.setVisibility(View.GONE);
            }
        } catch (JSONException | UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    public void setCategory(JSONObject category) {
        this.category = category;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(CATEGORY_JSON, category.toString());
    }
}
