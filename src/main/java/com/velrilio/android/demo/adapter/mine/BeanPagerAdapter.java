/*
 * Supplies the two pages of a ViewPager2. Page 0 is a BeanListFragment created for "get" and every
 * other position one for "consume", and getItemCount fixes the count at two. A new fragment is
 * built each time the pager asks for a page.
 */
package com.velrilio.android.demo.adapter.mine;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.velrilio.android.demo.fragment.mine.BeanListFragment;

/**
 * 豆子界面ViewPager2适配器
 */
public class BeanPagerAdapter extends FragmentStateAdapter {

    public BeanPagerAdapter(@NonNull FragmentActivity fragmentActivity) {
        super(fragmentActivity);
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        // Any position other than 0 maps to "consume"; with a count of 2 that is only position 1.
        if (position == 0) {
            // 获得的一方 - get
            return BeanListFragment.newInstance("get");
        } else {
            // 消费的一方 - consume
            return BeanListFragment.newInstance("consume");
        }
    }

    @Override
    public int getItemCount() {
        return 2; // 两个标签页
    }
}
