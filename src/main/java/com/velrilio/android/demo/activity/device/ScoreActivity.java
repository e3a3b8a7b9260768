/*
 * Shows a kidney evaluation screen for the report whose id arrives in the launching intent's "id"
 * extra. onCreate fills the total-score bar and label with fixed values and builds three
 * KidneyEvaluationItem objects in code. It inflates one row per item into layoutItems and then
 * requests the report detail for that id. The rows and total score come only from the values built
 * in onCreate. The detail response is only logged when its code is "200"; any other code shows the
 * server message in a toast.
 */
package com.velrilio.android.demo.activity.device;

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

/**
 * 肾脏评估
 */
public class ScoreActivity extends BaseActivity {
    /**
     * Container for the inflated rows. Rows are only ever added, so calling addItemView again for
     * the same item shows a second copy.
     */
    private LinearLayout layoutItems;
    private ProgressBar progressBar;
    private TextView tvTotalScore;
    /**
     * Taken from the "id" extra; it is null when the extra is absent and is passed to reportDetail
     * unchanged.
     */
    private String reportId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kidney_evaluation);
        reportId = getIntent().getStringExtra("id");
        Log.e("dbutil", "xxxxxxxxxxxxxx==========" + reportId);

        progressBar = findViewById(R.id.progressBar);
        tvTotalScore = findViewById(R.id.tv_total_score);
        layoutItems = findViewById(R.id.layout_items);

        // 模拟数据
        List<KidneyEvaluationItem> items = new ArrayList<>();
        // Rows appear in the order the items are added to this list.
        items.add(new KidneyEvaluationItem(
                "生命活力评价",
                "生命活力一般",
                "无",
                "无",
                "积极进行户外锻炼，爬山、跑步。",
                63,
                0xFFFFFF00 // 黄色
        ));
        items.add(new KidneyEvaluationItem(
                "形之盛衰",
                "体形正常",
                "无",
                "无",
                "无",
                93,
                0xFF00FF00 // 绿色
        ));
        items.add(new KidneyEvaluationItem(
                "气之盛衰",
                "气之盛衰正常",
                "无",
                "无",
                "无",
                74,
                0xFF00BFFF // 蓝色
        ));

        // The bar and the text are set on their own, so changing the total score means updating
        // both values together.
        progressBar.setProgress(76);
        tvTotalScore.setText("76分");

        // 添加每个评估项
        for (KidneyEvaluationItem item : items) {
            addItemView(item);
        }

        // Runs last, after every view is bound, so the callbacks can use the activity as a toast
        // context.
        getDetail();
    }

    private void addItemView(KidneyEvaluationItem item) {
        // The inflate call passes layoutItems as parent so its layout params apply, but
        // attachToRoot is false. With true, inflate would return layoutItems itself rather than
        // the new row, and the addView at the end would fail.
        LinearLayout itemLayout = (LinearLayout) LayoutInflater.from(this)
                .inflate(R.layout.item_kidney_evaluation, layoutItems, false);

        TextView tvTitle = itemLayout.findViewById(R.id.tv_item_title);
        TextView tvResult = itemLayout.findViewById(R.id.tv_result);
        TextView tvCommonSymptom = itemLayout.findViewById(R.id.tv_common_symptom);
        TextView tvDisease = itemLayout.findViewById(R.id.tv_disease);
        TextView tvSuggestion = itemLayout.findViewById(R.id.tv_suggestion);
        CircleProgressView circleScore = itemLayout.findViewById(R.id.circle_score);

        tvTitle.setText(item.title);
        // Each label prefix is joined to the item text, so an empty field still shows its prefix.
        tvResult.setText("评估结果：" + item.result);
        tvCommonSymptom.setText("常见症状：" + item.commonSymptom);
        tvDisease.setText("好发疾病：" + item.disease);
        tvSuggestion.setText("调理建议：" + item.suggestion);
        // Score and color go to the ring in a single call, so each row's color stays tied to its
        // own score.
        circleScore.setScore(item.score, item.color);

        layoutItems.addView(itemLayout);
    }

    private void getDetail() {
        Log.e("dbutil", "idddd=" + reportId);
        // The subscription is held in the inherited disposables collection together with the
        // activity's other subscriptions.
        disposables.add(RetrofitUtil.getInstance().getApi().reportDetail(reportId)
                .compose(RxUtil.ioToMain())
                .subscribe(new Consumer<BaseResponse<MedicalReportData>>() {
                    @Override
                    public void accept(BaseResponse<MedicalReportData> response) throws Exception {

                        // Success is the string code "200"; every other code falls through to the
                        // server message.
                        if (response.getCode().equals("200")) {

                            Log.e("22222244", response.getData().toString());

                        } else {
                            Toast.makeText(ScoreActivity.this, response.getMsg(), Toast.LENGTH_SHORT).show();
                        }

                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                        // String concatenation turns a null exception message into the text "null"
                        // in the toast.
                        Toast.makeText(ScoreActivity.this, "请求失败: " + throwable.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }));
    }
}
