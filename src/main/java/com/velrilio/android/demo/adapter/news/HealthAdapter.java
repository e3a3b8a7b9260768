/*
 * Article list rows: cover, title, update time, read count and a play mark. The layout is chosen
 * through the protected constructor, so subclasses such as CompanyAdapter show the same fields in
 * their own layout. Any layout passed there must contain all five view ids the ViewHolder looks
 * up. Tapping a row passes its NewsModel to the listener. updateData swaps in a new list and
 * redraws every row.
 */
package com.velrilio.android.demo.adapter.news;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.velrilio.android.demo.network.response.NewsModel;
import com.belrabex.app.R;

import java.util.List;

/**
 * Rows of the 健康养生 list (article type 1); tapping a row hands its article to the listener.
 */
public class HealthAdapter extends RecyclerView.Adapter<HealthAdapter.ViewHolder> {
    private Context context;
    private List<NewsModel> data;
    private OnItemClickListener mOnItemClickListener;
    /**
     * Fixed at construction; each row is inflated from this layout.
     */
    private final int layoutRes;

    public interface OnItemClickListener {
        void onItemClick(NewsModel model);
    }

    public HealthAdapter(List<NewsModel> data, Context context, OnItemClickListener listener) {
        this(data, context, listener, R.layout.item_news_health);
    }

    /**
     * For the other article lists, whose rows show the same fields in their own layout.
     */
    protected HealthAdapter(List<NewsModel> data, Context context, OnItemClickListener listener, int layoutRes) {
        this.data = data;
        this.context = context;
        this.mOnItemClickListener = listener;
        this.layoutRes = layoutRes;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(layoutRes, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        NewsModel item = data.get(position);
        // The cover is loaded asynchronously, and binding into a reused view replaces the earlier
        // load.
        Glide.with(context).load(item.getCover()).into(holder.ivCover);
        holder.tvTitle.setText(item.getTitle());
        holder.tvTime.setText(item.getUpdatedAt());
        // The read count is appended to the "阅读:" label as plain text.
        holder.tvRead.setText("阅读:" + item.getViewNum());
        // 视频类文章显示播放标记
        holder.videoSign.setVisibility(item.getType() == 1 ? View.GONE : View.VISIBLE);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is called without a null check, so constructors must receive one.
                mOnItemClickListener.onItemClick(item);
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    // 更新数据
    public void updateData(List<NewsModel> newList) {
        // The given list is kept by reference, not copied. notifyDataSetChanged rebinds every row,
        // since no per-item changes are tracked.
        this.data = newList;
        notifyDataSetChanged();
    }

    /**
     * Looks up all five views once per holder, so the rows are not searched again on each bind.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView ivCover;
        ImageView videoSign;
        TextView tvTitle;
        TextView tvTime;
        TextView tvRead;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            ivCover = itemView.findViewById(R.id.iv_cover);
            videoSign = itemView.findViewById(R.id.news_video_sign);
            tvTitle = itemView.findViewById(R.id.tv_title);
            tvTime = itemView.findViewById(R.id.tv_time);
            tvRead = itemView.findViewById(R.id.tv_read);
        }
    }
}
