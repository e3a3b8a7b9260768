/*
 * Shows a fixed list of entries in a vertical RecyclerView with dividers, picking the set from a
 * type string that newInstance stores in the argument bundle. onCreate reads that string, falling
 * back to "get" when there are no arguments. onCreateView then builds the rows and hands them to
 * BeanDetailAdapter. Each row is a BeanDetail holding a title, a signed amount string, a time
 * string and an int color.
 */
package com.velrilio.android.demo.fragment.mine;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velrilio.android.demo.adapter.mine.BeanDetailAdapter;
import com.belrabex.app.R;

import java.util.ArrayList;
import java.util.List;

public class BeanListFragment extends Fragment {
    private static final String ARG_TYPE = "type";
    private String type;
    /**
     * The type goes into the arguments bundle rather than only a field, so the framework can hand
     * it back when it recreates the fragment.
     */
    public static BeanListFragment newInstance(String type) {
        BeanListFragment fragment = new BeanListFragment();
        Bundle args = new Bundle();
        args.putString(ARG_TYPE, type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no bundle at all the fragment shows the "get" rows, but a bundle without the key
        // leaves type null, which falls into the else branch of onCreateView.
        if (getArguments() != null) {
            type = getArguments().getString(ARG_TYPE);
        } else {
            type = "get";
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_jk_bean_list, container, false);
        RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.addItemDecoration(new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL));

        List<BeanDetail> data = new ArrayList<>();
        // Only the exact string "get" selects the three entries that share one color value; any
        // other value, null included, selects the single entry with the other color.
        if ("get".equals(type)) {
            data.add(new BeanDetail("每日签到", "+1", "2025-06-18 12:34:29", 0xFFE53935));
            data.add(new BeanDetail("健康达人排名榜NO.5", "+5", "2025-06-18 12:34:29", 0xFFE53935));
            data.add(new BeanDetail("情绪任务", "+5", "2025-06-18 12:34:29", 0xFFE53935));
        } else {
            data.add(new BeanDetail("商城抵扣", "-10", "2025-06-18 12:34:29", 0xFF1976D2));
        }

        BeanDetailAdapter adapter = new BeanDetailAdapter(data);
        recyclerView.setAdapter(adapter);

        return view;
    }

    /**
     * Plain holder whose public fields are read by BeanDetailAdapter; the constructor is
     * package-private, so rows can only be built inside this package.
     */
    public static class BeanDetail {
        public String title;
        public String amount;
        public String time;
        public int color;
        BeanDetail(String title, String amount, String time, int color) {
            this.title = title;
            this.amount = amount;
            this.time = time;
            this.color = color;
        }
    }
}
