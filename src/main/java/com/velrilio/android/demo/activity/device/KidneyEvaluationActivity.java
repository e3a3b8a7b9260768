/*
 * Fills an evaluation screen from fixed sample values. A total of 76 is shown on the progress bar
 * and as text. Three items are each inflated from a row layout and appended to layoutItems in list
 * order, every one showing its texts beside a circular score.
 */
package com.velrilio.android.demo.activity.device;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.velrilio.android.demo.activity.BaseActivity;
import com.velrilio.android.demo.model.KidneyEvaluationItem;
import com.velrilio.android.demo.widget.CircleProgressView;
import com.belrabex.app.R;

import java.util.ArrayList;
import java.util.List;

public class KidneyEvaluationActivity extends BaseActivity {
    private ProgressBar progressBar;
    private TextView tvTotalScore;
    private LinearLayout layoutItems;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kidney_evaluation);

        progressBar = findViewById(R.id.progressBar);
        tvTotalScore = findViewById(R.id.tv_total_score);
        layoutItems = findViewById(R.id.layout_items);

        // 示例数据
        List<KidneyEvaluationItem> items = new ArrayList<>();
        items.add(new KidneyEvaluationItem("生命活力评价", "生命活力一般", "无", "无",
                "积极进行户外锻炼，爬山、跑步。", 63, Color.YELLOW));
        items.add(new KidneyEvaluationItem("形之盛衰", "体形正常", "无", "无", "无", 93, Color.GREEN));
        items.add(new KidneyEvaluationItem("气之盛衰", "气之盛衰正常", "无", "无", "无", 74, 0xFF00BFFF));

        // 设置总分
        progressBar.setProgress(76);
        tvTotalScore.setText("76分");

        // 动态添加每一项
        for (KidneyEvaluationItem item : items) {
            addItemView(item);
        }
    }

    private void addItemView(KidneyEvaluationItem item) {
        // Inflating with the parent but attachToRoot false gives the row the container's layout
        // parameters without adding it, so the addView at the end attaches it exactly once.
        LinearLayout itemView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.item_kidney_evaluation, layoutItems, false);

        TextView tvTitle = itemView.findViewById(R.id.tv_item_title);
        TextView tvResult = itemView.findViewById(R.id.tv_result);
        TextView tvCommonSymptom = itemView.findViewById(R.id.tv_common_symptom);
        TextView tvDisease = itemView.findViewById(R.id.tv_disease);
        TextView tvSuggestion = itemView.findViewById(R.id.tv_suggestion);
        CircleProgressView circleScore = itemView.findViewById(R.id.circle_score);

        tvTitle.setText(item.title);
        tvResult.setText("评估结果：" + item.result);
        tvCommonSymptom.setText("常见症状：" + item.commonSymptom);
        tvDisease.setText("好发疾病：" + item.disease);
        tvSuggestion.setText("调理建议：" + item.suggestion);
        // Score and color go to the circle widget together; for example, the first item draws 63
        // in yellow.
        circleScore.setScore(item.score, item.color);

        layoutItems.addView(itemView);
    }
}
