/*
 * Shows cards from NewsCardDataSource in a two-column grid and can narrow them by keyword. allData
 * keeps the last fetched cards and showData is the list handed to the adapter, so refreshData and
 * filterData both rewrite showData in place and then notify the adapter. filterData keeps cards
 * whose title contains the keyword, or restores all of them when the keyword is empty.
 */
package com.velrilio.android.demo.fragment.news;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velrilio.android.demo.adapter.news.NewsCardAdapter;
import com.velrilio.android.demo.model.NewsCard;
import com.velrilio.android.demo.model.NewsCardDataSource;
import com.belrabex.app.R;

import java.util.ArrayList;
import java.util.List;

public class NewsListFragment extends Fragment {
    private static final String ARG_TAB = "tab";
    private int tabIndex;
    private RecyclerView recyclerView;
    private NewsCardAdapter adapter;
    /**
     * allData is reassigned by each refresh, while showData is only cleared and refilled, never
     * replaced, because it is the list passed to NewsCardAdapter.
     */
    private List<NewsCard> allData = new ArrayList<>();
    private List<NewsCard> showData = new ArrayList<>();

    public static NewsListFragment newInstance(int tab) {
        NewsListFragment fragment = new NewsListFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_TAB, tab);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_news_list, container, false);
        recyclerView = view.findViewById(R.id.recycler_view);
        // Read before refreshData, which passes it to getRandomData; a bundle without the key
        // gives tab 0.
        tabIndex = getArguments().getInt(ARG_TAB, 0);
        adapter = new NewsCardAdapter(showData, getContext());
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(card -> {
        });
        refreshData();
        return view;
    }

    private void refreshData() {
        // Fetches 10 cards for this tab; showData is refilled from the new list, so any earlier
        // filter stops applying.
        allData = NewsCardDataSource.getRandomData(tabIndex, 10);
        showData.clear();
        showData.addAll(allData);
        adapter.notifyDataSetChanged();

    }

    /**
     * Case-sensitive substring match on each title; null or empty restores every card. With titles
     * "AB" and "BC", keyword "B" keeps both, while "A" keeps only "AB". It uses adapter, so it
     * must run after onCreateView.
     */
    public void filterData(String keyword) {
        showData.clear();
        if (TextUtils.isEmpty(keyword)) {
            showData.addAll(allData);
        } else {
            for (NewsCard card : allData) {
                if (card.title.contains(keyword)) {
                    showData.add(card);
                }
            }
        }
        adapter.notifyDataSetChanged();
    }
}
