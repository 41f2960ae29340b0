/*
 * Holds two parallel lists, titles and fragments, for a ViewPager with tabs. addTitlesAndFragments
 * replaces both and refreshes. The page count follows only the fragments.
 */
package com.daldatia.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of the live room's tabs: one fragment per tab, the tab titles for TabLayout.
 */
public class MyFragmentPagerAdapter extends FragmentPagerAdapter {

    private final List<String> mTitles = new ArrayList<>();
    private final List<Fragment> mFragments = new ArrayList<>();

    public MyFragmentPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    /**
     * Sets the pages; titles.get(i) is the title of fragments.get(i).
     */
    public void addTitlesAndFragments(List<String> titles, List<Fragment> fragments) {
        // Both lists are cleared before copying, so a call replaces the pages instead of adding to
        // them. A null argument leaves that list empty.
        mTitles.clear();
        mFragments.clear();
        if (titles != null) {
            mTitles.addAll(titles);
        }
        if (fragments != null) {
            mFragments.addAll(fragments);
        }
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // When there are fewer titles than fragments, the extra pages get a null title instead of
        // an index error.
        return position < mTitles.size() ? mTitles.get(position) : null;
    }
}
