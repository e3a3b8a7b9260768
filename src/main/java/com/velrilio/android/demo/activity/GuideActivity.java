/*
 * Shows a three-page swipe guide with dot indicators on first launch; otherwise it goes straight
 * to MainActivity. A boolean in the guide_prefs preferences, read with a default of true, decides
 * which path runs. launchMainActivity clears that flag after starting MainActivity, so the guide
 * keeps appearing until that method has run once. The pager's page-change callback keeps the dots
 * in step with the visible page.
 */
package com.velrilio.android.demo.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.velrilio.android.demo.adapter.GuidePagerAdapter;
import com.velrilio.android.demo.fragment.GuideFragment;
import com.velrilio.android.demo.utils.UserSPHelper;
import com.belrabex.app.R;

import java.util.ArrayList;
import java.util.List;

public class GuideActivity extends BaseActivity {
    private ViewPager mViewPager;
    private LinearLayout mIndicatorLayout;
    private List<GuideFragment> mFragmentList = new ArrayList<>();
    private TextView[] mIndicators;
    private int mCurrentIndex = 0;
    private static final String PREF_FIRST_LAUNCH = "first_launch";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 判断是否首次启动
        if (!isFirstLaunch()) {
            // 跳转主界面
            launchMainActivity();
            // launchMainActivity has already called finish. Returning here stops the rest of
            // onCreate from inflating the guide for an activity that is closing.
            finish();
            return;
        }
        setContentView(R.layout.activity_guide);
        mViewPager = findViewById(R.id.guide_viewpager);
        mViewPager.setPageMargin(0);
        mIndicatorLayout = findViewById(R.id.indicator_layout);
        //去掉滑动到边界边界的阴影
        mViewPager.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // Each page gets a tag, an image and a background resource; only the first page uses the
        // select background.
        mFragmentList.add(GuideFragment.newInstance("one", R.mipmap.guid_one, R.drawable.btn_bg_guide_select));
        mFragmentList.add(GuideFragment.newInstance("two", R.mipmap.guid_two, R.drawable.btn_bg_guide_normal));
        mFragmentList.add(GuideFragment.newInstance("three", R.mipmap.guid_three, R.drawable.btn_bg_guide_normal));
        // The adapter and initIndicators both work from this list, so the dot count always equals
        // the page count, three here.
        GuidePagerAdapter adapter = new GuidePagerAdapter(getSupportFragmentManager(), mFragmentList);
        mViewPager.setAdapter(adapter);
        initIndicators(mFragmentList.size());
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
            @Override
            public void onPageSelected(int position) {
                // Stores the page and recolors the dots, e.g. moving to page index 2 turns the
                // third dot white and the other two gray.
                mCurrentIndex = position;
                updateIndicators(position);
            }
            @Override
            public void onPageScrollStateChanged(int state) {}
        });
    }
    private boolean isFirstLaunch() {
        SharedPreferences prefs = getSharedPreferences("guide_prefs", MODE_PRIVATE);
        // A missing key reads as true, so a fresh install shows the guide.
        return prefs.getBoolean(PREF_FIRST_LAUNCH, true);
    }
    private void setNotFirstLaunch() {
        SharedPreferences prefs = getSharedPreferences("guide_prefs", MODE_PRIVATE);
        // apply writes to disk in the background, but the in-memory value changes at once, so a
        // following isFirstLaunch already sees false.
        prefs.edit().putBoolean(PREF_FIRST_LAUNCH, false).apply();
    }
    /**
     * Both branches of the token check open MainActivity. It then marks the guide as seen and
     * finishes.
     */
    public void launchMainActivity() {
        Intent intent;
        String TOKEN = (String) UserSPHelper.get(this, "TOKEN","no");
        if (TOKEN.equals("no")) {
            intent = new Intent(this, MainActivity.class);
        } else {
            intent = new Intent(this, MainActivity.class);
        }
        startActivity(intent);
        setNotFirstLaunch();
        finish();
    }
    private void initIndicators(int count) {
        // Builds one gray bullet TextView per page and appends it to the indicator layout, then
        // highlights the first.
        mIndicators = new TextView[count];
        for (int i = 0; i < count; i++) {
            TextView tv = new TextView(this);
            tv.setText("●");
            tv.setTextSize(18);
            tv.setTextColor(Color.GRAY);
            mIndicators[i] = tv;
            mIndicatorLayout.addView(tv);
        }
        updateIndicators(0);
    }
    private void updateIndicators(int position) {
        // Walks every dot; only the one at position turns white.
        for (int i = 0; i < mIndicators.length; i++) {
            if (i == position) {
                mIndicators[i].setTextColor(Color.WHITE);
            } else {
                mIndicators[i].setTextColor(Color.GRAY);
            }
        }
    }
}
