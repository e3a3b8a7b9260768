/*
 * Shows two lists of warning records for one user, an SOS tab and an other tab, each backed by its
 * own RecyclerView. onCreate reads userId from the intent, wires the tab clicks, then styles and
 * loads the SOS tab. Each tab click restyles both tabs, requests that tab's records and toggles
 * which RecyclerView is visible. Both requests call yjjl with the same userId and differ only in
 * the third argument. Their callbacks pass the records to setSosData or setOtherData, which create
 * each adapter once. Tapping a record in either list opens MapActivity with that record.
 */
package com.velrilio.android.demo.activity.mine;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velrilio.android.demo.activity.BaseActivity;
import com.velrilio.android.demo.adapter.mine.WarningAdapter;
import com.velrilio.android.demo.network.RetrofitUtil;
import com.velrilio.android.demo.network.base.BaseResponse;
import com.velrilio.android.demo.network.response.WarningRecord;
import com.velrilio.android.demo.network.response.WarningResponse;
import com.velrilio.android.demo.utils.RxUtil;
import com.belrabex.app.R;

import io.reactivex.rxjava3.functions.Consumer;

import java.util.List;

public class WarningRecordActivity extends BaseActivity {
    /**
     * Read from the intent in onCreate and passed unchanged to every yjjl call. It stays null if
     * the extra is missing.
     */
    private String userId = null;
    private TextView tabSos;
    private TextView tabOther;
    private View usedView;
    private View gotView;
    private RecyclerView sosView;
    private RecyclerView otherView;
    /**
     * Null until the first successful otherData response. Its non-null state is what makes
     * setOtherData ignore later responses; sosAdapter plays the same role for the SOS list.
     */
    WarningAdapter otherAdapter;
    WarningAdapter sosAdapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_warning_record);
        
        // 获取传递过来的userId和nickname
        userId = getIntent().getStringExtra("userId");
        // The nickname is only logged; nothing else in this class uses it.
        String nickname = getIntent().getStringExtra("nickname");
        
        // 添加日志，验证接收到的userId
        android.util.Log.d("WARNING_RECORD", "WarningRecordActivity接收到 - userId: " + userId + ", nickname: " + nickname);
        
        tabSos = findViewById(R.id.tab_sos);
        tabOther = findViewById(R.id.tab_other);
        findViewById(R.id.btn_back).setOnClickListener(v -> finish());
        sosView=findViewById(R.id.content_sos_view);
        otherView=findViewById(R.id.content_other_view);
        tabSos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateTabStyle(0);
                // Refetches on every tab click, but setSosData ignores the result once sosAdapter
                // exists, so the list shown stays the first response.
                sosData();
                // Visibility switches at once, before the request returns. A list whose adapter
                // has not been set yet shows empty until its response arrives.
                sosView.setVisibility(View.VISIBLE);
                otherView.setVisibility(View.GONE);
            }
        });

        tabOther.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateTabStyle(1);
                // Later clicks on this tab also refetch, but setOtherData keeps the list from the
                // first response.
                otherData();
                sosView.setVisibility(View.GONE);
                otherView.setVisibility(View.VISIBLE);

            }
        });
        // Starts on the SOS tab: marks it selected and loads its records. This path makes no
        // visibility calls, so both lists stay as the layout defines them until a tab is clicked.
        updateTabStyle(0);
        sosData();
    }

    /**
     * 0 selects the SOS tab and any other value selects the other tab. Colours are ARGB: opaque
     * white for the selected label and opaque dark gray for the unselected one.
     */
    private void updateTabStyle(int tabPosition) {
        if (tabPosition == 0) {
            tabSos.setBackgroundResource(R.drawable.bg_tab_selected);
            tabSos.setTextColor(0xFFFFFFFF);
            tabOther.setBackgroundResource(R.drawable.bg_tab_unselected);
            tabOther.setTextColor(0xFF333333);

        } else {
            tabOther.setBackgroundResource(R.drawable.bg_tab_selected);
            tabOther.setTextColor(0xFFFFFFFF);
            tabSos.setBackgroundResource(R.drawable.bg_tab_unselected);
            tabSos.setTextColor(0xFF333333);
        }
    }

    private void sosData() {
        // 添加日志，验证传递的userId
        android.util.Log.d("WARNING_RECORD", "sosData() - 传递userId: " + userId);
        
        // The subscription is added to the inherited disposables container. The third argument, 1
        // here and 2 in otherData, is the only argument that differs between the two requests.
        disposables.add(RetrofitUtil.getInstance().getApi().yjjl("1","100",1,userId)
                .compose(RxUtil.ioToMain())
                .subscribe(new Consumer<BaseResponse<WarningResponse>>() {
                    @Override
                    public void accept(BaseResponse<WarningResponse> baseResponse) throws Exception {
                        // Only the string code "200" counts as success. Any other code shows the
                        // server message, and no adapter is created, so a later tab click can try
                        // again.
                        if (baseResponse.getCode().equals("200")) {
                            Log.e("22222244", baseResponse.getData().toString());
                            setSosData(baseResponse.getData().getRecords());
                        } else {
                            Toast.makeText(WarningRecordActivity.this, baseResponse.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                        Toast.makeText(WarningRecordActivity.this, "请求失败: " + throwable.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }));
    }

    /**
     * sosAdapter belongs to the SOS list (sosView) and is built with mode 1.
     */
    private void setSosData(List<WarningRecord> records) {
        if (sosAdapter == null) {
            // Logs the record count of the response that creates the adapter; later responses
            // never get here.
            Log.e("dbutil","size...="+records.size());
            sosAdapter = new WarningAdapter(records, WarningRecordActivity.this, new WarningAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(WarningRecord record) {
                    Intent intent = new Intent(WarningRecordActivity.this, MapActivity.class);
                    // The whole WarningRecord goes into the intent as the "model" extra, so
                    // MapActivity receives the full record rather than a key.
                    intent.putExtra("model",record);
                    startActivity(intent);
                }
            },1);
            // The layout manager is set only together with the first adapter, so each RecyclerView
            // is configured exactly once.
            sosView.setLayoutManager(new LinearLayoutManager(WarningRecordActivity.this));
            sosView.setAdapter(sosAdapter);
        }
    }

    private void otherData() {
        // 添加日志，验证传递的userId
        android.util.Log.d("WARNING_RECORD", "otherData() - 传递userId: " + userId);
        
        // The same endpoint and arguments as sosData, except the third argument is 2 instead of 1.
        disposables.add(RetrofitUtil.getInstance().getApi().yjjl("1","100",2,userId)
                .compose(RxUtil.ioToMain())
                .subscribe(new Consumer<BaseResponse<WarningResponse>>() {
                    @Override
                    public void accept(BaseResponse<WarningResponse> baseResponse) throws Exception {
                        if (baseResponse.getCode().equals("200")) {
                            Log.e("22222244", baseResponse.getData().toString());
                            setOtherData(baseResponse.getData().getRecords());
                        } else {
                            // A failed response leaves otherAdapter null, so the next click on
                            // this tab can still create it.
                            Toast.makeText(WarningRecordActivity.this, baseResponse.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                        Toast.makeText(WarningRecordActivity.this, "请求失败: " + throwable.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }));
    }

    /**
     * Mirrors setSosData for the other tab: otherAdapter, otherView, mode 0. It is loaded lazily, on
     * the first click of tabOther.
     */
    private void setOtherData(List<WarningRecord> records) {
        if (otherAdapter == null) {
            otherAdapter = new WarningAdapter(records, WarningRecordActivity.this, new WarningAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(WarningRecord record) {
                    // Handles taps the same way as the SOS list, passing the tapped record to
                    // MapActivity under "model".
                    Intent intent = new Intent(WarningRecordActivity.this, MapActivity.class);
                    intent.putExtra("model",record);
                    startActivity(intent);
                }
            },0);
            // As in setSosData, the layout manager and adapter are attached together, once, when
            // otherAdapter is first created.
            otherView.setLayoutManager(new LinearLayoutManager(WarningRecordActivity.this));
            otherView.setAdapter(otherAdapter);

        }

    }
}
