/*
 * Feeds ranking entries into a banner carousel, where every page is inflated from the ranking
 * layout with rounded corners. onBindView first checks that the holder found the rank text view.
 * It then fills three parts in turn: a "TOP n" label, a circle-cropped avatar loaded through Glide
 * with a border colour picked by rank, and a nickname. The label and the border work out the rank
 * the same way, taking the item's ranking number when it is positive and otherwise its position
 * plus one, so the two always agree.
 */
package com.velrilio.android.demo.adapter.home;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.makeramen.roundedimageview.RoundedImageView;
import com.velrilio.android.demo.network.response.RankingItem;
import com.youth.banner.adapter.BannerAdapter;
import com.youth.banner.util.BannerUtils;
import com.belrabex.app.R;

import java.util.List;

/**
 * 排行榜轮播图适配器
 * 支持显示排行榜信息：排名、头像、昵称
 */
public class ImageNetAdapter extends BannerAdapter<RankingItem, ImageNetAdapter.ImageHolder> {

    public ImageNetAdapter(List<RankingItem> datas) {
        super(datas);
    }

    @Override
    public ImageHolder onCreateHolder(ViewGroup parent, int viewType) {
        // 使用排行榜布局
        View view = BannerUtils.getView(parent, R.layout.banner_ranking);
        // Rounds the page corners with a radius of 12 before the holder is built, so each banner
        // page gets the same clipped shape.
        BannerUtils.setBannerRound(view, 12);
        return new ImageHolder(view);
    }

    @Override
    public void onBindView(ImageHolder holder, RankingItem data, int position, int size) {
        // 确保当前holder是排行榜布局类型
        if (!holder.isRankingLayout()) {
            // A holder whose view lacks the rank text view has null ranking fields, so binding
            // stops here instead of writing to them.
            return;
        }
        
         Context context = holder.itemView.getContext();
        
        // 设置排名
        setupRankDisplay(holder, data, position);
        
         // 设置用户头像
         setupUserAvatar(holder, data, context, position);
         
         // 设置昵称
         setupNickname(holder, data);
    }
    
    /**
     * 设置排名显示
     */
    private void setupRankDisplay(ImageHolder holder, RankingItem data, int position) {
         // A ranking number of zero or below falls back to the 1-based position: rankingNum 0 at
         // position 2 gives rank 3 and the label "TOP3".
         int rank = data.getRankingNum() > 0 ? data.getRankingNum() : position + 1;
         String rankText = "TOP" + rank;
         
         holder.tvTopRank.setText(rankText);
         
         Context context = holder.itemView.getContext();
          // The one-argument setTextSize below reads 20 as scaled pixels, so the label follows the
          // user's font size setting.
          holder.tvTopRank.setTextColor(context.getResources().getColor(R.color.golden_yellow));
        
        // 设置字体大小
        holder.tvTopRank.setTextSize(20);
    }
     
     /**
      * 设置用户头像
      */
     private void setupUserAvatar(ImageHolder holder, RankingItem data, Context context, int position) {
         // 使用Glide加载圆形头像
         Glide.with(context)
                 .load(data.getAvatar())
                 .placeholder(R.mipmap.default_header)
                 .error(R.mipmap.default_header)
                 .skipMemoryCache(false)
                 .diskCacheStrategy(DiskCacheStrategy.ALL)
                 .circleCrop()
                 .into(holder.ivUserAvatar);
         
          // 根据排名设置边框颜色
          // Same fallback as the label, so the border matches the rank shown.
          int rank = data.getRankingNum() > 0 ? data.getRankingNum() : position + 1;
          // Rank 1 gets gold, ranks 2 and 3 light gold, and anything higher white; a fallback rank
          // of 5 from position 4 therefore gets a white border.
          if (rank == 1) {
              holder.ivUserAvatar.setBorderColor(context.getResources().getColor(R.color.golden_yellow)); // 第一名金色边框
          } else if (rank <= 3) {
              holder.ivUserAvatar.setBorderColor(context.getResources().getColor(R.color.light_golden)); // 前三名浅金色边框
          } else {
              holder.ivUserAvatar.setBorderColor(context.getResources().getColor(R.color.white)); // 其他白色边框
          }
     }
     
     /**
      * 设置昵称
      */
     private void setupNickname(ImageHolder holder, RankingItem data) {
         String nickname = data.getNickname();
         
         // 如果昵称为空，显示默认昵称
         if (nickname == null || nickname.trim().isEmpty()) {
             // Null, empty and whitespace-only nicknames are all replaced by one fixed default, so
             // the text view never shows a blank name.
             nickname = "诗和远方";
         }
         
         holder.tvNickname.setText(nickname);
     }

    public static class ImageHolder extends RecyclerView.ViewHolder {
        // 单一图片视图
        public ImageView imageView;
        
        // 排行榜布局视图
        public TextView tvTopRank;              // TOP排名
        public RoundedImageView ivUserAvatar;   // 用户头像
        public TextView tvNickname;             // 昵称

        /**
         * Picks the layout kind by probing for the rank text view. If it is found, the three
         * ranking fields are looked up; otherwise the item view itself is cast to ImageView and
         * the ranking fields stay null.
         */
        public ImageHolder(View view) {
            super(view);
            // 检查当前布局类型并初始化相应的视图
            if (view.findViewById(R.id.tv_top_rank) != null) {
                // 排行榜布局
                initRankingViews(view);
            } else {
                // 图片布局
                imageView = (ImageView) view;
            }
        }
        
        /**
         * 初始化排行榜相关视图
         */
        private void initRankingViews(View view) {
            tvTopRank = view.findViewById(R.id.tv_top_rank);
            ivUserAvatar = view.findViewById(R.id.iv_user_avatar);
            tvNickname = view.findViewById(R.id.tv_nickname);
        }
        
        /**
         * 判断当前是否为排行榜布局
         */
        public boolean isRankingLayout() {
            // A null rank view is what marks a holder as the image kind, matching the
            // constructor's probe.
            return tvTopRank != null;
        }
    }
}
