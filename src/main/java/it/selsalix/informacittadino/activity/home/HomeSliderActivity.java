/*
 * Runs the app's home screen. On the first resume it opens a splash activity for a result. When
 * that result arrives it builds the views, acts on any push-notification extras or shortcut in the
 * current intent, and starts a remote settings fetch whose success rebuilds the views again. In
 * portrait, buttons come from the "dashboard" and "info" arrays of the config.json asset, each
 * feeding one fragment in a swipeable ViewPager. In landscape only the name setting is shown. The
 * fragment list, selectedTab and showSplash are shared by every rebuild, and the last two survive
 * activity recreation through the saved-state bundle.
 */
package it.selsalix.informacittadino.activity.home;

import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import it.selsalix.informacittadino.R;
import it.selsalix.informacittadino.activity.SplashActivity;
import it.selsalix.informacittadino.activity.ToolbarActivity;
import it.selsalix.informacittadino.activity.alerts.AlertsActivity;
import it.selsalix.informacittadino.activity.news.NewsTabActivity;
import it.selsalix.informacittadino.adapter.SectionsPagerAdapter;
import it.selsalix.informacittadino.config.JsonReader;
import it.selsalix.informacittadino.gateway.OnAppSettingsListener;
import it.selsalix.informacittadino.gateway.SettingsGateway;
import it.selsalix.informacittadino.shortcut.ShortcutAction;
import it.selsalix.informacittadino.shortcut.ShortcutActionFactory;
import it.selsalix.informacittadino.task.LoadRemoteAppInfoAsyncTask;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/************************************************************************************
 * Homepage of app -> contains all buttons which are configurable from config.json ->
 * if there are more than one group of buttons -> a can be slided to have access to
 * all buttons
 ************************************************************************************/
public class HomeSliderActivity extends ToolbarActivity {

    private final static String TAG = HomeSliderActivity.class.toString();

    /**
     * Request code for the splash activity; onActivityResult never checks the request code, so any
     * returned result triggers view setup and the remote fetch.
     */
    private static final int CONFIGURATION_LOADED = 0;

    /**
     * Bundle keys written in onSaveInstanceState and read back in onRestoreInstanceState.
     */
    private static final String SELECTED_TAB = "selected_tab";

    private static final String SHOW_SPLASH = "show_splash";

    private ViewPager viewPager;

    /**
     * Cached pages of the pager; built on the first setupViewPager call and reused on later ones,
     * rebuilt only when null or empty, which onLocaleChanged forces by setting it to null.
     */
    private List<BaseDashboardFragment> fragments;

    private ImageView imgPagerHome = null;

    private ImageView imgPagerInfo = null;

    /**
     * True until the first onResume opens the splash; saved in the bundle so a recreated activity
     * does not open the splash again.
     */
    private boolean showSplash = true;

    /**
     * Index of the page in view: written by the page listener, restored from the bundle and
     * applied to the pager on each setupViewPager call.
     */
    private int selectedTab = 0;

    /**
     * Context for the Toast inside the anonymous settings listener, where this would be the
     * listener.
     */
    private final Activity self = this;

    /**
     * Decided once in setContentView and used by setupViews to pick the portrait or landscape
     * setup.
     */
    private boolean isPortrait = true;

    /**
     * Kept so onDestroy can cancel the fetch, whose listener calls setupViews on this activity.
     */
    private LoadRemoteAppInfoAsyncTask appInfoTask;


    @Inject SettingsGateway settingsGateway;

    @Inject ShortcutActionFactory shortcutActionFactory;

    /***************************************************************************
     * Inital layout modification and android activity phase
     ***************************************************************************/
    @Override
    public void setContentView(int layoutResId) {

        // The layoutResId argument is not used: the drawer layout from getLayoutId is always set,
        // and the orientation-specific home layout is inflated into its main_content container.
        super.setContentView(getLayoutId());

        final ViewGroup container = findViewById(R.id.main_content);

        // load specific layout
        isPortrait = isPortrait();
        final int layoutId = isPortrait ? R.layout.activity_homeslider : R.layout.activity_homeslider_landscape;
        getLayoutInflater().inflate(layoutId, container);
    }

    public ViewPager getViewPager() {
        return viewPager;
    }

    @Override
    protected void setupView(Bundle savedInstanceState) {
        super.setupView(savedInstanceState);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(false);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // the splash screen is shown only once; views are set up when it closes
        if (showSplash) {
            // showSplash is cleared right away, so the resume that follows the splash closing
            // takes the else branch and rebuilds the views as well.
            openSplash();
            showSplash = false;
        } else {
            setupViews();
        }

        // badgeLoader is inherited; BaseActivity_MembersInjector fills it.
        badgeLoader.refresh();
    }

    @Override
    protected void onDestroy() {

        if (appInfoTask != null) {
            appInfoTask.cancel(true);
        }

        super.onDestroy();
    }


    /***************************************************************************
     * Initialization of different views of homepage
     ***************************************************************************/
    private void setupViews() {

        if (isPortrait) {
            setupPortraitViews();
        } else {
            setupLandscapeViews();
        }

        // Both handlers read getIntent() and then clear what they used, so the repeated setupViews
        // calls (resume, splash result, settings fetch) act on a given push or shortcut only once.
        handlePushNotification();

        handleShortcut();
    }


    private void setupLandscapeViews() {

        ((TextView) findViewById(R.id.customer_name)).setText(getSettingsString("name"));
    }


    private void setupPortraitViews() {

        // viewPager is assigned only here, so in landscape getViewPager returns null.
        viewPager = findViewById(R.id.container);

        // 2 different buttons-colors are available : they correspond to
        // root and information group of clickable buttons
        imgPagerHome = findViewById(R.id.pager_home);
        imgPagerInfo = findViewById(R.id.pager_info);

        // hidden until a second page of buttons is available
        imgPagerInfo.setVisibility(View.GONE);

        // get correct empty TextView and sets org_name on that
        ((TextView) findViewById(R.id.customer_slide_name)).setText(getSettingsString("name"));

        setupViewPager();
    }


    // sets up the buttons layout
    private void setupViewPager() {

        JSONObject config = null;

        try {
            // On an IOException config stays null and the whole pager setup below is skipped.
            config = getButtonConfig();
        } catch (IOException e) {
            e.printStackTrace();
        }

        if (config != null) {

            // Starts empty so a missing "dashboard" key gives a main fragment with no buttons
            // instead of aborting.
            JSONArray dashboardConfig = new JSONArray();

            try {
                dashboardConfig = config.getJSONArray("dashboard");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Later calls reuse the same fragment instances and only attach a new adapter, so a
            // fresh config.json read does not change buttons until the list is cleared.
            if (fragments == null || fragments.isEmpty()) {

                fragments = new ArrayList<>();

                // First fragment with main buttons
                BaseDashboardFragment dashboardMainFragment = new DashboardMainFragment();
                dashboardMainFragment.setButtonConfig(dashboardConfig);
                fragments.add(dashboardMainFragment);

                // Secondary fragment with info buttons
                JSONArray infoDashboardConfig = new JSONArray();
                // Without an "info" array the list keeps only the main fragment.
                try {
                    infoDashboardConfig = config.getJSONArray("info");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                if (infoDashboardConfig.length() > 0) {
                    BaseDashboardFragment dashboardInfoFragment = new DashboardInfoFragment();
                    dashboardInfoFragment.setButtonConfig(infoDashboardConfig);
                    fragments.add(dashboardInfoFragment);
                }

            }

            // Two fragments show the info indicator that setupPortraitViews hid; with one
            // fragment, e.g. an empty "info" array, the main fragment's swipe button and the page
            // indicator are hidden instead.
            if (fragments.size() > 1) {
                imgPagerInfo.setVisibility(View.VISIBLE);
            } else {
                fragments.get(0).setSwipeButtonVisibility(View.GONE);
                findViewById(R.id.page_indicator).setVisibility(View.GONE);
            }

            // Create the adapter that will return the mfragment we want
            SectionsPagerAdapter sectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager(), fragments);

            // Set up the ViewPager with the sections adapter.
            viewPager.setAdapter(sectionsPagerAdapter);
            // Applies the saved or last-selected page, e.g. 1 after recreation while the info page
            // was shown.
            viewPager.setCurrentItem(selectedTab);

            // Change page listener
            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                @Override
                public void onPageSelected(int position) {
                    // Page 0 shows the up arrow hidden, any other page shows it;
                    // onOptionsItemSelected turns that up press into a jump back to page 0.
                    selectedTab = position;
                    setTitle(fragments.get(position).getTitleId());
                    getSupportActionBar().setDisplayHomeAsUpEnabled(position != 0);

                    // Swaps the two indicator images so exactly one shows its "on" drawable.
                    if (position == 0) {
                        imgPagerHome.setImageDrawable(ContextCompat.getDrawable(HomeSliderActivity.this, R.drawable.sl_home_on));
                        imgPagerInfo.setImageDrawable(ContextCompat.getDrawable(HomeSliderActivity.this, R.drawable.sl_info_off));
                    } else {
                        imgPagerHome.setImageDrawable(ContextCompat.getDrawable(HomeSliderActivity.this, R.drawable.sl_home_off));
                        imgPagerInfo.setImageDrawable(ContextCompat.getDrawable(HomeSliderActivity.this, R.drawable.sl_info_on));
                    }
                }


                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }


                @Override
                public void onPageScrollStateChanged(int state) {
                }

            });
        }
    }

    @Override
    public void onLocaleChanged(String newLocale) {
        // Cleared before delegating, so the next setupViewPager builds new fragments instead of
        // reusing ones made under the old locale.
        this.fragments = null;
        super.onLocaleChanged(newLocale);
    }


    /***************************************************************************
     * load config.json assets file
     ***************************************************************************/
    private JSONObject getButtonConfig() throws IOException {
        AssetManager assetManager = getAssets();
        // The asset is opened and parsed on every call; setupViewPager and getNewsConfig each read
        // it separately.
        InputStream in = assetManager.open("config.json");
        return new JsonReader().parse(in);
    }


    /***************************************************************************
     * called when the splash screen is closed
     ***************************************************************************/
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // resultCode is only logged: setup and the remote fetch run whatever the splash returned.
        Log.d(TAG, "Splash closed with: " + resultCode);
        setupViews();
        loadRemoteAppInfo();
    }


    /***************************************************************************
     * Save the tab which is actually selected and whether the splash screen
     * still has to be shown
     ***************************************************************************/
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(SELECTED_TAB, selectedTab);
        outState.putBoolean(SHOW_SPLASH, showSplash);
    }

    /***************************************************************************
     * Restores the tab which was selected and whether the splash screen
     * still has to be shown
     ***************************************************************************/
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Absent keys fall back to the first page and to showing the splash.
        selectedTab = savedInstanceState.getInt(SELECTED_TAB, 0);
        showSplash = savedInstanceState.getBoolean(SHOW_SPLASH, true);
    }


    /***************************************************************************
     * handle the current push notification
     ***************************************************************************/
    private void handlePushNotification() {
        Intent intent = getIntent();
        // A push is recognised by the news_id extra; news_type picks the target screen in
        // openNewsList.
        if (intent.hasExtra("news_id")) {
            String newsType = intent.getStringExtra("news_type");
            String newsId = intent.getStringExtra("news_id");
            Log.d(TAG, "handle push: " + newsType + " " + newsId);

            openNewsList(newsType, newsId);

            // Extras are removed after opening, so the next setupViews call does not open the same
            // news again.
            intent.removeExtra("news_type");
            intent.removeExtra("news_id");
        }
    }

    private void handleShortcut() {

        Intent intent = getIntent();
        // The factory gets the intent and the news params string, which may be null; a null action
        // means there is nothing to run.
        ShortcutAction action = shortcutActionFactory.build(intent, getNewsConfig());

        if (action != null) {
            action.execute(this);
        }

        // Clearing the action keeps later setupViews calls from running the same shortcut again.
        intent.setAction(null);

    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Log.d(TAG, "onNewIntent");

        // Only logs here; setIntent makes this intent the one getIntent returns, so the push is
        // acted on by the next setupViews call.
        if (intent.hasExtra("news_id")) {
            String newsType = intent.getStringExtra("news_type");
            String newsId = intent.getStringExtra("news_id");
            Log.d(TAG, "handle push: " + newsType + " " + newsId);
        }

        setIntent(intent);

    }

    /***************************************************************************
     * Opens the splash screen
     ***************************************************************************/
    private void openSplash() {
        Intent splashIntent = new Intent(this, SplashActivity.class);
        startActivityForResult(splashIntent, CONFIGURATION_LOADED);
    }


    /***************************************************************************
     * open the current push notification
     ***************************************************************************/
    private void openNewsList(String newsType, String newsId) {
        Intent intent;

        // "alert" goes to AlertsActivity with a fixed title key; any other type goes to
        // NewsTabActivity together with the news params from config.json.
        if (newsType.equals("alert")) {
            intent = new Intent(this, AlertsActivity.class);
            intent.putExtra("title", "alert_title");
            intent.putExtra("news_type", "alert");
            intent.putExtra("news_id", newsId);
        } else {
            intent = new Intent(this, NewsTabActivity.class);
            intent.putExtra("news_type", newsType);
            intent.putExtra("news_id", newsId);
            intent.putExtra("params", getNewsConfig());
        }

        startActivity(intent);
    }


    /**
     * Scans the "dashboard" array for the first entry whose "class" is "news.NewsTabActivity" and
     * returns its "params" value as text. For example,
     * [{"class":"x"},{"class":"news.NewsTabActivity","params":{"a":1}}] gives {"a":1}. It returns
     * null when no entry matches or reading or parsing fails.
     */
    private String getNewsConfig() {
        try {
            JSONArray config = getButtonConfig().getJSONArray("dashboard");

            for (int i = 0; i < config.length(); i++) {
                JSONObject actionConfig = config.getJSONObject(i);
                if (actionConfig.has("class")) {
                    String className = actionConfig.getString("class");
                    if (className.equals("news.NewsTabActivity")) {
                        return actionConfig.get("params").toString();
                    }
                }
            }
        } catch (JSONException | IOException e) {
            e.printStackTrace();
        }

        return null;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // force select main tab
                viewPager.setCurrentItem(0, true);
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected boolean canBeFinished() {
        return false;
    }


    private void loadRemoteAppInfo() {
        // Listener is called by the task: success rebuilds the views with the fetched settings,
        // errors may show a toast.
        appInfoTask = new LoadRemoteAppInfoAsyncTask(settingsGateway, new OnAppSettingsListener() {

            @Override
            public void onFetchedAppSettings() {
                setupViews();
            }


            @Override
            public void onError(int type) {

                // Only PARSE_ERROR is shown to the user, as the parse_error toast. Other codes
                // are ignored.
                if (type == SettingsGateway.PARSE_ERROR) {
                    Toast.makeText(self, R.string.parse_error, Toast.LENGTH_LONG).show();
                }
            }
        });
        // The settings URL comes from a string resource and is the task's only argument.
        appInfoTask.execute(getString(R.string.settings_url));
    }


    @Override
    protected int getLayoutId() {
        // Base drawer layout that setContentView sets before inflating the home layout into it.
        return R.layout.activity_base_drawer;
    }

    @Override
    protected int getTitleId() {
        return R.string.dashboard_title;
    }

}
