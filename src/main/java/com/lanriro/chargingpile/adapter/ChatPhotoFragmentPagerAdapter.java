/*
 * Serves the caller's prebuilt ChatPhotoFragment list to a ViewPager by index; getCount treats a
 * null list as empty.
 */
package com.lanriro.chargingpile.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.lanriro.chargingpile.fragment.ChatPhotoFragment;

import java.util.List;

/**
 * Pager over the photos of one post, one ChatPhotoFragment per image. State pager, so pages far
 * from the current one are destroyed and only their state is kept.
 */
public class ChatPhotoFragmentPagerAdapter extends FragmentStatePagerAdapter {
    private List<ChatPhotoFragment> fragments;

    public ChatPhotoFragmentPagerAdapter(FragmentManager fm, List<ChatPhotoFragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        // Returns the same instance every time. The state pager calls getItem only when it holds
        // no fragment for the position, and then applies any state it saved for that page.
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments == null ? 0 : fragments.size();
    }
}
