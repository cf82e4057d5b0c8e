/*
 * Drives the settings screen: language choice, notification toggle, credits, privacy policy, an
 * optional web SMS page and a sign-in/out box. setupView wires the views once, while onResume
 * refreshes the login buttons and the notification switch from stored settings each time the
 * screen comes back. Choosing a language in the spinner updates the locale. onLocaleChanged
 * reloads all news behind a progress dialog and recreates the activity whether the fetch succeeds
 * or fails. Clicks are dispatched by view id and then passed on to the base class.
 */
package it.selsalix.informacittadino.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import it.selsalix.informacittadino.R;
import it.selsalix.informacittadino.activity.webview.WebViewActivity;
import it.selsalix.informacittadino.entity.News;
import it.selsalix.informacittadino.gateway.NewsGateway;
import it.selsalix.informacittadino.gateway.OnFetchedNewsListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

public class SettingsActivity extends ToolbarActivity implements AdapterView.OnItemSelectedListener, OnFetchedNewsListener {

    private static final String TAG = SettingsActivity.class.toString();

    private TextView usernameTextView;
    private View anonymousButtonContainer;
    private View loggedButtonsContainer;
    private Button profileBtn;
    /**
     * Assigned by injection; used only to reload news after a locale change.
     */
    @Inject NewsGateway newsGateway;
    private Switch notificationSwitch;

    /**
     * DrawerLayout setContentView override
     */
    @Override
    public void setContentView(int layoutResID) {
        // The layoutResID argument is not used: the drawer base layout from getLayoutId is set
        // instead, and the settings content is inflated into its main_content container, choosing
        // the landscape variant when not in portrait.
        super.setContentView(getLayoutId());
        ViewGroup contentLayout = findViewById(R.id.main_content);
        int layout = isPortrait() ? R.layout.activity_settings : R.layout.activity_settings_landscape;
        getLayoutInflater().inflate(layout, contentLayout);
    }

    @Override
    protected void setupView(Bundle savedInstanceState) {
        super.setupView(savedInstanceState);

        setupProfileArea();
        setupLocalesSpinner();

        findViewById(R.id.credits_button).setOnClickListener(this);
        findViewById(R.id.privacy_button).setOnClickListener(this);

        View websmsBtn = findViewById(R.id.websmsBtn);
        // The web SMS button is shown only when a websmsUrl setting exists; otherwise it is hidden
        // and gets no listener.
        if (settings.hasKey("websmsUrl")) {
            websmsBtn.setOnClickListener(this);
        } else {
            websmsBtn.setVisibility(View.GONE);
        }

        notificationSwitch = findViewById(R.id.notification_switch);
        notificationSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Each toggle is stored at once under notificationsEnabled; onResume later reads
                // it back with a default of true.
                settings.setBoolean("notificationsEnabled", isChecked);
                Log.d(TAG, "Notification is checked: " + isChecked);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Done on every resume rather than once, so login state changed on another screen is
        // reflected when this one returns.
        updatedButtonsVisibility();

        // When the key has never been stored, notifications count as enabled.
        boolean notificationEnabled = settings.getBoolean("notificationsEnabled", true);
        // setChecked fires the change listener only if the value differs, and that listener writes
        // the same value back to settings.
        notificationSwitch.setChecked(notificationEnabled);
    }

    /**
     * View.OnClickListener
     */
    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.credits_button:
                showCredits();
                break;
            case R.id.privacy_button:
                showPrivacyPolicy();
                break;
            case R.id.btnProfile:
                showProfilePage();
                break;
            case R.id.btnLogin:
                showLoginPage();
                break;
            case R.id.btnRegistration:
                showRegistrationActivity();
                break;
            case R.id.btnLogout:
                doLogout();
                break;
            case R.id.websmsBtn:
                showWebSmsPage();
                break;
        }
        // Every click, whether handled above or not, is also passed to the base class.
        super.onClick(v);
    }

    /**
     * OnItemSelectedListener
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The spinner holds display names, so the selected item is the name, not the locale code,
        // and that name is what updateLocale receives.
        String localeName = (String)parent.getItemAtPosition(position);
        localeUpdater.updateLocale(localeName);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    public void onLogoutSuccess() {
        super.onLogoutSuccess();

        updatedButtonsVisibility();
    }

    /**
     * OnLocaleChanged
     */
    @Override
    public void onLocaleChanged(String localeCode) {
        // A locale change reloads all news while a progress dialog covers the screen.
        showProgressDialog(getString(R.string.please_wait));
        newsGateway.fetchAllNews(this);
    }

    @Override
    public void onFetchedNewsSuccess(List<News> results) {
        dismissProgressDialog();
        // Success and error end the same way: the dialog is dismissed and the activity is
        // recreated, so the screen is rebuilt even if the news fetch failed.
        recreate();
    }

    @Override
    public void onError(int error) {
        dismissProgressDialog();
        recreate();
    }

    /**
     * ToolbarActivity setup methods
     */

    @Override
    protected int getLayoutId() {
        return R.layout.activity_base_drawer;
    }

    @Override
    protected int getTitleId() {
        return R.string.settings_title;
    }

    /**
     * Private methods
     */

    private void setupProfileArea() {
        usernameTextView = findViewById(R.id.username);

        anonymousButtonContainer = findViewById(R.id.anonymous_buttons);
        loggedButtonsContainer = findViewById(R.id.logged_buttons);

        profileBtn = findViewById(R.id.btnProfile);
        profileBtn.setOnClickListener(this);
        findViewById(R.id.btnLogin).setOnClickListener(this);
        findViewById(R.id.btnRegistration).setOnClickListener(this);
        findViewById(R.id.btnLogout).setOnClickListener(this);
    }

    private void updatedButtonsVisibility() {

        // Both loginUrl and registerUrl must be non-empty; if either is missing or empty, the
        // whole sign-in/out box is hidden and login state is not checked.
        if (settings.getString("loginUrl", "").isEmpty()
                || settings.getString("registerUrl", "").isEmpty()) {
            findViewById(R.id.sign_in_out_box).setVisibility(View.GONE);
            return;
        }

        if (isLogged()) {
            setupButtonsForLoggedUser();
        } else {
            setupButtonsForAnonymous();
        }
    }

    private void setupButtonsForAnonymous() {
        usernameTextView.setVisibility(View.GONE);
        anonymousButtonContainer.setVisibility(View.VISIBLE);
        loggedButtonsContainer.setVisibility(View.GONE);
    }

    private void setupButtonsForLoggedUser() {
        usernameTextView.setVisibility(View.VISIBLE);
        usernameTextView.setText(settings.getString("logged_name"));
        anonymousButtonContainer.setVisibility(View.GONE);
        loggedButtonsContainer.setVisibility(View.VISIBLE);

        // Even when logged in, the profile button appears only if a profileUrl setting exists.
        profileBtn.setVisibility(settings.hasKey("profileUrl") ? View.VISIBLE : View.GONE);
    }

    private void setupLocalesSpinner() {
        Map<String, String> locales = localeUpdater.getAvailableLocales();
        // Keys and values are copied from the same map, so index i of localeKeys is the code for
        // the name at index i in the spinner.
        List<String> localeKeys = new ArrayList<>(locales.keySet());

        ArrayList<String> localeValues = new ArrayList<>(locales.values());
        Spinner spinner = findViewById(R.id.locale);

        ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, localeValues);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        spinner.setAdapter(dataAdapter);
        spinner.setOnItemSelectedListener(this);

        // Selects the entry whose code equals the current locale code; if none matches, the
        // spinner keeps its default selection.
        for (int i=0; i!=localeKeys.size(); i++){
            if (localeKeys.get(i).equals(localeUpdater.getCurrentLocaleCode())){
                spinner.setSelection(i);
            }
        }
    }

    private void showCredits() {
        Intent intent = new Intent(this, CreditsActivity.class);
        startActivity(intent);
    }

    private void showPrivacyPolicy() {
        // The policy URL is the base_url string resource with /privacy-app.html appended, and it
        // is opened through a browsable VIEW intent rather than the in-app web view.
        String url = getString(R.string.base_url) + "/privacy-app.html";

        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        intent.setData(Uri.parse(url));
        startActivity(intent);
    }

    private void showProfilePage() {
        Intent intent = new Intent(this, WebViewActivity.class);
        String profileUrl = settings.getString("profileUrl");

        // The profile page passes disableBack as true, while the web SMS page passes disableZoom
        // instead.
        intent.putExtra("title", "profile_title");
        intent.putExtra("url", profileUrl);
        intent.putExtra("disableBack", true);

        startActivity(intent);
    }

    private void showRegistrationActivity() {
        Intent intent = new Intent(this, RegistrationActivity.class);
        startActivity(intent);
    }

    private void showLoginPage() {
        Intent intent = new Intent(this, LoginActivity.class);
        startActivity(intent);
    }

    private void showWebSmsPage() {
        Intent intent = new Intent(this, WebViewActivity.class);
        intent.putExtra("title", "websms_title");
        intent.putExtra("url", settings.getString("websmsUrl"));
        intent.putExtra("disableZoom", true);
        startActivity(intent);
    }

}
