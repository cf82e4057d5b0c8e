/*
 * Hosts a WebView whose URL, title and behaviour flags come from the launching Intent, and loads
 * the page with extra request headers. setupView reads the extras, builds the headers map and
 * configures the view. It ends by calling startLoadingUrl, the hook subclasses override to delay
 * or change the load. The WebViewClient keeps same-host navigation inside the view with the same
 * headers, hands mailto links to another app, and shows a progress bar while pages load. Downloads
 * started by the page are held in fields until storage permission is known, then queued with the
 * system DownloadManager and cleared.
 */
package it.selsalix.informacittadino.activity.webview;

import android.Manifest;
import android.app.DownloadManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.webkit.SslErrorHandler;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import it.selsalix.informacittadino.R;
import it.selsalix.informacittadino.activity.ToolbarActivity;

import java.util.HashMap;
import java.util.Map;

public class WebViewActivity extends ToolbarActivity implements DownloadListener {
    private static final String TAG = WebViewActivity.class.toString();

    /**
     * When true, back press and the home button leave the activity instead of stepping back
     * through the page history.
     */
    private boolean disableBack;
    protected String url;
    /**
     * Headers for the first load and for same-host links. The same map instance is handed to the
     * WebViewClient, so entries a subclass adds before loading also apply to later links.
     */
    protected Map<String, String> extraHeaders;
    /**
     * Details of the pending download, kept between onDownloadStart and the storage permission
     * result. Null when nothing is pending.
     */
    private String downloadUrl;
    private String downloadContentDisposition;
    private String downloadMimetype;
    private String downloadUserAgent;

    protected WebView webView;
    protected ProgressBar progressBar;

    /**
     * Ignores the given id: the drawer layout is set and the sub-layout is inflated into its
     * main_content container. Subclasses choose their content by overriding getSubLayoutId.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(getLayoutId());
        ViewGroup subView = findViewById(R.id.main_content);
        int subLayoutId = getSubLayoutId();
        getLayoutInflater().inflate(subLayoutId, subView);
    }

    protected int getSubLayoutId() {
        return R.layout.activity_webview;
    }

    @Override
    protected void setupView(Bundle savedInstanceState) {
        super.setupView(savedInstanceState);

        Intent intent = getIntent();
        String title = intent.getStringExtra("title");
        url = intent.getStringExtra("url");

        disableBack = intent.getBooleanExtra("disableBack", false);
        boolean disableZoom = intent.getBooleanExtra("disableZoom", false);
        boolean disableKeyboard = intent.getBooleanExtra("disableKeyboard", false);

        setTitle(getResourceByName(title, "string"));

        Log.d(TAG, "Opening: " + url);

        extraHeaders = new HashMap<>();

        // A stored session token is sent as a Session-Token header on the initial load.
        if (settings.hasKey("Session-Token")) {
            extraHeaders.put("Session-Token", settings.getString("Session-Token"));
        }

        progressBar = findViewById(R.id.progressBar);
        progressBar.setProgress(0);

        webView = findViewById(R.id.web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        // disableZoom turns off both zoom support and the built-in zoom controls.
        webView.getSettings().setSupportZoom(!disableZoom);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setBuiltInZoomControls(!disableZoom);
        webView.getSettings().setDomStorageEnabled(true);
        // disableKeyboard makes the view non-focusable, so it cannot take keyboard focus.
        webView.setFocusable(!disableKeyboard);
        webView.setWebViewClient(createWebViewClient(extraHeaders));
        webView.setWebChromeClient(createWebChromeClient());
        webView.clearSslPreferences();
        webView.setDownloadListener(this);

        // Last step of setup, after webView and extraHeaders exist, so overrides can rely on both.
        startLoadingUrl();
    }

    /**
     * Default load: immediately, with the current headers.
     */
    protected void startLoadingUrl() {
        webView.loadUrl(url, extraHeaders);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_base_drawer;
    }

    @Override
    protected int getTitleId() {
        return R.string.no_title;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reapplies the toolbar rule for the current orientation on every resume.
        updateToolbarVisibility(getResources().getConfiguration());
    }

    @Override
    public void onBackPressed() {
        if (!disableBack && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home button steps back only when back is enabled and history exists; otherwise the
        // base handling applies.
        if (!disableBack && item.getItemId() == android.R.id.home && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        updateToolbarVisibility(newConfig);
    }

    private void updateToolbarVisibility(Configuration newConfig) {
        int orientation = newConfig.orientation;
        // Toolbar shows only in portrait; landscape or any other orientation hides it.
        int visibility = orientation == Configuration.ORIENTATION_PORTRAIT ? View.VISIBLE : View.GONE;
        findViewById(R.id.toolbar).setVisibility(visibility);
    }

    @NonNull
    protected WebViewClient createWebViewClient(Map<String, String> extraHeaders) {
        return new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String link) {

                Log.d(TAG, "Opening link: " + link);
                // Host of the clicked link; null for opaque links such as mailto.
                String host = Uri.parse(link).getHost();
                // mailto links are sent to another app through ACTION_SENDTO.
                if (link.startsWith("mailto:")) {
                    Uri receiver = Uri.parse(link);
                    Intent send = new Intent(Intent.ACTION_SENDTO, receiver);
                    startActivity(send);
                    return true;
                } else if (host != null && host.equals(Uri.parse(url).getHost())) {
                    // Only the page's own host gets the headers.
                    view.loadUrl(link, extraHeaders);
                    return true;
                }
                // Other hosts return false, so the WebView loads them itself, without the extra
                // headers.
                return false;
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                // On API 21 and up, puts the stored token into the request's header map before
                // default handling. The base method returns null, so the WebView still performs
                // the request itself.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && settings.hasKey("Session-Token")) {
                    request.getRequestHeaders().put("Session-Token", settings.getString("Session-Token"));
                }
                return super.shouldInterceptRequest(view, request);
            }

            @Override
            public void onPageStarted(WebView view, String link, Bitmap favicon) {
                super.onPageStarted(view, link, favicon);
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String link) {
                super.onPageFinished(view, link);
                Log.d(TAG, "Finished opening link: " + link);
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Default text for error kinds not matched below.
                String message = "SSL Certificate error.";
                switch (error.getPrimaryError()) {
                    case SslError.SSL_UNTRUSTED:
                        message = "The certificate authority is not trusted.";
                        break;

                    case SslError.SSL_EXPIRED:
                        message = "The certificate has expired.";
                        break;

                    case SslError.SSL_IDMISMATCH:
                        message = "The certificate Hostname mismatch.";
                        break;

                    case SslError.SSL_NOTYETVALID:
                        message = "The certificate is not yet valid.";
                        break;
                }
                Log.d(TAG, message);

                // Only logs the reason. The base WebViewClient then handles the error, and by
                // default it cancels the load.
                super.onReceivedSslError(view, handler, error);
            }
        };
    }

    @NonNull
    protected WebChromeClient createWebChromeClient() {
        return new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Progress runs from 0 to 100; the page start and finish callbacks show and hide
                // the bar.
                progressBar.setProgress(newProgress);
            }
        };
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
        downloadUrl = url;
        downloadContentDisposition = contentDisposition;
        downloadMimetype = mimeType;
        downloadUserAgent = userAgent;

        if (hasStoragePermission()) {
            downloadFileFromUrl();
        }
    }

    /**
     * Returns true below API 23 or when already granted. Otherwise it starts the permission prompt
     * with request code 1 as a side effect and returns false, leaving the download pending.
     */
    public boolean hasStoragePermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
            return false;
        } else {
            return true;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Downloads only when the first permission is WRITE_EXTERNAL_STORAGE and granted. Any
        // other result, including an empty one from a cancelled prompt, shows the snackbar.
        if (permissions.length > 0 &&
                grantResults.length > 0 &&
                permissions[0].equals(Manifest.permission.WRITE_EXTERNAL_STORAGE) &&
                grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            downloadFileFromUrl();
        } else {
            Snackbar snackbar = Snackbar.make(findViewById(R.id.main_content), R.string.accept_permissions_to_download, Snackbar.LENGTH_LONG);
            // The shortcut to this app's details screen is added only on API 23 and up, where
            // permissions are granted at runtime.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                snackbar.setAction(R.string.settings, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        intent.setData(Uri.fromParts("package", getPackageName(), null));
                        startActivity(intent);
                    }
                });
            }
            snackbar.show();
        }
    }

    private void downloadFileFromUrl() {
        // Does nothing unless a download is pending, so a repeated permission result cannot queue
        // it twice.
        if (downloadUrl != null && downloadContentDisposition != null && downloadMimetype != null) {
            String filename = URLUtil.guessFileName(downloadUrl, downloadContentDisposition, downloadMimetype);

            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(downloadUrl));

            request.setMimeType(downloadMimetype);

            // The WebView's cookies and user agent are copied so the download is made with the
            // same session as the page.
            String cookies = CookieManager.getInstance().getCookie(downloadUrl);
            request.addRequestHeader("cookie", cookies);
            request.addRequestHeader("User-Agent", downloadUserAgent);
            request.setDescription("Downloading file...");
            request.setTitle(filename);

            request.allowScanningByMediaScanner();
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);

            try {
                // Throws IllegalStateException when the public Downloads directory cannot be used,
                // which is shown as a generic error.
                request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, filename);
                DownloadManager dm = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
                dm.enqueue(request);
            } catch (IllegalStateException e) {
                Snackbar.make(findViewById(R.id.main_content), R.string.error_generic, Snackbar.LENGTH_SHORT).show();
            } finally {
                // Cleared whether queued or failed, so each onDownloadStart leads to at most one
                // attempt.
                downloadUrl = null;
                downloadContentDisposition = null;
                downloadMimetype = null;
                downloadUserAgent = null;
            }
        }
    }
}
