/*
 * Fills an evaluation screen with a fixed total score of 76 and three fixed items, inflating one
 * row per item into the items container. It then requests the report detail for the id read from
 * the intent extra "id". The subscription is added to the inherited disposables. A "200" code logs
 * the returned data, while any other code or a request error shows a toast. The rows and score on
 * screen are built before the request and are not changed by its response.
 */
package com.velrilio.android.demo.activity.device;

import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.velrilio.android.demo.activity.BaseActivity;
import com.velrilio.android.demo.model.KidneyEvaluationItem;
import com.velrilio.android.demo.network.RetrofitUtil;
import com.velrilio.android.demo.network.base.BaseResponse;
import com.velrilio.android.demo.network.response.MedicalReportData;
import com.velrilio.android.demo.utils.RxUtil;
import com.velrilio.android.demo.widget.CircleProgressView;
import com.belrabex.app.R;

import io.reactivex.rxjava3.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

public class BgJdActivity  extends BaseActivity {

    private TextView tvTotalScore;
    private LinearLayout layoutItems;
    private ProgressBar progressBar;
    /**
     * Read from the "id" extra in onCreate and passed unchanged to reportDetail, so a missing
     * extra sends null.
     */
    private String reportId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kidney_evaluation);
        reportId = getIntent().getStringExtra("id");

        Log.e("dbutil", "xxxxxxxxxxxxxx==========" +reportId);
        progressBar = findViewById(R.id.progressBar);
        tvTotalScore = findViewById(R.id.tv_total_score);
        layoutItems = findViewById(R.id.layout_items);

        // Each item holds a title, result, common symptom, disease, suggestion, a score and a ring
        // color; here the scores are 63, 93 and 74.
        List<KidneyEvaluationItem> items = new ArrayList<>();
        items.add(new KidneyEvaluationItem("生命活力评价", "生命活力一般", "无", "无", "积极进行户外锻炼，爬山、跑步。", 63, Color.YELLOW));
        items.add(new KidneyEvaluationItem("形之盛衰", "体形正常", "无", "无", "无", 93, Color.GREEN));
        items.add(new KidneyEvaluationItem("气之盛衰", "气之盛衰正常", "无", "无", "无", 74, 0xFF00BFFF));

        // 更新圆环控件的进度
        progressBar.setProgress(76);
        // The label repeats the 76 given to the progress bar just above, so changing the total
        // means updating both.
        tvTotalScore.setText("76分");

        // 动态添加评估项目
        for (KidneyEvaluationItem item : items) {
            // Rows are appended in list order, so the list order is the order shown on screen.
            addItemView(item);
        }
        // Called after the fixed rows are added, so the screen has content before the network
        // replies.
        getDetail();
    }
    /**
     * Inflates with layoutItems as parent but without attaching, so the row gets the parent's
     * layout params while the explicit addView at the end does the single attach; attaching here
     * as well would add the row twice.
     */
    private void addItemView(KidneyEvaluationItem item) {
        // 使用 LayoutInflater 加载布局
        LinearLayout itemLayout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.item_kidney_evaluation, layoutItems, false);

        TextView tvItemTitle = itemLayout.findViewById(R.id.tv_item_title);
        TextView tvResult = itemLayout.findViewById(R.id.tv_result);
        TextView tvCommonSymptom = itemLayout.findViewById(R.id.tv_common_symptom);
        TextView tvDisease = itemLayout.findViewById(R.id.tv_disease);
        TextView tvSuggestion = itemLayout.findViewById(R.id.tv_suggestion);
        CircleProgressView circleScore = itemLayout.findViewById(R.id.circle_score);

        // 设置文本内容
        tvItemTitle.setText(item.title);
        // Each text field gets a fixed label prefix followed by the item's value.
        tvResult.setText("评估结果：" + item.result);
        tvCommonSymptom.setText("常见症状：" + item.commonSymptom);
        tvDisease.setText("好发疾病：" + item.disease);
        tvSuggestion.setText("调理建议：" + item.suggestion);

        // 设置圆环控件的进度
        circleScore.setScore(item.score, item.color);

        // 将子布局添加到父布局中
        layoutItems.addView(itemLayout);
    }

    /**
     * Requests the report for reportId; on success the data is only logged, and any non-"200" code
     * shows the server message.
     */
    private void getDetail() {
        Log.e("dbutil", "idddd=" +reportId);
        disposables.add(RetrofitUtil.getInstance().getApi()
                .reportDetail(reportId)
                .compose(RxUtil.ioToMain())
                .subscribe(new Consumer<BaseResponse<MedicalReportData >>() {
                    @Override
                    public void accept(BaseResponse<MedicalReportData> response) throws Exception {
                        // The code is compared as a string, so only the exact text "200" counts as
                        // success.
                        if (response.getCode().equals("200")) {
                            // 处理成功的响应
                            Log.e("22222244", response.getData().toString());
                        } else {
                            // 处理响应错误
                            Toast.makeText(BgJdActivity.this, response.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // 处理异常
                        throwable.printStackTrace();
                        // The failure toast shows the throwable's message after a fixed prefix,
                        // and the stack trace is printed first.
                        Toast.makeText(BgJdActivity.this, "请求失败: " + throwable.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }));
    }

}
