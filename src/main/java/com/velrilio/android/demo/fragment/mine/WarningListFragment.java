/*
 * Shows a fixed list of warning rows in a vertical RecyclerView with dividers, the set picked by a
 * type string given to newInstance. onCreate reads the string back, defaulting to "sos" when no
 * arguments exist. onCreateView builds the rows and an inline adapter that inflates item_warning
 * for each row and fills three text views from a WarningItem.
 */
package com.velrilio.android.demo.fragment.mine;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belrabex.app.R;

import java.util.ArrayList;
import java.util.List;

public class WarningListFragment extends Fragment {
    private static final String ARG_TYPE = "type";
    private String type;
    public static WarningListFragment newInstance(String type) {
        WarningListFragment fragment = new WarningListFragment();
        Bundle args = new Bundle();
        args.putString(ARG_TYPE, type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A bundle that lacks the key leaves type null, and null falls into the non-SOS branch in
        // onCreateView.
        if (getArguments() != null) {
            type = getArguments().getString(ARG_TYPE);
        } else {
            type = "sos";
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_warning_list, container, false);
        RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.addItemDecoration(new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL));

        List<WarningItem> data = new ArrayList<>();
        // Only the exact string "sos" gives the two SOS rows; any other value, null included,
        // gives the two rows for the other warning kinds.
        if ("sos".equals(type)) {
            data.add(new WarningItem("17:26:46", "触发了一个SOS预警", "2025-05-19 17:26:46"));
            data.add(new WarningItem("11:26:46", "触发了一个SOS预警", "2025-05-20 17:26:46"));
        } else {
            data.add(new WarningItem("17:26:46", "触发了一个形之盛衰预警","2025-05-19 17:26:46"));
            data.add(new WarningItem("11:26:46", "发了一个心血管中风风险预警","2025-05-20 17:26:46"));
        }
        // The anonymous adapter captures the local data list and the inflater, so it always shows
        // the rows built in this call and nothing else holds a reference to that list.
        recyclerView.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                // An empty anonymous ViewHolder subclass is enough, because binding looks up each
                // text view by id on itemView instead of caching it in the holder.
                return new RecyclerView.ViewHolder(inflater.inflate(R.layout.item_warning, parent, false)) {};
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                // position indexes straight into data, whose size getItemCount reports, so every
                // position the RecyclerView asks for is in range.
                WarningItem item = data.get(position);
                ((TextView) holder.itemView.findViewById(R.id.tv_time)).setText(item.time);
                ((TextView) holder.itemView.findViewById(R.id.tv_content)).setText(item.content);
                ((TextView) holder.itemView.findViewById(R.id.tv_date)).setText(item.date);
            }

            @Override
            public int getItemCount() {
                return data.size();
            }
        });

        return view;
    }

    /**
     * Holds the three strings the adapter writes to tv_time, tv_content and tv_date, in that
     * order.
     */
    public static class WarningItem {
        public String time;
        public String content;
        public String date;
        WarningItem(String time, String content, String date) {
            this.time = time;
            this.content = content;
            this.date = date;
        }
    }
}
