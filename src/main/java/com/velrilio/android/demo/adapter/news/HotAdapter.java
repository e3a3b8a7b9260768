package com.velrilio.android.demo.adapter.news;

import android.content.Context;

import com.velrilio.android.demo.network.response.NewsModel;
import com.belrabex.app.R;

import java.util.List;

/**
 * Rows of the 健康热点 list (article type 2), with HealthAdapter's fields and click in their own layout.
 */
public class HotAdapter extends HealthAdapter {

    /**
     * Only the row layout differs from HealthAdapter; data, context and listener pass straight
     * through.
     */
    public HotAdapter(List<NewsModel> data, Context context, OnItemClickListener listener) {
        super(data, context, listener, R.layout.item_news_hot);
    }
}
