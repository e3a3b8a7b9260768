/*
 * Fetches the activity rules from the server once on creation and writes the objective, rule,
 * reward, time and tips into five text views. The back icon closes the screen. The views are
 * looked up before getData runs, because setData writes into them when the response arrives. A
 * "200" reply fills the views, while any other code or a failed request shows a toast and leaves
 * the views as the layout defines them.
 */
package com.velrilio.android.demo.activity.home;

import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.velrilio.android.demo.activity.BaseActivity;
import com.velrilio.android.demo.adapter.home.RankAdapter;
import com.velrilio.android.demo.model.RankItem;
import com.velrilio.android.demo.network.RetrofitUtil;
import com.velrilio.android.demo.network.base.BaseResponse;
import com.velrilio.android.demo.network.response.ActiveResponse;
import com.velrilio.android.demo.utils.RxUtil;
import com.belrabex.app.R;

import io.reactivex.rxjava3.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

public class ActiveRuleActivity extends BaseActivity {

    private TextView timeView, tipView;
    private TextView mdView, gzView, jlView;
    private RecyclerView recyclerView;
    private List<RankItem> rankList = new ArrayList<>();
    private RankAdapter adapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_active_rule);

        // 标题栏
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());

        mdView = findViewById(R.id.tv_activity_md);
        gzView = findViewById(R.id.tv_activity_gz);
        jlView = findViewById(R.id.tv_activity_jl);
        timeView = findViewById(R.id.tv_activity_time);
        tipView = findViewById(R.id.tv_activity_tip);
        getData();
    }

    /**
     * Builds a dialog with a fixed title and message. The confirm button has no listener, so it
     * only dismisses the dialog.
     */
    private void showRuleDialog() {
        new AlertDialog.Builder(this)
                .setTitle("活动规则")
                .setMessage("这里填写活动规则内容...")
                .setPositiveButton("确定", null)
                .show();
    }

    private void getData() {
        disposables.add(RetrofitUtil.getInstance().getApi().activeRule()
                .compose(RxUtil.ioToMain())
                .subscribe(new Consumer<BaseResponse<ActiveResponse>>() {
                    @Override
                    public void accept(BaseResponse<ActiveResponse> baseResponse) throws Exception {
                        // Success is the exact code string "200"; the response data then goes
                        // straight to setData.
                        if (baseResponse.getCode().equals("200")) {
                            setData(baseResponse.getData());
                        } else {
                            Toast.makeText(ActiveRuleActivity.this, baseResponse.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                        Toast.makeText(ActiveRuleActivity.this,
                                "请求失败: " + throwable.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }));
    }

    /**
     * Maps the five response fields one to one onto the views looked up in onCreate, so those
     * lookups must happen before any response can arrive.
     */
    private void setData(ActiveResponse rule) {
        mdView.setText(rule.getActivityObjective());
        gzView.setText(rule.getActivityRule());
        jlView.setText(rule.getActivityReward());
        timeView.setText(rule.getActivityTime());
        tipView.setText(rule.getActivityTips());
    }
}
