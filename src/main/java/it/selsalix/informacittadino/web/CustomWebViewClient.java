package it.selsalix.informacittadino.web;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Sends tapped links to an external app. With keepWebLinks, http(s) links stay in the WebView, as
 * for a browsed remote page. Local file links always stay.
 */
public class CustomWebViewClient extends WebViewClient {

    private final boolean keepWebLinks;

    public CustomWebViewClient() {
        this(false);
    }

    public CustomWebViewClient(boolean keepWebLinks) {
        this.keepWebLinks = keepWebLinks;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        if ("file".equals(scheme)) {
            return false;
        }
        if (keepWebLinks && ("http".equals(scheme) || "https".equals(scheme))) {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        view.getContext().startActivity(intent);
        return true;
    }
}
