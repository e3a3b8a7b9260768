/*
 * Lists guardian relations with avatar, nickname, phone and relation, and lets rows act as a
 * toggle. When an item's isShow is 1 the row shows a checkbox and hides the edit icon, otherwise
 * the reverse, and the checkbox image follows the item's select flag. Tapping a row flips that
 * flag in the held list, redraws all rows and then passes the item to the listener, which
 * therefore sees the new value. Tapping the edit icon starts UpdateJhrActivity with the item as
 * the "enty" extra.
 */
package com.velrilio.android.demo.adapter.mine;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.makeramen.roundedimageview.RoundedImageView;
import com.velrilio.android.demo.activity.mine.UpdateJhrActivity;
import com.velrilio.android.demo.network.response.RelationRecord;
import com.belrabex.app.R;

import java.util.List;

public class GuardianAdapter extends RecyclerView.Adapter<GuardianAdapter.ViewHolder> {
    
    private Context context;
    private List<RelationRecord> data;
    private OnItemClickListener listener;
    
    public interface OnItemClickListener {
        void onItemClick(RelationRecord item);
    }
    
    public GuardianAdapter(Context context, List<RelationRecord> data, OnItemClickListener listener) {
        this.context = context;
        this.data = data;
        this.listener = listener;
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
        
        // 加载头像，加载中和失败时显示默认头像
        Glide.with(context)
                .load(item.getAvatar())
                .placeholder(R.mipmap.default_header)
                .into(holder.ivAvatar);
        
        // 设置姓名
        holder.tvName.setText(item.getNickname());
        
        // 设置联系方式
        holder.tvPhone.setText(item.getPhone());
        
        // 设置关系
        holder.tvRelation.setText(item.getRelation());

        // Visibility is set in both branches so a recycled row does not keep the other mode's
        // icons.
        if(item.getIsShow() == 1) {
            holder.checkImg.setVisibility(View.VISIBLE);
            holder.editView.setVisibility(View.GONE);
        }else{
            holder.checkImg.setVisibility(View.GONE);
            holder.editView.setVisibility(View.VISIBLE);
        }
        if(item.getSelect() == 1){
            holder.checkImg.setImageResource(R.mipmap.check_select);
        }else{
            holder.checkImg.setImageResource(R.mipmap.check_normal);
        }

        holder.editView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, UpdateJhrActivity.class);
                // The item travels as an intent extra, which requires RelationRecord to be
                // Serializable or Parcelable.
                intent.putExtra("enty", item);
                context.startActivity(intent);
            }
        });
        
        // 设置点击事件
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toggle runs before the listener, so the callback reads the flipped value:
                // select 0 has already become 1 when onItemClick runs.
                changeState(position);
                listener.onItemClick(item);
            }
        });
    }

    /**
     * Toggles select between 1 and 0: a value of 1 becomes 0, and any other value becomes 1.
     */
    private void changeState(int position) {
        RelationRecord item = data.get(position);
        if(item.getSelect() == 1){
            item.setSelect(0);
        }else{
            item.setSelect(1);
        }

        // A full redraw refreshes the tapped row's checkbox image; only one item changed, but
        // every visible row is rebound.
        notifyDataSetChanged();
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
        ImageView checkImg;
        ImageView editView;

        ViewHolder(View view) {
            super(view);
            ivAvatar = view.findViewById(R.id.iv_avatar);
            tvName = view.findViewById(R.id.tv_name);
            tvPhone = view.findViewById(R.id.tv_phone);
            tvRelation = view.findViewById(R.id.tv_relation);
            checkImg = view.findViewById(R.id.iv_checkbox);
            editView = view.findViewById(R.id.iv_edit_view);
        }
    }
}
