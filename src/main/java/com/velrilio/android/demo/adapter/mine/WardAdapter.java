/*
 * Read-only list of the user's guardians. Each row shows avatar, nickname, phone and relation from
 * a RelationRecord. The avatar is loaded through Glide with the default header image, and there
 * are no click handlers. The list is held by reference, so the owner must notify after changing
 * it.
 */
package com.velrilio.android.demo.adapter.mine;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.makeramen.roundedimageview.RoundedImageView;
import com.velrilio.android.demo.network.response.RelationRecord;
import com.belrabex.app.R;

import java.util.List;

/**
 * 我的监护人列表（只看不改）：头像、昵称、手机号、关系
 */
public class WardAdapter extends RecyclerView.Adapter<WardAdapter.ViewHolder> {

    /**
     * Used only for Glide; the rows are inflated from the parent's context.
     */
    private Context context;
    private List<RelationRecord> data;

    public WardAdapter(Context context, List<RelationRecord> data) {
        this.context = context;
        this.data = data;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_guardian, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        RelationRecord item = data.get(position);
        // The default header shows while loading and replaces a failed or empty avatar. Loading
        // into a reused view replaces that view's previous request.
        Glide.with(context)
                .load(item.getAvatar())
                .placeholder(R.mipmap.default_header)
                .error(R.mipmap.default_header)
                .into(holder.ivAvatar);
        // Nickname, phone and relation are shown as the record gives them.
        holder.tvName.setText(item.getNickname());
        holder.tvPhone.setText(item.getPhone());
        holder.tvRelation.setText(item.getRelation());
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        RoundedImageView ivAvatar;
        TextView tvName;
        TextView tvPhone;
        TextView tvRelation;

        ViewHolder(View view) {
            super(view);
            ivAvatar = view.findViewById(R.id.iv_avatar);
            tvName = view.findViewById(R.id.tv_name);
            tvPhone = view.findViewById(R.id.tv_phone);
            tvRelation = view.findViewById(R.id.tv_relation);
        }
    }
}
