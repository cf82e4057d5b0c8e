/*
 * Hosts one NewsListFragment per tab in a ViewPager and keeps each tab's label color and unread
 * badge in step with the selection. Tabs come from a JSON "params" intent extra, or from four
 * default types when that extra is missing, empty or unparsable. Leaving a tab, or pausing the
 * activity, marks that tab's type as archived through its fragment. In layouts that include them,
 * left and right buttons appear while some tabs sit off screen, and they scroll the strip to
 * either end. A notification intent carrying "news_id" and "news_type" selects the matching tab
 * once the view is built.
 */
package it.selsalix.informacittadino.activity.news;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.readystatesoftware.viewbadger.BadgeView;

import it.selsalix.informacittadino.InformaCittadinoApplication;
import it.selsalix.informacittadino.R;
import it.selsalix.informacittadino.activity.ToolbarActivity;
import it.selsalix.informacittadino.adapter.NewsTabPagerAdapter;
import it.selsalix.informacittadino.badge.BadgeUpdaterListener;
import it.selsalix.informacittadino.model.NewsTab;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsTabActivity extends ToolbarActivity implements TabLayout.OnTabSelectedListener {

    private static final String KEY_ITEMS = "items";
    private static final String KEY_TYPE = "type";
    private static final String KEY_TITLE = "title";

    private TabLayout tabLayout;
    private ImageButton leftButton;
    private ImageButton rightButton;

    /**
     * The order of this list matches the pager pages and the tab indices used for badges and for
     * the notification lookup.
     */
    private List<NewsTab> newsTabModels;

    private NewsTabPagerAdapter adapter;

    @Override
    protected int getLayoutId() {
        return isPortrait() ? R.layout.activity_news_tab_drawer : R.layout.activity_news_tab_drawer_landscape;
    }

    @Override
    protected int getTitleId() {
        return R.string.all_news_title_alt;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Recomputes the badges, for example after items were archived while the activity was
        // paused.
        badgeLoader.refresh();
    }

    @Override
    protected void onPause() {
        super.onPause();

        int currentTabPosition = tabLayout.getSelectedTabPosition();
        // The cast assumes every page is a NewsListFragment.
        NewsListFragment currentFragment = (NewsListFragment) adapter.getItem(currentTabPosition);

        if (currentFragment != null) {
            ((InformaCittadinoApplication) getApplication()).inject(currentFragment);
            currentFragment.setNewsAsArchived();
        }
    }

    @Override
    protected void setupView(final Bundle savedInstanceState) {
        super.setupView(savedInstanceState);

        tabLayout = findViewById(R.id.tabs);
        leftButton = findViewById(R.id.tab_button_left);
        rightButton = findViewById(R.id.tab_button_right);
        ViewPager viewPager = findViewById(R.id.container);

        newsTabModels = new ArrayList<>();

        // Must run before setAdapter, because setupTabs builds the adapter.
        setupTabs();
        viewPager.setAdapter(adapter);

        // Tabs exist only after this call, so badges and custom views are set after it.
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.addOnTabSelectedListener(this);

        // setBadge also installs each tab's custom view, which the color code below reads as a
        // ViewGroup whose first child is the label.
        for (int i = 0; i < newsTabModels.size(); i++) {
            setBadge(newsTabModels.get(i).type, i);
        }

        setupTabLayoutScrollButtons();

        // Guess which is the first tab (the active one), and change its color
        TabLayout.Tab tab = tabLayout.getTabAt(tabLayout.getSelectedTabPosition());
        ViewGroup layout = (ViewGroup) tab.getCustomView();
        setSelectedColor((TextView) layout.getChildAt(0));

        // Runs last, so a tab chosen from the notification is selected only after all custom views
        // exist.
        handleNotification();
    }

    @Override
    public void onTabSelected(final TabLayout.Tab tab) {
        setSelectedColor((TextView) ((ViewGroup) tab.getCustomView()).getChildAt(0));
    }

    @Override
    public void onTabUnselected(final TabLayout.Tab tab) {
        setNotSelectedColor((TextView) ((ViewGroup) tab.getCustomView()).getChildAt(0));

        // Archives the tab being left, so its unread count no longer includes what was just shown.
        NewsListFragment fragment = (NewsListFragment) adapter.getItem(tab.getPosition());
        ((InformaCittadinoApplication) getApplication()).inject(fragment);
        fragment.setNewsAsArchived();
    }

    @Override
    public void onTabReselected(final TabLayout.Tab tab) {

    }

    private void setupTabs() {
        // Expected shape: an object with an "items" array whose entries have "type" and "title",
        // where the title is passed through getResourceByName and then getString.
        String json = getIntent().getStringExtra("params");

        if (json != null && json.length() != 0) {
            try {
                JSONArray itemsList = new JSONObject(json).getJSONArray(KEY_ITEMS);
                for (int i = 0; i < itemsList.length(); i++) {
                    JSONObject item = itemsList.getJSONObject(i);
                    String newsType = item.getString(KEY_TYPE);
                    String tabTitle = getString(getResourceByName(item.getString(KEY_TITLE), "string"));
                    newsTabModels.add(new NewsTab(tabTitle, newsType));
                    // A single label over ten characters makes the whole strip scrollable instead
                    // of fixed.
                    if (tabTitle.length() > 10) {
                        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
                    }
                }
            } catch (JSONException e) {
                // On a parse error, the defaults are appended after any tabs that were already
                // parsed.
                e.printStackTrace();
                setAllTabTypes();
            }
        } else {
            setAllTabTypes();
        }

        adapter = new NewsTabPagerAdapter(getSupportFragmentManager(), newsTabModels, getIntent());
        // Hide tab layout if a single tab is set
        if (newsTabModels.size() == 1) {
            tabLayout.setVisibility(View.GONE);
            NewsListFragment fragment = (NewsListFragment) adapter.getItem(0);
            fragment.setContainerPaddingEnabled(false);
        }
    }

    /**
     * Gives the tab at index an orientation-specific custom view and attaches a BadgeView to it;
     * the badge loader updates the badge through the listener registered for newsType.
     */
    private void setBadge(String newsType, int index) {
        int layout = isPortrait() ? R.layout.view_tab_custom_view : R.layout.view_tab_custom_view_landscape;
        tabLayout.getTabAt(index).setCustomView(layout);
        BadgeView badgeView = new BadgeView(this, tabLayout.getTabAt(index).getCustomView());
        badgeView.setBadgeMargin(10, 10);
        badgeLoader.addListener(newsType, new BadgeUpdaterListener(badgeView));
    }

    /**
     * Default tabs in fixed order: news, event, notice, tender.
     */
    private void setAllTabTypes() {
        // News fragment
        newsTabModels.add(new NewsTab(getString(R.string.news_tab_title), "news"));

        // Events fragment
        newsTabModels.add(new NewsTab(getString(R.string.events_tab_title), "event"));

        // Notices fragment
        newsTabModels.add(new NewsTab(getString(R.string.notices_tab_title), "notice"));

        // Tenders fragment
        newsTabModels.add(new NewsTab(getString(R.string.tenders_tab_title), "tender"));
    }

    private void setupTabLayoutScrollButtons() {
        // The buttons exist only in some layouts; without them, no scroll tracking is set up.
        if (leftButton == null || rightButton == null) {
            return;
        }

        // View.OnScrollChangeListener needs API 23, so older versions listen on the view tree
        // instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            tabLayout.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                @Override
                public void onScrollChange(final View v, final int scrollX, final int scrollY, final int oldScrollX, final int oldScrollY) {
                    checkTabOverflow();
                }
            });
        } else {
            tabLayout.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
                @Override
                public void onScrollChanged() {
                    checkTabOverflow();
                }
            });
        }

        // Runs the check once after the first layout, when tab positions are known, then removes
        // itself.
        tabLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                checkTabOverflow();
                tabLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });

        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                tabLayout.fullScroll(HorizontalScrollView.FOCUS_LEFT);
            }
        });

        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                tabLayout.fullScroll(HorizontalScrollView.FOCUS_RIGHT);
            }
        });
    }

    /**
     * Hides both buttons, then shows the left one if any tab starts left of the screen edge and
     * the right one if any tab ends past the display width. With a 1080-pixel display, a tab at x
     * 1000 that is 200 wide ends at 1200, so the right button appears.
     */
    private void checkTabOverflow() {
        leftButton.setVisibility(View.GONE);
        rightButton.setVisibility(View.GONE);

        for (int i = 0; i < tabLayout.getTabCount(); i++) {

            // The first child of the TabLayout is the strip that holds one view per tab.
            ViewGroup tabView = (ViewGroup) tabLayout.getChildAt(0);
            View tabItem = tabView.getChildAt(i);

            if (tabItem != null) {
                int[] xy = new int[2];
                tabItem.getLocationOnScreen(xy);

                int left = xy[0];
                int right = xy[0] + tabItem.getWidth();

                if (left < 0) {
                    leftButton.setVisibility(View.VISIBLE);
                }

                if (right > Resources.getSystem().getDisplayMetrics().widthPixels) {
                    rightButton.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Context.getColor needs API 23; earlier versions use the deprecated Resources.getColor.
     */
    @SuppressWarnings("deprecation")
    private void setSelectedColor(TextView textView) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            textView.setTextColor(getColor(R.color.tab_selected_text));
        } else {
            textView.setTextColor(getResources().getColor(R.color.tab_selected_text));
        }
    }

    @SuppressWarnings("deprecation")
    private void setNotSelectedColor(TextView textView) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            textView.setTextColor(getColor(R.color.tab_not_selected_text));
        } else {
            textView.setTextColor(getResources().getColor(R.color.tab_not_selected_text));
        }
    }

    /**
     * Selecting the tab fires onTabSelected, and also onTabUnselected for the previous tab, which
     * archives that tab.
     */
    private void handleNotification() {
        Intent intent = getIntent();

        if (intent.hasExtra("news_id") && intent.hasExtra("news_type")) {
            for (NewsTab model : newsTabModels) {
                // Each matching tab is selected in turn, so with duplicate types the last match
                // ends up selected.
                if (model.type.equals(intent.getStringExtra("news_type"))) {
                    TabLayout.Tab tab = tabLayout.getTabAt(newsTabModels.indexOf(model));
                    if (tab != null) {
                        tab.select();
                    }
                }
            }
        }
    }
}
