/*
 * Shows the civil-protection section as a swipeable pager with a tab strip, built from a
 * downloaded archive that the manager stores locally. On resume, it either builds the pager from
 * the stored index file or first downloads the archive when the version in the "protezioneArea"
 * setting is newer than the last downloaded one. setupSlider always puts a menu page first, then
 * asks configTabs to add one page per entry of the tab configuration, dispatching on each entry's
 * "type". After the pager is attached, left and right arrow buttons are shown or hidden by
 * checking which tabs lie outside the visible strip.
 */
package it.selsalix.informacittadino.activity.pcivile;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageButton;

import it.selsalix.informacittadino.R;
import it.selsalix.informacittadino.activity.ToolbarActivity;
import it.selsalix.informacittadino.adapter.PCivileSliderAdapter;
import it.selsalix.informacittadino.manager.PCivileManager;
import it.selsalix.informacittadino.task.DownloadFileAsyncTask;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PCivileSliderActivity extends ToolbarActivity {

    private static final String TAG = PCivileSliderActivity.class.toString();

    private TabLayout tabLayout;
    /**
     * Page fragments and their tab titles are filled together by the add*Tab methods and handed to
     * the adapter; index 0 is always the menu page. A non-null fragments list also marks the pager
     * as already built.
     */
    private List<Fragment> fragments;
    private ArrayList<String> titles;
    private ViewPager viewPager;
    private ImageButton leftButton, rightButton;

    @Inject
    PCivileManager pcivileManager;
    /**
     * Parsed index file, loaded in setupSlider before configTabs runs, because getCategory and
     * addCategoriesTab read it.
     */
    private JSONObject indexJsonContent;

    @Override
    protected int getLayoutId() {
        // The layout depends on orientation, so each orientation can place the tabs and arrow
        // buttons differently.
        return isPortrait() ? R.layout.activity_pcivileslider_drawer : R.layout.activity_pcivileslider_drawer_landscape;
    }

    @Override
    protected int getTitleId() {
        return R.string.protezione_title;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Removes the action bar's shadow on API 21 and later; the null check covers an activity
        // without a support action bar.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && getSupportActionBar() != null)
            getSupportActionBar().setElevation(0);
    }

    @Override
    protected void setupView(Bundle savedInstanceState) {
        super.setupView(savedInstanceState);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        tabLayout = findViewById(R.id.tabs);
    }

    @Override
    protected boolean canBeFinished() {
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // A missing index file or a newer expected version triggers a download; setupSlider then
        // runs from the download callback instead of here.
        if (pcivileManager.existsIndexFile() && !pcivileMinisiteNeedsUpdate()) {
            setupSlider(false);
        } else {
            showProgressDialog(getString(R.string.please_wait));
            downloadFiles();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "Splash closed with: " + resultCode);
        // Called with any request code or result, so every returning activity leads to
        // setupSlider(false), which only re-finds the pager once the pages exist.
        setupSlider(false);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Log.d(TAG, "onNewIntent");

        if (intent.hasExtra("news_id")) {
            String news_type = intent.getStringExtra("news_type");
            String news_id = intent.getStringExtra("news_id");
            Log.d(TAG, "handle push: " + news_type + " " + news_id);
        }
        // Replaces the stored intent so later getIntent calls see the newest one; the push extras
        // are only logged.
        setIntent(intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow returns to the menu page instead of leaving, and the event still goes on to
        // the superclass.
        if (item.getItemId() == (android.R.id.home))
            viewPager.setCurrentItem(0, true);
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Back first returns to the menu page; only from page 0 does it leave the activity.
        if (viewPager.getCurrentItem() != 0)
            slideTo(0);
        else
            super.onBackPressed();
    }

    public void slideTo(int position) {
        viewPager.setCurrentItem(position, true);
    }

    @SuppressWarnings("ConstantConditions")
    private void setupSlider(boolean force_reload) {
        // The pager is looked up before the early return, so the reference is set even when the
        // pages already exist.
        viewPager = findViewById(R.id.container);

        // Pages are built once; only a completed download forces a rebuild, since new files may
        // change the tabs.
        if (fragments != null && !force_reload)
            return;

        this.indexJsonContent = pcivileManager.loadIndexFile();

        // create an adapter with the fragments we show on the ViewPager
        fragments = new ArrayList<>();
        titles = new ArrayList<>();

        // menu principale
        PCivileMenuFragment menuFragment = new PCivileMenuFragment();
        menuFragment.setParentActivity(this);
        titles.add(getString(R.string.menu));
        fragments.add(menuFragment);

        // A JSONException in any tab stops the loop, and tabs after it are not added, but the
        // pager is still built with the pages added so far.
        try {
            configTabs();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Every title after the menu's own becomes a menu voice, in tab order; the copy is needed
        // because subList is a view backed by titles.
        List<String> voices = titles.subList(1, titles.size());
        menuFragment.setVoices(new ArrayList<>(voices));

        PCivileSliderAdapter sa = new PCivileSliderAdapter(getSupportFragmentManager(), fragments, titles);
        viewPager.setAdapter(sa);

        tabLayout.setupWithViewPager(viewPager);
        setupTabLayoutScrollButtons();
    }

    private void configTabs() throws JSONException {
        // aggiunge tabs
        JSONArray tabs = pcivileManager.loadTabConfiguration();

        // Types not listed, including "mappa_pdiff", add no page, so the page count can be smaller
        // than the number of entries.
        for (int i = 0; i< tabs.length(); i++) {
            JSONObject jTab = tabs.getJSONObject(i);
            String type = jTab.getString("type");
            switch (type) {
                case "alert_levels":
                    addAlertLevelsTab(jTab);
                    break;
                case "alerts":
                    addAlertsTab(jTab);
                    break;
                case "numbers":
                    addNumbersTab(jTab);
                    break;
                case "category":
                    addCategoryTab(jTab);
                    break;
                case "categories":
                    addCategoriesTab(jTab);
                    break;
                case "punti_raccolta":
                    addPuntiRaccoltaTab(jTab);
                    break;
                case "mappa_pdiff":
                default:
                    break;
            }
        }
    }

    private void addAlertLevelsTab(JSONObject jTab) throws JSONException {
        String pcivileJson = getSettingsString("protezioneArea");
        // With no area settings, or no "alert_level" URL in them, this tab is skipped and nothing
        // is added.
        if (pcivileJson.isEmpty()) return;

        JSONObject jPcivile = new JSONObject(pcivileJson);
        if (!jPcivile.has("alert_level")) return;

        String title = jTab.getString("title");
        String url = jPcivile.getString("alert_level");

        PCivileLivelliAllertaFragment f = new PCivileLivelliAllertaFragment();
        f.setUrlLivelloAllerta(url);

        // The configured title is a string resource name that is resolved to its text, not shown
        // as written.
        titles.add(getString(getResourceByName(title, "string")));
        fragments.add(f);
    }

    private void addAlertsTab(JSONObject jTab) throws JSONException {
        PCivileAlertListFragment f = new PCivileAlertListFragment();
        String title = jTab.getString("title");
        fragments.add(f);

        titles.add(getString(getResourceByName(title, "string")));
    }

    private void addNumbersTab(JSONObject jTab) throws JSONException {
        PCivileNumbersFragment f = new PCivileNumbersFragment();
        String title = jTab.getString("title");
        fragments.add(f);

        titles.add(getString(getResourceByName(title, "string")));
    }

    private void addCategoryTab(JSONObject jTab) throws JSONException {
        String code = jTab.getString("code");
        JSONObject category = getCategory(code);
        if (category != null) {
            PCivileCategoryFragment f = new PCivileCategoryFragment();
            f.setCategory(category);

            // A configured title takes precedence. Otherwise the Italian name of the category is
            // used. The title is read before the fragment is added, so a missing one adds neither.
            if (jTab.has("title")) {
                String title = jTab.getString("title");
                titles.add(getString(getResourceByName(title, "string")));
            }
            else {
                // Titolo dalla configurazione del primo livello
                JSONObject name = category.getJSONObject("name");
                titles.add(name.getString("it"));
            }
            fragments.add(f);
        }
        else
            Log.e(TAG, String.format("PCivile category with code %s not found", code));
    }

    private void addCategoriesTab(JSONObject jTab) throws JSONException {
        PCivileCategoriesFragment f = new PCivileCategoriesFragment();
        // Receives the whole index file, so this page can read every category, not only a single
        // one.
        f.setConfiguration(indexJsonContent);
        String title = jTab.getString("title");
        fragments.add(f);

        titles.add(getString(getResourceByName(title, "string")));
    }

    private void addPuntiRaccoltaTab(JSONObject jTab) throws JSONException {
        PCivilePuntiRaccoltaFragment f = new PCivilePuntiRaccoltaFragment();
        f.setParentActivity(this);
        // The raw "protezioneArea" settings string is passed on unparsed.
        f.setPCivileJson(getSettingsString("protezioneArea"));
        String title = jTab.getString("title");
        fragments.add(f);

        titles.add(getString(getResourceByName(title, "string")));
    }

    private boolean pcivileMinisiteNeedsUpdate() {
        // The defaults make a first run download: with nothing stored, -1 is compared with at
        // least 0. For example, expected version 3 with 2 stored returns true, while 3 with 3
        // stored returns false.
        int downloadedVersion = settings.getInt("pcivile_downloadedVersion", -1);
        return pcivileMinisiteExpectedVersion() > downloadedVersion;
    }

    private int pcivileMinisiteExpectedVersion() {
        String pcivileJson = getSettingsString("protezioneArea");
        try {
            JSONObject jPcivile = new JSONObject(pcivileJson);
            // A missing "version" key gives 0; settings text that is not valid JSON also ends in 0
            // through the catch below.
            return jPcivile.optInt("version", 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return 0;
    }

    private void downloadFiles() {
        // The version is read before the download starts, and that value is what gets stored when
        // it finishes.
        final int expectedVersion = pcivileMinisiteExpectedVersion();
        pcivileManager.downloadArchive(new DownloadFileAsyncTask.FileDownloadListener() {
            @Override
            public void onFileDownloadDone(File downloadedFile) {
                if(progressDialog != null && progressDialog.isShowing())
                    progressDialog.dismiss();

                // The version is saved before the rebuild, so the next onResume finds it current
                // and skips the download.
                settings.setInt("pcivile_downloadedVersion", expectedVersion);
                setupSlider(true);
            }
        });
    }

    private JSONObject getCategory(String code) {
        try {
            // Linear search of the index's "categories" array by "code"; the first match wins. A
            // missing array or a malformed entry ends the search with null.
            JSONArray categories = this.indexJsonContent.getJSONArray("categories");
            for (int i=0; i<categories.length(); i++) {
                JSONObject category = categories.getJSONObject(i);
                if (category.getString("code").equals(code))
                    return category;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }

    private void setupTabLayoutScrollButtons() {

        leftButton = findViewById(R.id.tab_button_left);
        rightButton = findViewById(R.id.tab_button_right);

        // On API 23 and later the TabLayout's own scroll listener is used; on earlier versions the
        // view tree's listener is used, which fires for any scroll in the window.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            tabLayout.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                @Override
                public void onScrollChange(View view, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                    checkTabOverflow();
                }
            });
        }
        else {
            tabLayout.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
                @Override
                public void onScrollChanged() {
                    checkTabOverflow();
                }
            });
        }

        // Tab widths are zero until the first layout pass, so the initial check waits for it and
        // the listener then removes itself so it runs only once.
        tabLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                checkTabOverflow();
                tabLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });

        leftButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Each arrow jumps straight to the end of the strip instead of moving one tab.
                tabLayout.fullScroll(View.FOCUS_LEFT);
            }
        });
        rightButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                tabLayout.fullScroll(View.FOCUS_RIGHT);
            }
        });
    }

    private void checkTabOverflow() {
        // Both arrows start hidden and are shown only if some tab overflows on that side.
        leftButton.setVisibility(View.GONE);
        rightButton.setVisibility(View.GONE);

        int[] point = new int[2];
        tabLayout.getLocationOnScreen(point);
        int tabLayoutRightPosition = point[0] + tabLayout.getWidth();

        for(int i = 0; i < tabLayout.getTabCount(); ++i) {

            // The TabLayout's first child is the strip that holds one view per tab, so child i is
            // tab i.
            ViewGroup tabLayoutChild = (ViewGroup) tabLayout.getChildAt(0);
            View tab = tabLayoutChild.getChildAt(i);

            if(tab == null)
                continue;

            point = new int[2];
            tab.getLocationOnScreen(point);

            int tabLeft = point[0];
            int tabRight = point[0] + tab.getWidth();

            // A tab starting left of screen x 0 counts as cut off on the left.
            if(tabLeft < 0)
                leftButton.setVisibility(View.VISIBLE);

            // The 10-pixel allowance ignores small overhangs. For example, with the strip at x 0
            // and 1080 wide, a tab at x 1000 that is 120 wide ends at 1120, past 1090, so the
            // right arrow appears.
            if(tabRight > tabLayoutRightPosition + 10)
                rightButton.setVisibility(View.VISIBLE);
        }
    }



}
