/*
 * Feeds the home screen's ViewPager from a fixed list of dashboard fragments, one page for each
 * fragment in list order.
 */
package it.selsalix.informacittadino.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import it.selsalix.informacittadino.activity.home.BaseDashboardFragment;

import java.util.List;

/**
 * Pager over the dashboard pages of the home screen.
 */
public class SectionsPagerAdapter extends FragmentPagerAdapter {

    private final List<BaseDashboardFragment> fragments;

    public SectionsPagerAdapter(FragmentManager fm, List<BaseDashboardFragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    /**
     * FragmentPagerAdapter calls this only for a page whose fragment is not yet in the fragment
     * manager.
     */
    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
