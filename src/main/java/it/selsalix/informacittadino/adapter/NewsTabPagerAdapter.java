/*
 * Provides one news list fragment per NewsTab, using the tab title as its page title. A tab of
 * type "user_selected" gets a UserSelectedNewsListFragment, and any other tab gets a
 * NewsListFragment. Each fragment receives its tab type under "news_type". When the launching
 * intent carries a news id and type, the id is passed only to the tab whose type matches.
 * Fragments are cached by position and reused on later getItem calls.
 */
package it.selsalix.informacittadino.adapter;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.SparseArray;

import it.selsalix.informacittadino.activity.news.NewsListFragment;
import it.selsalix.informacittadino.activity.news.UserSelectedNewsListFragment;
import it.selsalix.informacittadino.model.NewsTab;

import java.util.List;

public class NewsTabPagerAdapter extends FragmentStatePagerAdapter {

    private final List<NewsTab> newsTabModels;
    /**
     * Position-keyed fragment cache that is only ever added to.
     */
    private SparseArray<Fragment> fragments;

    private final Intent intent;

    public NewsTabPagerAdapter(FragmentManager fm, List<NewsTab> newsTabModels, Intent intent) {
        super(fm);
        this.newsTabModels = newsTabModels;
        this.intent = intent;
        this.fragments = new SparseArray<>();
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = fragments.get(position);
        if (fragment == null) {
            String tabType = newsTabModels.get(position).type;
            Bundle bundle = new Bundle();
            bundle.putString("news_type", tabType);

            // For example, an intent with news_type "event" and news_id "42" adds "42" only to the
            // tab whose type is "event"; other tabs get no id.
            if (intent.hasExtra("news_id") && intent.hasExtra("news_type")) {
                String type = intent.getStringExtra("news_type");
                String id = intent.getStringExtra("news_id");

                if (type.equals(tabType)) {
                    bundle.putString("news_id", id);
                }
            }

            // Only the exact type "user_selected" selects the user-selected list; the check is
            // case-sensitive.
            if (tabType.equals("user_selected")) {
                fragment = new UserSelectedNewsListFragment();
            } else {
                fragment = new NewsListFragment();
            }

            fragment.setArguments(bundle);
            fragments.put(position, fragment);
        }
        return fragment;
    }

    @Override
    public int getCount() {
        return newsTabModels.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return newsTabModels.get(position).title;
    }
}
