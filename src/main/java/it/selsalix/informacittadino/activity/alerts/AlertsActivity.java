/*
 * Hosts the two alert tabs, new and old, in a ViewPager filled by AlertsPagerAdapter. It gives
 * each tab a custom view carrying a badge and colors the tab titles by selection. Leaving a tab,
 * or pausing while a tab is shown, re-injects that tab's fragment and archives its alerts, and
 * resuming refreshes the "alert" badges through badgeLoader. setupView has to set up the tabs and
 * badges before the first title is colored, because the coloring reads each tab's custom view.
 */
package it.selsalix.informacittadino.activity.alerts;

import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.TextView;

import com.readystatesoftware.viewbadger.BadgeView;

import it.selsalix.informacittadino.InformaCittadinoApplication;
import it.selsalix.informacittadino.R;
import it.selsalix.informacittadino.activity.ToolbarActivity;
import it.selsalix.informacittadino.adapter.AlertsPagerAdapter;
import it.selsalix.informacittadino.badge.BadgeUpdaterListener;
import it.selsalix.informacittadino.model.NewsTab;

import java.util.ArrayList;
import java.util.List;

public class AlertsActivity extends ToolbarActivity implements TabLayout.OnTabSelectedListener {
    /**
     * Argument key under which AlertListFragment reads its alert type.
     */
    public static final String ALERT_TYPE = "alert_type";
    private AlertsPagerAdapter adapter;
    private TabLayout tabLayout;

    @Override
    protected int getLayoutId() {
        return isPortrait() ? R.layout.activity_alerts_drawer
                            : R.layout.activity_alerts_drawer_landscape;
    }

    @Override
    protected void onResume() {
        super.onResume();
        badgeLoader.refresh("alert");
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Re-injects the selected fragment so its fields are set before setAlertsAsArchived uses
        // them, whether or not that fragment's own onCreate has run.
        AlertListFragment alertFragment = (AlertListFragment) adapter.getItem(tabLayout.getSelectedTabPosition());
        if (alertFragment != null) {
            ((InformaCittadinoApplication) getApplication()).inject(alertFragment);
            alertFragment.setAlertsAsArchived();
        }
    }

    @Override
    protected void setupView(Bundle savedInstanceState) {
        super.setupView(savedInstanceState);
        tabLayout = findViewById(R.id.tabs);

        List<NewsTab> tabList = new ArrayList<>();
        // "new_alerts" is the only value findAlerts treats as new. Tab indexes 0 and 1 must match
        // the setBadge calls below.
        tabList.add(new NewsTab(getString(R.string.new_alerts_title), "new_alerts"));
        tabList.add(new NewsTab(getString(R.string.old_alerts_title), "old_alerts"));
        ViewPager viewPager = findViewById(R.id.container);
        adapter = new AlertsPagerAdapter(getSupportFragmentManager(), tabList, getIntent());
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);

        tabLayout.addOnTabSelectedListener(this);

        // Installs the custom views; the getCustomView call on the next line would otherwise have
        // no view to color.
        setBadge("new_alerts", 0);
        setBadge("old_alerts", 1);

        // Child 0 of the custom tab layout must be a TextView for this and the tab listener casts
        // to work.
        setSelectedColor((TextView) ((ViewGroup)tabLayout.getTabAt(tabLayout.getSelectedTabPosition()).getCustomView()).getChildAt(0));
    }

    @Override
    protected int getTitleId() {
        return R.string.alert_title;
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
        setNotSelectedColor((TextView)((ViewGroup)tab.getCustomView()).getChildAt(0));
        // Archives the tab being left; the newly selected tab is only recolored.
        AlertListFragment alertFragment = (AlertListFragment) adapter.getItem(tab.getPosition());
        ((InformaCittadinoApplication) getApplication()).inject(alertFragment);
        alertFragment.setAlertsAsArchived();
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        setSelectedColor((TextView)((ViewGroup)tab.getCustomView()).getChildAt(0));
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }

    private void setSelectedColor(TextView textView) {
        // Context.getColor exists from API 23 (M); older releases use the Resources variant.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            textView.setTextColor(getColor(R.color.tab_selected_text));
        } else {
            textView.setTextColor(getResources().getColor(R.color.tab_selected_text));
        }
    }

    private void setNotSelectedColor(TextView textView) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            textView.setTextColor(getColor(R.color.tab_not_selected_text));
        } else {
            textView.setTextColor(getResources().getColor(R.color.tab_not_selected_text));
        }
    }

    /**
     * index is the tab index. The badge listener is keyed by tabType, so updates for that type
     * reach this tab's badge.
     */
    private void setBadge(String tabType, int index) {
        int tabCustomLayout = isPortrait() ? R.layout.view_tab_custom_view
                                           : R.layout.view_tab_custom_view_landscape;
        // The custom view replaces the tab's default view, and the BadgeView is attached to it on
        // the next line.
        tabLayout.getTabAt(index).setCustomView(tabCustomLayout);

        BadgeView badgeView = new BadgeView(this, tabLayout.getTabAt(index).getCustomView());
        badgeView.setBadgeMargin(10, 10);
        badgeLoader.addListener(tabType, new BadgeUpdaterListener(badgeView));
    }
}
