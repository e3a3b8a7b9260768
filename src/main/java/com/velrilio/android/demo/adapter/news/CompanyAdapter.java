package com.velrilio.android.demo.adapter.news;

import android.content.Context;

import com.velrilio.android.demo.network.response.NewsModel;
import com.belrabex.app.R;

import java.util.List;

/**
 * Rows of the 企业新闻 list (article type 3), with HealthAdapter's fields and click in their own layout.
 */
public class CompanyAdapter extends HealthAdapter {

    public CompanyAdapter(List<NewsModel> data, Context context, OnItemClickListener listener) {
        // Only the layout differs. It must contain every view id HealthAdapter's ViewHolder looks
        // up.
        super(data, context, listener, R.layout.item_news_company);
    }
}
