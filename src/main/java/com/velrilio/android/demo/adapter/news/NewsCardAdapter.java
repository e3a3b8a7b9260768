/*
 * Binds each NewsCard's title into an item_news_card row and hands taps on a row to an optional
 * listener. The adapter keeps a reference to the caller's list instead of a copy. The caller
 * therefore refills that same list and then notifies the adapter.
 */
package com.velrilio.android.demo.adapter.news;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.velrilio.android.demo.model.NewsCard;
import com.belrabex.app.R;

import java.util.List;

/**
 * Cards of the two-column news grid; the list is the one the fragment keeps refilling.
 */
public class NewsCardAdapter extends RecyclerView.Adapter<NewsCardAdapter.ViewHolder> {
    private Context context;
    /**
     * Shared with the caller; getItemCount and onBindViewHolder read it live, so a change must be
     * followed by a notify call before the next layout pass.
     */
    private List<NewsCard> data;
    /**
     * May stay null, in which case taps on a row do nothing.
     */
    private OnItemClickListener mOnItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(NewsCard card);
    }

    public NewsCardAdapter(List<NewsCard> data, Context context) {
        this.data = data;
        this.context = context;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_news_card, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // The click handler captures this card object rather than the position, so a tap reports
        // the card that was bound to this row.
        NewsCard card = data.get(position);
        holder.tvTitle.setText(card.title);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(card);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvTitle;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            tvTitle = itemView.findViewById(R.id.tv_title);
        }
    }
}
