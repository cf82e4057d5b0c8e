/*
 * Loads the page at the URL given to setUrlLivelloAllerta into a JavaScript-enabled WebView that
 * uses CustomWebViewClient. The URL is kept in instance state, so a recreated fragment reloads the
 * same page.
 */
package it.selsalix.informacittadino.activity.pcivile;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import it.selsalix.informacittadino.R;
import it.selsalix.informacittadino.web.CustomWebViewClient;

import java.util.HashMap;
import java.util.Map;

public class PCivileLivelliAllertaFragment extends PCivileFragment {

    private static final String ALERT_LEVEL_URL = "alert_lvl_url";

    private String urlLivelloAllerta;

    public void setUrlLivelloAllerta(String url) {
        this.urlLivelloAllerta = url;
    }

    @Override
    protected int getLayoutId() {
        return isPortrait() ? R.layout.fragment_pcivile_livello : R.layout.fragment_pcivile_livello_landscape;
    }

    @Override
    public void setupView(View v, ViewGroup container, Bundle savedInstanceState) {
        if(savedInstanceState != null) {
            // On recreation the saved URL replaces the field, which is still unset in a freshly
            // built fragment.
            urlLivelloAllerta = savedInstanceState.getString(ALERT_LEVEL_URL);
        }

        // The map is empty, so the request goes out with no extra headers.
        Map<String, String> header = new HashMap<>();
        WebView webLivelliAllerta = v.findViewById(R.id.webContent);
        webLivelliAllerta.getSettings().setJavaScriptEnabled(true);
        webLivelliAllerta.setWebViewClient(new CustomWebViewClient(true));
        webLivelliAllerta.loadUrl(urlLivelloAllerta, header);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(ALERT_LEVEL_URL, urlLivelloAllerta);
    }
}
