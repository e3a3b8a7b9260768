package com.velrilio.android.demo.model;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Local sample cards for the news grid: each tab (0 health, 1 hot, 2 company; other values wrap)
 * draws its titles at random from its own pool.
 */
public class NewsCardDataSource {

    private static final String[][] TITLES = {
            {"春季养生小常识", "每天走多少步最健康", "睡眠质量与心脏健康", "高血压人群的饮食建议", "如何科学补充水分"},
            {"本周热门健康话题", "专家解读体检报告", "运动后如何正确拉伸", "久坐族的护腰指南", "秋冬进补的误区"},
            {"公司新品发布会", "健康监测设备升级", "企业公益活动回顾", "用户服务体验改进", "年度健康报告发布"}
    };
    private static final Random RANDOM = new Random();

    public static List<NewsCard> getRandomData(int tab, int count) {
        // floorMod keeps any tab in range: -1 maps to pool 2, 4 to pool 1.
        String[] pool = TITLES[Math.floorMod(tab, TITLES.length)];
        List<NewsCard> list = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            // Titles may repeat; a count of 0 or less returns an empty list.
            list.add(new NewsCard(pool[RANDOM.nextInt(pool.length)]));
        }
        return list;
    }
}
