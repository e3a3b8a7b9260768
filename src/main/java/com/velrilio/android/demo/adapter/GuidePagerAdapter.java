/*
 * Pages the guide screens, each backed by one fragment from a list the caller builds. The page
 * count is the list size.
 */
package com.velrilio.android.demo.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.velrilio.android.demo.fragment.GuideFragment;

import java.util.List;

/**
 * 引导页ViewPager适配器：每页一个GuideFragment
 */
public class GuidePagerAdapter extends FragmentPagerAdapter {
    private final List<GuideFragment> fragments;

    public GuidePagerAdapter(FragmentManager fm, List<GuideFragment> fragments) {
        // Only the visible page's fragment is resumed; the others stay started.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.fragments = fragments;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        // Returns the caller's own instances; the pager asks only when a page has no fragment yet.
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
