/*
 * Renders a plain ranking list. Each row shows the item's ranking number, a badge behind ranks 1
 * to 3, the nickname, the phone and the score with the 分 suffix. Rows are filled by position from
 * the list held by reference, and updateData replaces that list and triggers a full rebind.
 */
package com.velrilio.android.demo.adapter.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.velrilio.android.demo.network.response.RankingItem;
import com.belrabex.app.R;

import java.util.List;

public class RankAdapter extends RecyclerView.Adapter<RankAdapter.RankingViewHolder> {

    private Context context;
    private List<RankingItem> rankingList;

    public RankAdapter(Context context, List<RankingItem> rankingList) {
        this.context = context;
        this.rankingList = rankingList;
    }

    @NonNull
    @Override
    public RankingViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_ranking, parent, false);
        return new RankingViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RankingViewHolder holder, int position) {
        // The rank number goes through String.valueOf before setText, because TextView.setText
        // with an int argument would treat it as a string resource id.
        RankingItem item = rankingList.get(position);

        // 设置排名
        holder.tvRank.setText(String.valueOf(item.getRankingNum()));
        // Ranks 1, 2 and 3 all use the same badge. Other ranks clear it, as a recycled row may
        // have shown a top-three item.
        if (item.getRankingNum() == 1) {
            holder.tvRank.setBackgroundResource(R.mipmap.jz_img);
        } else if (item.getRankingNum() == 2) {
            holder.tvRank.setBackgroundResource(R.mipmap.jz_img);
        } else if (item.getRankingNum() == 3) {
            holder.tvRank.setBackgroundResource(R.mipmap.jz_img);
        } else {
            holder.tvRank.setBackgroundResource(0);
        }

        // 设置数据
        holder.tvNickname.setText(item.getNickname());
        holder.tvPhone.setText(item.getPhone());
        // Concatenation produces the displayed text, for example "95分" for a score of 95.
        holder.tvScore.setText(item.getScore() + "分");
    }

    @Override
    public int getItemCount() {
        return rankingList.size();
    }

    // 更新数据
    public void updateData(List<RankingItem> newList) {
        this.rankingList = newList;
        // Rebinds every row because the whole list reference changed.
        notifyDataSetChanged();
    }

    /**
     * Looks up the four text views once per inflated row, so each bind only sets text and
     * backgrounds.
     */
    static class RankingViewHolder extends RecyclerView.ViewHolder {
        TextView tvRank;
        TextView tvNickname;
        TextView tvPhone;
        TextView tvScore;

        public RankingViewHolder(@NonNull View itemView) {
            super(itemView);
            tvRank = itemView.findViewById(R.id.tv_rank);
            tvNickname = itemView.findViewById(R.id.tv_nickname);
            tvPhone = itemView.findViewById(R.id.tv_phone);
            tvScore = itemView.findViewById(R.id.tv_score);
        }
    }
}
