/*
 * Shows a list of history entries, each row with a cover image loaded by Glide, a name and an
 * updated-at text, and reports taps on a row to the listener given at construction. The adapter
 * reads the list it holds by reference. updateData swaps in a new list and redraws every row,
 * since no per-item change notifications are sent.
 */
package com.velrilio.android.demo.adapter.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.velrilio.android.demo.network.response.ModeHistItem;
import com.belrabex.app.R;

import java.util.List;

public class ModeHistoryAdapter extends RecyclerView.Adapter<ModeHistoryAdapter.HistoryViewHolder> {
    private Context context;
    private List<ModeHistItem> historyList;
    private OnItemClickListener mOnItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(ModeHistItem item);
    }

    public ModeHistoryAdapter(Context context, List<ModeHistItem> historyList,
                              OnItemClickListener listener) {
        this.context = context;
        this.historyList = historyList;
        this.mOnItemClickListener = listener;
    }

    @NonNull
    @Override
    public HistoryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.mode_history_item, parent, false);
        return new HistoryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull HistoryViewHolder holder, int position) {
        ModeHistItem item = historyList.get(position);
        Glide.with(context).load(item.getCover()).into(holder.headerImg);

        holder.tvTitle.setText(item.getName());
        holder.tvDateTime.setText(item.getUpdatedAt());

        // The click listener is replaced on every bind and captures this row's item, so a recycled
        // view reports the item it currently shows rather than one it showed before.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnItemClickListener.onItemClick(item);
            }
        });
    }

    @Override
    public int getItemCount() {
        return historyList.size();
    }

    // 更新数据
    public void updateData(List<ModeHistItem> newList) {
        this.historyList = newList;
        // notifyDataSetChanged rebinds all visible rows, which is needed because the list
        // reference was replaced as a whole.
        notifyDataSetChanged();
    }

    static class HistoryViewHolder extends RecyclerView.ViewHolder {
        TextView tvTitle;
        TextView tvDateTime;
        ImageView btnArrow;
        ImageView headerImg;
        public HistoryViewHolder(@NonNull View itemView) {
            super(itemView);
            tvTitle = itemView.findViewById(R.id.tv_title);
            tvDateTime = itemView.findViewById(R.id.tv_date_time);
            btnArrow = itemView.findViewById(R.id.btn_arrow);
            headerImg = itemView.findViewById(R.id.iv_header);
        }
    }
}
