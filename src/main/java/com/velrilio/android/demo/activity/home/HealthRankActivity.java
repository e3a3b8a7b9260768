/*
 * Shows a health ranking. On creation it requests the ranking once, then fills a list with the
 * ranking entries and a header with the current user's avatar, nickname, health beans and rank.
 * The back button closes the screen, and the rules button opens ActiveRuleActivity. The views are
 * looked up in onCreate before the request starts, because setData writes into them when the
 * response arrives. Any code other than "200", or a failed request, only shows a toast.
 */
package com.velrilio.android.demo.activity.home;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.makeramen.roundedimageview.RoundedImageView;
import com.velrilio.android.demo.activity.BaseActivity;
import com.velrilio.android.demo.adapter.home.RankAdapter;
import com.velrilio.android.demo.model.RankItem;
import com.velrilio.android.demo.network.RetrofitUtil;
import com.velrilio.android.demo.network.base.BaseResponse;
import com.velrilio.android.demo.network.response.RankResponse;
import com.velrilio.android.demo.network.response.RankingItem;
import com.velrilio.android.demo.network.response.UserRanking;
import com.velrilio.android.demo.utils.RxUtil;
import com.belrabex.app.R;

import io.reactivex.rxjava3.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

public class HealthRankActivity extends BaseActivity {

    private RecyclerView recyclerView;
    private List<RankItem> rankList = new ArrayList<>();
    private RankAdapter adapter;

    private RoundedImageView ivAvatar;
    private TextView tvNickname, tvScore, tvRanking;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_health_rank);

        // 标题栏
        findViewById(R.id.btn_back).setOnClickListener(v -> finish());
        findViewById(R.id.btn_rules).setOnClickListener(v -> showRules());

        recyclerView = findViewById(R.id.recycler_ranking);
        ivAvatar = findViewById(R.id.iv_user_avatar);
        tvNickname = findViewById(R.id.tv_user_nickname);
        tvScore = findViewById(R.id.tv_user_health_bean);
        tvRanking = findViewById(R.id.tv_user_rank);
        getHealthData("");
    }

    /**
     * Opens the rules screen on top of this one, so returning from it keeps the loaded ranking.
     */
    private void showRules() {
        Intent intent=new Intent(this, ActiveRuleActivity.class);
        startActivity(intent);
    }

    private void getHealthData(String type) {
        disposables.add(RetrofitUtil.getInstance().getApi().healthRank()
                .compose(RxUtil.ioToMain())
                .subscribe(new Consumer<BaseResponse<RankResponse>>() {
                    @Override
                    public void accept(BaseResponse<RankResponse> baseResponse) throws Exception {
                        // On "200" the payload is logged, then split into its ranking list for the
                        // list view and its user ranking for the header.
                        if (baseResponse.getCode().equals("200")) {
                            Log.e("22222244",baseResponse.getData().toString());
                            setData(baseResponse.getData().getRankingList(),baseResponse.getData().getUserRanking());
                        } else {
                            Toast.makeText(HealthRankActivity.this, baseResponse.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                        Toast.makeText(HealthRankActivity.this,
                                "请求失败: " + throwable.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }));
    }

    /**
     * Builds a fresh adapter and layout manager on each call, so the list shows only the latest
     * response. The header is filled from userRanking, and Glide, bound to this activity, loads
     * the avatar URL into the rounded image.
     */
    private void setData(List<RankingItem> rankingList,UserRanking userRanking) {
        adapter = new RankAdapter(this, rankingList);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);

        Glide.with(this).load(userRanking.getAvatar()).into(ivAvatar);
        tvNickname.setText(userRanking.getNickname());
        // Both texts follow fixed patterns, for example 120 beans and rank 3 become "健康豆：120" and
        // "3名".
        tvScore.setText("健康豆："+userRanking.getHealthyBeans());
        tvRanking.setText(userRanking.getRankingNum()+"名");
    }
}
