/*
 * Binds ImageModel records into cards that show the date, a single score summary and the report
 * image loaded with Glide. Tapping the image opens a full-screen preview dialog, and tapping
 * anywhere else on the card passes the record to the listener given at construction. While the
 * preview is up it hides the host Activity's status and navigation bars. It saves that Activity's
 * system UI flags before showing the dialog and puts them back when the dialog is dismissed.
 */
package com.velrilio.android.demo.adapter.device;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.velrilio.android.demo.network.response.ImageModel;
import com.velrilio.android.demo.view.ZoomableImageView;
import com.belrabex.app.R;

import java.util.List;

public class ImgReportAdapter extends RecyclerView.Adapter<ImgReportAdapter.ReportViewHolder> {

    /**
     * Held as the caller's list reference; getItemCount and onBindViewHolder read it directly, so
     * changes to it must be followed by a notify call on this adapter.
     */
    private List<ImageModel> reportList;
    /**
     * Used for Glide loads, for Toasts, and as the parent of the preview Dialog;
     * showImagePreviewDialog also casts it to Activity.
     */
    private Context context;
     /**
      * Called without a null check when a card is tapped, so a null listener throws at tap time
      * rather than at construction.
      */
     OnItemClickListener onItemClickListener;

    public ImgReportAdapter(List<ImageModel> reportList, Context context, OnItemClickListener onItemClickListener) {
        this.reportList = reportList;
        this.context = context;
        this.onItemClickListener=onItemClickListener;
    }

    @Override
    public ReportViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // 加载布局
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_img_report_card, parent, false);
        return new ReportViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ReportViewHolder holder, int position) {
        // Declared final so that both click listeners below capture the record for this position,
        // not whatever the holder is rebound to later.
        final ImageModel report = reportList.get(position);
        holder.tvTime.setText(report.getDate());
        Log.e("dbutil","sscontent="+report.getUrl());

        // The four checks run in order and each overwrites tvScore, so the last non-empty group
        // wins. For example, if both the sleep and SynScore groups are set, only the nerve text
        // shows. If every group is empty, tvScore stays blank.
        holder.tvScore.setText("");
        if(!TextUtils.isEmpty(report.getSleepQualityScore())){
            holder.tvScore.setText("睡眠质量"+report.getSleepQualityScore()+" 生命节律"+report.getDiurnalRhythmScore()+" 脑血管供血"+report.getGzsbScore());
        }
        if(!TextUtils.isEmpty(report.getBpcompScore())){
            holder.tvScore.setText("心肌收缩力"+report.getCardconScore()+" 血压顺应性"+report.getBpcompScore()+" 血液黏度"+report.getPzsdeScore());

        }
        if(!TextUtils.isEmpty(report.getEnergyScore())){
            holder.tvScore.setText("生命活力"+report.getEnergyScore()+" 形之盛衰"+report.getBmiScore()+" 气之盛衰"+report.getQiScore()+" 心肌收缩力"+report.getCardconScore());

        }
        if(!TextUtils.isEmpty(report.getSynScore())){
            holder.tvScore.setText("交感神经"+report.getSynScore()+" 情绪稳定性"+report.getAutoners()+" 副交感神经"+report.getPynScore()+" 平均心率"+report.getSmr());
        }

        // The try/catch means any exception while building the preview is printed and swallowed
        // instead of crashing the list. That includes the ClassCastException thrown when the
        // context is not an Activity.
        holder.imgContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try{
                    showImagePreviewDialog(report.getUrl());
                }catch (Exception e ){
                    e.printStackTrace();
                }

            }
        });
        // Glide ties this load to the context's lifecycle. Loading into a recycled ImageView
        // replaces the earlier request for that view, so a rebound card does not show the previous
        // row's image.
        Glide.with(context).load(report.getUrl()).into(holder.imgContent);
        // 整个item点击事件
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClickListener.onItemClick(report);
            }
        });
    }


    @Override
    public int getItemCount() {
        // There is no null guard, so a null list throws here.
        return reportList.size();
    }
    /**
     * 显示图片预览弹窗
     */
    private void showImagePreviewDialog(String imageUrl) {
        // 校验参数：url为空则不显示弹窗
        if (imageUrl == null || imageUrl.isEmpty()) {
            Toast.makeText(context, "图片链接无效", Toast.LENGTH_SHORT).show();
            return;
        }

        // 保存 Activity 的 Window，供 Dialog 的监听器使用
        final Window activityWindow = ((Activity) context).getWindow();
        final int originalSystemUiVisibility = activityWindow.getDecorView().getSystemUiVisibility();

        // 1. 创建全屏Dialog（全屏样式）
        final Dialog dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.setContentView(R.layout.dialog_image_preview); // 绑定布局

        // 2. 配置Dialog窗口：隐藏状态栏和底部虚拟按键（全屏沉浸式）
        Window dialogWindow = dialog.getWindow();
        if (dialogWindow != null) {
            dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
            // 设置 WindowManager 标志位
            int flags = WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN |
                    WindowManager.LayoutParams.FLAG_FULLSCREEN |
                    WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS |
                    WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED;
            // The mask equals the value, so only these four bits are turned on and every other
            // window flag keeps its current value.
            dialogWindow.setFlags(flags, flags);

            // 设置窗口尺寸为全屏
            WindowManager.LayoutParams params = dialogWindow.getAttributes();
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            // 重置窗口位置
            params.x = 0;
            params.y = 0;
            // The edited params only take effect once they are written back here.
            dialogWindow.setAttributes(params);
        }

        // 3. 确保在Dialog消失时恢复 Activity 的系统 UI
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // 恢复 Activity 的系统 UI 标志位
                if (activityWindow != null) {
                    activityWindow.getDecorView().setSystemUiVisibility(originalSystemUiVisibility);
                }
            }
        });
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // 1. Dialog 显示时，隐藏 Activity 的状态栏和导航栏，避免遮挡
                if (activityWindow != null) {
                    // This replaces the Activity's flags entirely, which is why the original value
                    // was saved first.
                    activityWindow.getDecorView().setSystemUiVisibility(
                            View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY |
                                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                                    View.SYSTEM_UI_FLAG_FULLSCREEN
                    );
                }

                // The dialog's own decor view gets the layout-fullscreen flags too, so its content
                // can extend under the hidden bars.
                Window currentWindow = ((Dialog) dialog).getWindow();
                if (currentWindow != null) {
                    // 在Dialog显示后也设置全屏标志位
                    currentWindow.getDecorView().setSystemUiVisibility(
                            View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    );

                    // 延迟一点再设置一次，确保生效
                    currentWindow.getDecorView().postDelayed(() -> {
                        currentWindow.getDecorView().setSystemUiVisibility(
                                View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                        );
                    }, 100);
                }
            }
        });

        // 4. 绑定弹窗视图（关闭按钮、进度条、图片）
        ZoomableImageView imgPreview = dialog.findViewById(R.id.iv_preview_image);
        ImageView ivClose = dialog.findViewById(R.id.iv_close);
        ProgressBar pbLoading = dialog.findViewById(R.id.pb_loading);

        // 5. 加载图片（显示加载动画）
        pbLoading.setVisibility(View.VISIBLE); // 显示加载动画
        // Glide is bound to the outer context, not the dialog, so the load follows the Activity's
        // lifecycle.
        Glide.with(context).load(imageUrl).into(imgPreview);

        // 隐藏加载动画（简化实现，未监听Glide的加载回调）
        imgPreview.post(new Runnable() {
            @Override
            public void run() {
                pbLoading.setVisibility(View.GONE);
            }
        });

        // 6. 关闭按钮点击事件（关闭弹窗，恢复正常状态）
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // Setting a listener, even an empty one, makes the image clickable, so taps on it are
        // consumed by the view.
        dialog.findViewById(R.id.iv_preview_image).setOnClickListener(v -> {
            // 点击图片不做处理
        });

        // 7. 设置Dialog可取消（点击返回键/弹窗外部可关闭）
        dialog.setCanceledOnTouchOutside(true);

        // 8. 显示弹窗
        dialog.show();
    }


    // 点击回调接口（用于通知Activity）
    public interface OnItemClickListener {
        /**
         * Receives the same ImageModel that was bound to the tapped card.
         */
        void onItemClick(ImageModel imageModel);
    }




    // ViewHolder
    static class ReportViewHolder extends RecyclerView.ViewHolder {
        ImageView imgContent;
        TextView tvTime;
        TextView tvScore;

        /**
         * The view lookups run once per holder and are reused on every bind of that holder.
         */
        public ReportViewHolder(View itemView) {
            super(itemView);
            imgContent = itemView.findViewById(R.id.iv_report_img);
            tvTime = itemView.findViewById(R.id.tv_report_time);
            tvScore=itemView.findViewById(R.id.tv_report_score);
        }
    }
}
