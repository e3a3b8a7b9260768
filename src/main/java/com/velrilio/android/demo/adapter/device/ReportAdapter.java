/*
 * Binds ReportModel records into cards showing a title, a report time and a circular progress
 * view. The view's progress and color both come from the integer score. getsColor maps that score
 * to one of four colour bands. Tapping a card hands its record to the listener supplied at
 * construction.
 */
package com.velrilio.android.demo.adapter.device;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velrilio.android.demo.network.response.ReportModel;
import com.velrilio.android.demo.widget.CircularProgressView;
import com.belrabex.app.R;

import java.util.List;

public class ReportAdapter extends RecyclerView.Adapter<ReportAdapter.ReportViewHolder> {

    /**
     * Kept as the caller's reference with no null guard, so getItemCount throws if it is null.
     */
    private List<ReportModel> reportList;
    private Context context;
     OnItemClickListener onItemClickListener;

    public ReportAdapter(List<ReportModel> reportList, Context context, OnItemClickListener onItemClickListener) {
        this.reportList = reportList;
        this.context = context;
        this.onItemClickListener=onItemClickListener;
    }

    @Override
    public ReportViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // 加载布局
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_report_card, parent, false);
        return new ReportViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ReportViewHolder holder, int position) {
        final ReportModel report = reportList.get(position);
        holder.tvTitle.setText(report.getTitle());
        holder.tvTime.setText(report.getReportTime());
        // 设置进度圆形及其颜色
        holder.circleScore.setProgress(report.getScore());
        holder.circleScore.setProgressColor(getsColor(report.getScore()));
        // The text size is reapplied on every bind, so a recycled holder never keeps a different
        // size.
        holder.circleScore.setTextSize(40f);

        // 整个item点击事件
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // There is no null check, so a null listener throws only when a card is tapped.
                onItemClickListener.onItemClick(report);
            }
        });
    }

    /**
     * Picks a band by checking the thresholds from the top down. Scores of 80 and above take the
     * first color, 70–79 the second, and 60–69 the third. Everything else, including negative
     * values, gets the fourth. For example, 75 fails the first check and matches the second, 60
     * gets the third, and 59 falls through to the last. The hex string is parsed again on each
     * call.
     */
    public int getsColor(int score){
        int resCode=0;
        if(score>=80){
            resCode= Color.parseColor("#68D89E");
        }else if(score>=70 && score<=79){
            resCode= Color.parseColor("#70B3FE");
        }else if(score>=60 && score<=69){
            resCode= Color.parseColor("#FFD700");
        }else {
            resCode= Color.parseColor("#FC726E");
        }
        return resCode;
    }

    @Override
    public int getItemCount() {
        return reportList.size();
    }

    // 点击回调接口（用于通知Activity）
    public interface OnItemClickListener {
        void onItemClick(ReportModel reportModel);
    }

    // ViewHolder
    static class ReportViewHolder extends RecyclerView.ViewHolder {
        TextView tvTitle;
        TextView tvTime;
        CircularProgressView circleScore;

        public ReportViewHolder(View itemView) {
            super(itemView);
            tvTitle = itemView.findViewById(R.id.tv_report_title);
            tvTime = itemView.findViewById(R.id.tv_report_time);
            circleScore = itemView.findViewById(R.id.circle_score);
        }
    }
}
