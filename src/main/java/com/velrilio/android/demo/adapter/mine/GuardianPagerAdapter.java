package com.velrilio.android.demo.adapter.mine;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.velrilio.android.demo.fragment.mine.GuardianListFragment;

/**
 * 监护人/想监护的人 界面ViewPager2适配器
 */
public class GuardianPagerAdapter extends FragmentStateAdapter {
    // 缓存 Fragment 实例
    private GuardianListFragment guardianFragment;
    /**
     * Both pages are created up front; the pager gets a new instance each time it asks for a page,
     * and these fields keep the latest one.
     */
    private GuardianListFragment wardFragment;

    public GuardianPagerAdapter(@NonNull FragmentActivity fragmentActivity) {
        super(fragmentActivity);

        // 创建 Fragment 实例
        guardianFragment = GuardianListFragment.newInstance(0);
        // Argument 0 is used for position 0 and argument 1 for position 1.
        wardFragment = GuardianListFragment.newInstance(1);
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        if (position == 0) {
            return guardianFragment = GuardianListFragment.newInstance(0);
        } else {
            return wardFragment = GuardianListFragment.newInstance(1);
        }
    }

    @Override
    public int getItemCount() {
        return 2; // 两个标签页
    }

    // 获取 Fragment 实例
    public GuardianListFragment getCurrentFragment() {
        // This always returns the position 0 fragment, whichever page is on screen.
        return guardianFragment;  // 返回第一个 Fragment
    }
}
