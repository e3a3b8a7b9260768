/*
 * Rows of warning records, with one layout for two lists. The mode chosen at construction sets the
 * row text and colour: 1 for SOS, anything else for ordinary warnings. The time column shows only
 * the clock part of createdAt, and the date column shows the whole value. Tapping a row passes its
 * record to the listener.
 */
package com.velrilio.android.demo.adapter.mine;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.velrilio.android.demo.network.response.WarningRecord;
import com.belrabex.app.R;

import java.util.List;

/**
 * 预警记录行：时间、预警内容、地址、日期；mode 1 为SOS列表，0 为其他预警。点一行回调 onItemClick
 */
public class WarningAdapter extends RecyclerView.Adapter<WarningAdapter.ViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(WarningRecord record);
    }

    private List<WarningRecord> data;
    private Context context;
    private OnItemClickListener listener;
    /**
     * Compared only with 1; every other value gives the ordinary-warning text and colour.
     */
    private int mode;

    public WarningAdapter(List<WarningRecord> data, Context context, OnItemClickListener listener, int mode) {
        this.data = data;
        this.context = context;
        this.listener = listener;
        this.mode = mode;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_warning, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        WarningRecord item = data.get(position);
        // A missing time becomes an empty string, so the substring below and both text views get
        // non-null text.
        String createdAt = item.getCreatedAt() == null ? "" : item.getCreatedAt();
        // "yyyy-MM-dd HH:mm:ss" 取时分秒
        holder.tvTime.setText(createdAt.length() > 11 ? createdAt.substring(11) : createdAt);
        holder.tvContent.setText(mode == 1 ? "触发了一个SOS预警" : "触发了一个预警");
        // Both texts and colours are set on every bind, so a recycled row never keeps the other
        // mode's look.
        holder.tvContent.setTextColor(context.getResources().getColor(mode == 1 ? R.color.sos_color : R.color.text_primary));
        holder.tvAddress.setText(item.getAddress());
        holder.tvDate.setText(createdAt);
        // The listener from the constructor is called directly, so one must be passed.
        holder.itemView.setOnClickListener(v -> listener.onItemClick(item));
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvTime;
        TextView tvContent;
        TextView tvAddress;
        TextView tvDate;

        ViewHolder(View view) {
            super(view);
            tvTime = view.findViewById(R.id.tv_time);
            tvContent = view.findViewById(R.id.tv_content);
            tvAddress = view.findViewById(R.id.tv_address);
            tvDate = view.findViewById(R.id.tv_date);
        }
    }
}
