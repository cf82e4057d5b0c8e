/*
 * Supplies a ViewPager with one AlertListFragment per NewsTab, using each tab's title as its page
 * title. A new fragment gets the tab's type under AlertsActivity.ALERT_TYPE. When the launching
 * intent carries both "news_id" and "news_type" and that type is "alert", the fragment also gets
 * the news id. Fragments are cached by position, so repeated getItem calls for a position return
 * the same instance.
 */
package it.selsalix.informacittadino.adapter;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.SparseArray;

import it.selsalix.informacittadino.activity.alerts.AlertListFragment;
import it.selsalix.informacittadino.activity.alerts.AlertsActivity;
import it.selsalix.informacittadino.model.NewsTab;

import java.util.List;

public class AlertsPagerAdapter extends FragmentStatePagerAdapter {

    private final List<NewsTab> newsTabModels;
    /**
     * Position-keyed fragment cache; entries are only added, never removed.
     */
    private final SparseArray<Fragment> fragments;

    private final Intent intent;

    public AlertsPagerAdapter(FragmentManager fm, List<NewsTab> newsTabModels, Intent intent) {
        super(fm);
        this.newsTabModels = newsTabModels;
        this.intent = intent;
        this.fragments = new SparseArray<>();
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = fragments.get(position);
        if (fragment == null) {
            Bundle bundle = new Bundle();

            String tabAlertType = newsTabModels.get(position).type;
            bundle.putString(AlertsActivity.ALERT_TYPE, tabAlertType);

            // Both extras are required. While the intent type is "alert", the same id goes to
            // every tab's fragment created here, whatever that tab's type.
            if (intent.hasExtra("news_id") && intent.hasExtra("news_type")) {
                String type = intent.getStringExtra("news_type");
                String id = intent.getStringExtra("news_id");

                if (type.equals("alert")) {
                    bundle.putString("news_id", id);
                }
            }

            fragment = new AlertListFragment();
            fragment.setArguments(bundle);
            fragments.put(position, fragment);
        }
        return fragment;
    }

    @Override
    public int getCount() {
        // Page count follows the tab list, which is held by reference.
        return newsTabModels.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return newsTabModels.get(position).title;
    }
}
