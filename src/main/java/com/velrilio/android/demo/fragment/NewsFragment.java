package com.velrilio.android.demo.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.velrilio.android.demo.activity.news.NewsSearchActivity;
import com.velrilio.android.demo.fragment.news.NewsCompanyFragment;
import com.velrilio.android.demo.fragment.news.NewsHealthFragment;
import com.velrilio.android.demo.fragment.news.NewsHotFragment;
import com.belrabex.app.R;

/**
 * News tab: 健康养生 (type 1), 健康热点 (type 2) and 企业新闻 (type 3) as child fragments, each
 * created on first visit and then shown or hidden. Pulling down reloads the visible page.
 */
public class NewsFragment extends Fragment {

    /** A page that reloads its list when the user pulls to refresh. */
    public interface RefreshableFragment {
        void onRefresh();
    }

    private SwipeRefreshLayout swipeRefreshLayout;
    private TextView[] tabViews;
    /**
     * One slot per tab, filled on first visit and kept; index + 1 is the article type.
     */
    private final Fragment[] pages = new Fragment[3];
    /** Zero-based index of the visible page; the article type is one more. */
    private int currentIndex = 0;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_news, container, false);
        swipeRefreshLayout = view.findViewById(R.id.swipe_refresh_layout);
        // Order must match pages and the article types 1, 2, 3: health, hot, company.
        tabViews = new TextView[]{view.findViewById(R.id.tab_health), view.findViewById(R.id.tab_hot), view.findViewById(R.id.tab_news)};
        for (int i = 0; i < tabViews.length; i++) {
            final int index = i;
            tabViews[i].setOnClickListener(v -> changePage(index));
        }
        // The pages' lists sit in a plain container, so ask the visible list whether it can scroll up.
        swipeRefreshLayout.setOnChildScrollUpCallback((parent, child) ->
                pages[currentIndex] != null && pages[currentIndex].getView() != null
                        && pages[currentIndex].getView().canScrollVertically(-1));
        // The cast needs every page to implement RefreshableFragment; changePage(0) has already
        // filled the current slot.
        swipeRefreshLayout.setOnRefreshListener(() -> ((RefreshableFragment) pages[currentIndex]).onRefresh());
        view.findViewById(R.id.ll_search).setOnClickListener(v -> {
            Intent intent = new Intent(getActivity(), NewsSearchActivity.class);
            // Sent as a string; index 1 gives "2".
            intent.putExtra("type", String.valueOf(currentIndex + 1));
            startActivity(intent);
        });
        changePage(0);
        return view;
    }

    /**
     * Hides every existing page, then adds the chosen one on first visit or shows it, all in one
     * transaction, so only one page is ever visible.
     */
    private void changePage(int index) {
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        for (Fragment page : pages) {
            if (page != null) {
                transaction.hide(page);
            }
        }
        if (pages[index] == null) {
            // Index 2 (or any other) creates the company page.
            pages[index] = index == 0 ? new NewsHealthFragment() : index == 1 ? new NewsHotFragment() : new NewsCompanyFragment();
            transaction.add(R.id.content_frame, pages[index]);
        } else {
            transaction.show(pages[index]);
        }
        // Lets a tab tap go through after state was saved; that change may then be lost on
        // restore.
        transaction.commitAllowingStateLoss();
        currentIndex = index;
        for (int i = 0; i < tabViews.length; i++) {
            tabViews[i].setTextColor(ContextCompat.getColor(requireContext(), i == index ? R.color._000032 : R.color.text_secondary));
        }
    }

    /** Called by a page once its data has been applied. */
    public void stopRefreshAnimation() {
        // Null before onCreateView, in which case this does nothing.
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(false);
        }
    }
}
