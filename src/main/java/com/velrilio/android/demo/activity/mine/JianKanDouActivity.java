/*
 * Shows a fixed bean count and a two-tab pager whose pages come from BeanPagerAdapter, with tab
 * titles taken from tabTitles. onCreate runs initViews before setupTabs because the tab setup uses
 * the tabLayout and viewPager bound there.
 */
package com.velrilio.android.demo.activity.mine;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.velrilio.android.demo.activity.BaseActivity;
import com.velrilio.android.demo.adapter.mine.BeanPagerAdapter;
import com.belrabex.app.R;

/**
 * 健康豆页面
 * 
 */
public class JianKanDouActivity extends BaseActivity {

    private TextView tvBeanCount;

    private ImageView ivBack;
    private TabLayout tabLayout;
    private ViewPager2 viewPager;

    // Tab标题
    private String[] tabTitles = { "已获取", "已消耗" };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_health_bean);

        // 初始化视图
        initViews();

        // 设置Tab
        setupTabs();
    }

    /**
     * 初始化视图
     */
    private void initViews() {
        tvBeanCount = findViewById(R.id.tv_bean_count);
        ivBack = findViewById(R.id.iv_back);
        tabLayout = findViewById(R.id.tab_layout);
        viewPager = findViewById(R.id.view_pager);

        // 设置健康豆数量（示例数据）
        tvBeanCount.setText("35");

        // 返回按钮点击事件
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
    }

    /**
     * 设置Tab
     */
    private void setupTabs() {
        // 设置ViewPager适配器
        BeanPagerAdapter adapter = new BeanPagerAdapter(this);
        // The adapter has to be set before attach(), which throws when the ViewPager2 has no
        // adapter; after that the mediator keeps the selected tab and the current page in step.
        viewPager.setAdapter(adapter);

        // 设置TabLayoutMediator
        new TabLayoutMediator(tabLayout, viewPager, (tab, position) -> {
            // position indexes tabTitles directly, so the adapter must not report more than these
            // two pages.
            tab.setText(tabTitles[position]);
        }).attach();
    }
}
