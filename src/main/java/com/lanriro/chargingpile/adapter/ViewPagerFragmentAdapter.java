/*
 * Keeps fragments in a list that getItem indexes by page position and getCount sizes.
 * FragmentPagerAdapter calls getItem only when it holds no fragment for a position, so the
 * instances added here are the ones the pager shows.
 */
package com.lanriro.chargingpile.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Pager over fragments added with addFragment, one page each, in the order they were added.
 * Add every page before the adapter is set on the ViewPager.
 */
public class ViewPagerFragmentAdapter extends FragmentPagerAdapter {
    private List<Fragment> fragments = new ArrayList<Fragment>();

    public ViewPagerFragmentAdapter(FragmentManager fm) {
        super(fm);
    }

    public void addFragment(Fragment fragment) {
        // Appends; the fragment's index in the list is its page position.
        fragments.add(fragment);
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
