/*
 * Abstract base activity that wires each screen into the app's shared services and locale
 * handling. The base context is wrapped by LocalizedContextBuilder before creation; onCreate then
 * injects the protected fields through the application, registers the activity as a locale
 * listener and only after that calls the subclass's setupView. A locale change recreates the
 * activity, and onDestroy undoes the listener registration and closes any open progress dialog. It
 * also offers helpers for HTML text whose links run a callback, for looking up resources by name
 * and for a modal progress spinner.
 */
package it.selsalix.informacittadino.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import it.selsalix.informacittadino.InformaCittadinoApplication;
import it.selsalix.informacittadino.badge.BadgeLoader;
import it.selsalix.informacittadino.config.ActionFactory;
import it.selsalix.informacittadino.entity.Database;
import it.selsalix.informacittadino.locale.LocaleUpdater;
import it.selsalix.informacittadino.locale.LocalizedContextBuilder;
import it.selsalix.informacittadino.locale.OnLocaleListener;
import it.selsalix.informacittadino.manager.ContactsManager;
import it.selsalix.informacittadino.manager.CustomerInfoManager;
import it.selsalix.informacittadino.settings.Settings;
import it.selsalix.informacittadino.util.ResourceUtil;

import javax.inject.Inject;

public abstract class BaseActivity extends AppCompatActivity implements OnLocaleListener {
    /**
     * Class.toString yields the class name prefixed with "class ".
     */
    private static final String TAG = BaseActivity.class.toString();

    /**
     * All injected fields stay null until inject runs in onCreate.
     */
    @Inject
    protected LocaleUpdater localeUpdater;

    @Inject
    protected BadgeLoader badgeLoader;

    @Inject
    protected ActionFactory actionFactory;

    @Inject
    protected Settings settings;

    @Inject
    protected ContactsManager contactsManager;

    @Inject
    protected Database database;

    @Inject
    protected CustomerInfoManager customerInfoManager;

    /**
     * Holds only the most recently shown dialog; dismissProgressDialog acts on that one.
     */
    protected ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((InformaCittadinoApplication) getApplication()).inject(this);
        // Injection must come first, otherwise localeUpdater is still null here.
        localeUpdater.addListener(this);
        Log.d(TAG, "Creating: " + getClass().getSimpleName());
        // Called last so subclasses can rely on every injected field and on the listener already
        // being registered.
        setupView(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        Log.d(TAG, "Destroying: " + getClass().getSimpleName());
        // Unregistering keeps the updater from calling recreate on a destroyed activity.
        localeUpdater.removeListener(this);
        dismissProgressDialog();
        super.onDestroy();
    }

    protected abstract void setupView(Bundle savedInstanceState);

    @Override
    protected void onResume() {
        super.onResume();
        Log.d(TAG, "Resuming: " + getClass().getSimpleName());
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.d(TAG, "Pausing: " + getClass().getSimpleName());
    }

    @Override
    protected void attachBaseContext(Context base) {
        // Resources of this activity come from the context returned by
        // LocalizedContextBuilder.build rather than the plain base.
        super.attachBaseContext(LocalizedContextBuilder.build(base));
    }

    public boolean isPortrait() {
        return getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    /**
     * Parses the message as HTML and swaps every link for a span that calls onLinkClicked; for "<a
     * href='x'>here</a>" the single span over "here" runs the callback instead of opening x.
     */
    protected void setLinkableTextView(TextView myTextView, String message, final OnLinkClicked onLinkClicked) {
        Log.d(TAG, message);
        CharSequence text = Html.fromHtml(message);

        SpannableStringBuilder ssBuilder = new SpannableStringBuilder(text);
        URLSpan[] urlSpans = ssBuilder.getSpans(0, text.length(), URLSpan.class);
        for (URLSpan span: urlSpans) {
            makeLinkClickable(ssBuilder, span, onLinkClicked);
        }

        // LinkMovementMethod is what routes taps on the text to the clickable spans.
        myTextView.setLinksClickable(true);
        myTextView.setMovementMethod(LinkMovementMethod.getInstance());
        myTextView.setText(ssBuilder);
    }

    /**
     * Copies start, end and flags so the new span covers the same text; removing the URLSpan
     * afterwards leaves only the callback to handle the tap.
     */
    protected void makeLinkClickable(SpannableStringBuilder strBuilder, final URLSpan span, final OnLinkClicked onLinkClicked) {
        int start = strBuilder.getSpanStart(span);
        int end = strBuilder.getSpanEnd(span);
        int flags = strBuilder.getSpanFlags(span);

        ClickableSpan clickable = new ClickableSpan() {
            public void onClick(View view) {
                onLinkClicked.onLinkClicked();
            }
        };
        strBuilder.setSpan(clickable, start, end, flags);
        strBuilder.removeSpan(span);
    }

    protected String getStringResource(String id) {
        return ResourceUtil.getString(this, id);
    }

    protected int getResourceByName(String resourceName, String resourceSubfolder) {
        return ResourceUtil.getResourceByName(this, resourceName, resourceSubfolder);
    }

    /**
     * A missing key gives an empty string rather than null.
     */
    protected String getSettingsString(String key) {
        return settings.getString(key, "");
    }

    @Override
    public void onLocaleChanged(String newLocale) {
        // Recreating reruns attachBaseContext, so the new locale takes effect.
        recreate();
    }

    /**
     * The dialog cannot be cancelled by the user or by touching outside, so the caller must close
     * it with dismissProgressDialog.
     */
    protected void showProgressDialog(CharSequence message) {
        progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage(message);
        progressDialog.setIndeterminate(true);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    protected void dismissProgressDialog() {
        // Skips the call when no dialog was ever shown or it is already closed.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}
