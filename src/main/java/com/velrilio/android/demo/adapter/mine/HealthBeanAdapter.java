/*
 * Rows of health-bean records, used for both earned and spent lists. Each row shows the record's
 * title, creation time and bean count. The list is kept by reference, so the owner must notify
 * after changing it.
 */
package com.velrilio.android.demo.adapter.mine;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.velrilio.android.demo.network.response.HealthBeanRecord;
import com.belrabex.app.R;

import java.util.List;

/**
 * 健康豆明细（已获取/已消耗共用）：来源、时间、数量
 */
public class HealthBeanAdapter extends RecyclerView.Adapter<HealthBeanAdapter.ViewHolder> {

    private Context context;
    private List<HealthBeanRecord> data;

    public HealthBeanAdapter(Context context, List<HealthBeanRecord> data) {
        this.context = context;
        this.data = data;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with the adapter's own context and not attached; the RecyclerView adds the row
        // itself.
        View view = LayoutInflater.from(context).inflate(R.layout.item_bean_record, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        HealthBeanRecord item = data.get(position);
        holder.tvTitle.setText(item.getTitle());
        holder.tvTime.setText(item.getCreatedAt());
        // Converted to text first, because setText with an int would look up a string resource of
        // that id.
        holder.tvAmount.setText(String.valueOf(item.getHealthyBeans()));
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvTitle;
        TextView tvTime;
        TextView tvAmount;

        ViewHolder(View view) {
            super(view);
            tvTitle = view.findViewById(R.id.tv_title);
            tvTime = view.findViewById(R.id.tv_time);
            tvAmount = view.findViewById(R.id.tv_amount);
        }
    }
}
