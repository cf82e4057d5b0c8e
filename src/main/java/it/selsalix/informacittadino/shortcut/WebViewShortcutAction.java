/*
 * Carries the title, URL and four display flags built by ShortcutActionFactory, and passes them on
 * as intent extras when executed. The geolocation flag is not forwarded; it only chooses between
 * GeolocalizedWebViewActivity and WebViewActivity.
 */
package it.selsalix.informacittadino.shortcut;

import android.content.Context;
import android.content.Intent;

import it.selsalix.informacittadino.activity.webview.GeolocalizedWebViewActivity;
import it.selsalix.informacittadino.activity.webview.WebViewActivity;

public class WebViewShortcutAction implements ShortcutAction{

    public WebViewShortcutAction(String title, String url, boolean useGeolocation, boolean disableBack, boolean disableZoom, boolean disableKeyboard) {
        this.title = title;
        this.url = url;
        this.useGeolocation = useGeolocation;
        this.disableBack = disableBack;
        this.disableZoom = disableZoom;
        this.disableKeyboard = disableKeyboard;
    }

    @Override
    public void execute(Context context) {
        Intent intent;
        // Both activities receive the same extras under the key names defined below.
        if(useGeolocation) intent = new Intent(context, GeolocalizedWebViewActivity.class);
        else intent = new Intent(context, WebViewActivity.class);

        intent.putExtra(TITLE_PARAM, title);
        intent.putExtra(URL_PARAM, url);
        intent.putExtra(DISABLE_BACK_PARAM, disableBack);
        intent.putExtra(DISABLE_ZOOM_PARAM, disableZoom);
        intent.putExtra(DISABLE_KEYBOARD_PARAM, disableKeyboard);
        context.startActivity(intent);
    }

    private String title;
    private String url;
    private boolean useGeolocation;
    private boolean disableBack;
    private boolean disableZoom;
    private boolean disableKeyboard;

    /**
     * These names are the keys the receiving activity is handed, so renaming one here changes the
     * extra it gets.
     */
    private static final String TITLE_PARAM = "title";
    private static final String URL_PARAM = "url";
    private static final String DISABLE_BACK_PARAM = "disableBack";
    private static final String DISABLE_ZOOM_PARAM = "disableZoom";
    private static final String DISABLE_KEYBOARD_PARAM = "disableKeyboard";
}
