/*
 * Carries a list of NewsModel entries, readable only through getRecords.
 */
package com.velrilio.android.demo.network.response;

import java.util.List;

public class NewsListResponse {
    private List<NewsModel> records;

    public List<NewsModel> getRecords() {
        return records;
    }
}
