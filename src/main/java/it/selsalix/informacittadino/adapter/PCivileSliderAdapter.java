/*
 * Supplies ViewPager pages from a prebuilt list of fragments and labels each tab with the title at
 * the same index.
 */
package it.selsalix.informacittadino.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Pager over the civil-protection tabs. Fragments and titles share the same positions.
 */
public class PCivileSliderAdapter extends FragmentStatePagerAdapter {

    private final List<Fragment> fragments;
    private final ArrayList<String> titles;

    public PCivileSliderAdapter(FragmentManager fm, List<Fragment> fragments, ArrayList<String> titles) {
        super(fm);
        this.fragments = fragments;
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Titles must have at least as many entries as fragments, or asking for a later tab's
        // title throws IndexOutOfBoundsException.
        return titles.get(position);
    }
}
