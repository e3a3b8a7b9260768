/*
 * Binds one already prepared BeanDetail per row: title, time, amount text and amount colour. The
 * adapter formats nothing; BeanListFragment supplies the text and colour. The list is held by
 * reference, so the caller must notify after changing it.
 */
package com.velrilio.android.demo.adapter.mine;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.velrilio.android.demo.fragment.mine.BeanListFragment;
import com.belrabex.app.R;

import java.util.List;

/**
 * 健康豆明细行：来源、时间，数量用该行的颜色
 */
public class BeanDetailAdapter extends RecyclerView.Adapter<BeanDetailAdapter.ViewHolder> {

    private List<BeanListFragment.BeanDetail> data;

    public BeanDetailAdapter(List<BeanListFragment.BeanDetail> data) {
        this.data = data;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_jk_bean_detail, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        BeanListFragment.BeanDetail item = data.get(position);
        holder.tvTitle.setText(item.title);
        holder.tvTime.setText(item.time);
        // amount is set as text as given; no formatting or sign is added here.
        holder.tvAmount.setText(item.amount);
        // color is a colour value, not a resource id. It is set on every bind, because a recycled
        // holder would otherwise keep the previous row's colour.
        holder.tvAmount.setTextColor(item.color);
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
