/*
 * Shows an evaluation screen. Three fixed evaluation items are inflated into a vertical container,
 * and an overall score fills both a progress bar and a text label. The report whose id came in the
 * launching intent's "id" extra is then requested. The items and score are set before the request
 * starts, so they appear whatever the request returns. A "200" reply only writes the payload to
 * the log, and any other code or a failed request shows a toast.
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

public class TuxingActivity extends BaseActivity {

    private ProgressBar progressBar;
    private TextView tvTotalScore;
    private LinearLayout layoutItems;

    /**
     * Read from the intent's "id" extra in onCreate. It is null when the extra is absent and is
     * passed unchanged to the report request.
     */
    private String reportId;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kidney_evaluation);
        reportId=getIntent().getStringExtra("id");
        Log.e("dbutil","xxxxxxxxxxxxxx=========="+reportId);
        progressBar = findViewById(R.id.progressBar);
        tvTotalScore = findViewById(R.id.tv_total_score);
        layoutItems = findViewById(R.id.layout_items);

        // 3条测评数据
        List<KidneyEvaluationItem> list = new ArrayList<>();
        // Each item holds a title, result, common symptom, disease, suggestion, a score out of 100
        // and an ARGB colour for its score ring.
        list.add(new KidneyEvaluationItem("生命活力评价", "生命活力一般", "无", "无", "积极进行户外锻炼，爬山、跑步。", 63, 0xFFFFFF00)); // 63黄
        list.add(new KidneyEvaluationItem("形之盛衰", "体形正常", "无", "无", "无", 93, 0xFF00FF00)); // 93绿
        list.add(new KidneyEvaluationItem("气之盛衰", "气之盛衰正常", "无", "无", "无", 74, 0xFF00BFFF)); // 74天蓝

        // 综合评估
        int total = 76;
        // The literal total is shown twice: as bar progress and as text, for example 76 becomes
        // "76分".
        progressBar.setProgress(total);
        tvTotalScore.setText(total + "分");

        // Items are appended in list order, so they appear top to bottom as listed.
        for (KidneyEvaluationItem item : list) {
            addItemView(item);
        }
        getDetail();
    }

    /**
     * Inflates one row with layoutItems as parent only for layout parameters, since attach is
     * false, and adds it at the end. Each label gets a fixed Chinese prefix, and the score and
     * colour go to the ring view. Calling this twice with the same item adds two rows.
     */
    private void addItemView(KidneyEvaluationItem item) {
        // 把XML布局变成 LinearLayout
        LinearLayout view = (LinearLayout) LayoutInflater.from(this)
                .inflate(R.layout.item_kidney_evaluation, layoutItems, false);

        TextView tvTitle = view.findViewById(R.id.tv_item_title);
        TextView tvResult = view.findViewById(R.id.tv_result);
        TextView tvSymptom = view.findViewById(R.id.tv_common_symptom);
        TextView tvDisease = view.findViewById(R.id.tv_disease);
        TextView tvSuggest = view.findViewById(R.id.tv_suggestion);
        CircleProgressView circle = view.findViewById(R.id.circle_score);

        tvTitle.setText(item.title);
        tvResult.setText("评估结果：" + item.result);
        tvSymptom.setText("常见症状：" + item.commonSymptom);
        tvDisease.setText("好发疾病：" + item.disease);
        tvSuggest.setText("调理建议：" + item.suggestion);
        circle.setScore(item.score, item.color);

        layoutItems.addView(view);
    }

    private void getDetail() {
        Log.e("dbutil","idddd="+reportId);

        disposables.add(RetrofitUtil.getInstance().getApi().reportDetail(reportId)
                .compose(RxUtil.ioToMain())
                .subscribe(new Consumer<BaseResponse<MedicalReportData>>() {
                    @Override
                    public void accept(BaseResponse<MedicalReportData> baseResponse) throws Exception {
                        // Only the exact code string "200" counts as success; any other code shows
                        // the server message as a short toast.
                        if (baseResponse.getCode().equals("200")) {
                            Log.e("22222244",baseResponse.getData().toString());
                        } else {
                            Toast.makeText(TuxingActivity.this, baseResponse.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Request or parsing failures land here: the stack trace is printed and
                        // the exception message is shown after "请求失败: ".
                        throwable.printStackTrace();
                        Toast.makeText(TuxingActivity.this,
                                "请求失败: " + throwable.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }));
    }
}
