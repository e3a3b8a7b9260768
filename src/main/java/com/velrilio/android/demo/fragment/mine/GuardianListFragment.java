/*
 * Hosts a search box and a RecyclerView for one of two tabs, picked by the int given to
 * newInstance. onCreateView inflates the layout, reads the tab back from the arguments and sets
 * the search hint to match. updateSearchHint lets a caller swap the hint later without recreating
 * the view.
 */
package com.velrilio.android.demo.fragment.mine;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.velrilio.android.demo.adapter.mine.GuardianAdapter;
import com.velrilio.android.demo.model.GuardianItem;
import com.belrabex.app.R;

import java.util.ArrayList;
import java.util.List;

public class GuardianListFragment extends Fragment {
    private int type;
    private EditText etSearch;
    private RecyclerView recyclerView;
    private GuardianAdapter adapter;

    /**
     * A tabType of 0 is the first tab; every other value is treated as the second tab by both the
     * hint choice and getSampleData.
     */
    public static GuardianListFragment newInstance(int tabType) {
        GuardianListFragment fragment = new GuardianListFragment();
        Bundle args = new Bundle();
        args.putInt("type", tabType);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_guardian_list, container, false);
        etSearch = view.findViewById(R.id.et_search);
        recyclerView = view.findViewById(R.id.recycler_view);

        // getArguments is dereferenced directly, so the fragment is expected to be created through
        // newInstance; a bundle without the key gives tab 0.
        type = getArguments().getInt("type", 0);
        etSearch.setHint(type == 0 ? "请输入监护人昵称/名称/手机号" : "请输入被监护人昵称/名称/手机号");

        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}
            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        return view;
    }

    /**
     * Writes to etSearch, so it may only be called after onCreateView has run; tabIndex follows
     * the same rule, 0 against anything else.
     */
    public void updateSearchHint(int tabIndex) {
        etSearch.setHint(tabIndex == 0 ? "请输入监护人昵称/名称/手机号" : "请输入被监护人昵称/名称/手机号");
    }

    /**
     * Both tabs get two entries with the same names and phone strings; tab 0 passes null as the
     * last argument, while the other tab passes a relation label for each entry.
     */
    private List<GuardianItem> getSampleData(int tabIndex) {
        List<GuardianItem> list = new ArrayList<>();
        if (tabIndex == 0) {
            list.add(new GuardianItem("胖虎", "13800000001", R.drawable.draw_follow_bg, null));
            list.add(new GuardianItem("乔治", "13800000002", R.drawable.draw_follow_bg, null));
        } else {
            list.add(new GuardianItem("胖虎", "13800000001", R.drawable.draw_follow_bg, "亲人"));
            list.add(new GuardianItem("乔治", "13800000002", R.drawable.draw_follow_bg, "朋友"));
        }
        return list;
    }
}
