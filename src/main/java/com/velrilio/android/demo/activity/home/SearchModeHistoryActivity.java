/*
 * Lists the user's finished mood tasks and lets them be filtered by a keyword or by a chosen year
 * and month. Every filter change calls initData, which requests page 1 with up to 100 records,
 * sending the unused filter as null, and setData then replaces the list's adapter. A keyword
 * search clears the month filter and picking a month clears the keyword, so each request carries
 * at most one filter. Tapping a record opens the music or video player for that task, passing its
 * id, healthy beans and finish time.
 */
package com.velrilio.android.demo.activity.home;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velrilio.android.demo.activity.BaseActivity;
import com.velrilio.android.demo.activity.music.MusicTwoPlayerActivity;
import com.velrilio.android.demo.activity.video.VideoPlayerActivity;
import com.velrilio.android.demo.adapter.home.ModeHistoryAdapter;
import com.velrilio.android.demo.network.RetrofitUtil;
import com.velrilio.android.demo.network.base.BaseResponse;
import com.velrilio.android.demo.network.response.ModeHistItem;
import com.velrilio.android.demo.network.response.ModeHistResponse;
import com.velrilio.android.demo.utils.DateUtil;
import com.velrilio.android.demo.utils.RxUtil;
import com.velrilio.android.demo.widget.dialog.DatePickerYueDialog;
import com.belrabex.app.R;

import io.reactivex.rxjava3.functions.Consumer;

import java.util.List;

public class SearchModeHistoryActivity extends BaseActivity {

    private ImageView btnBack;
    private ImageView btnCalendar;
    private EditText etSearch;
    private RecyclerView lvHistory;
    ImageView searchView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mode_search_history);
        // Enabled on the base activity before the first request in initData is made.
        this.enableNetworkCheck = true;

        initViews();
        setupEventListeners();
        // The first load has no filters, so both parameters go out as null.
        initData("","");
    }

    private void initViews() {
        btnBack = findViewById(R.id.btn_back);
        btnCalendar = findViewById(R.id.btn_calendar);
        etSearch = findViewById(R.id.et_search);
        lvHistory = findViewById(R.id.lv_history);
        searchView=findViewById(R.id.iv_search);

        searchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leading and trailing spaces are trimmed, so a keyword of only spaces counts as
                // empty and no request is sent.
                String keyword = etSearch.getText().toString().trim();
                if (keyword.isEmpty()) {
                    Toast.makeText(SearchModeHistoryActivity.this, "请输入搜索关键字", Toast.LENGTH_SHORT).show();
                    return;
                }else{
                    // The date filter is passed empty, so a keyword search drops any month chosen
                    // earlier.
                    initData("",keyword);
                }
            }
        });
    }

    private void setupEventListeners() {
        // 返回按钮点击事件
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // 日历按钮点击事件
        btnCalendar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 弹出年月选择框
                new DatePickerYueDialog(SearchModeHistoryActivity.this,
                        new DatePickerYueDialog.OnDateSelectListener() {
                            @Override
                            public void onDateSelected(int year, int month) {
                                // Month is formatted without padding, e.g. 2024 and 3 become
                                // "2024-3"; DateUtil.formatYearMonth then turns that into the
                                // request format.
                                // Choosing a month drops the keyword filter.
                                initData(DateUtil.formatYearMonth(String.format("%d-%d", year, month)),"");
                            }
                        }).show();
            }
        });

        // 搜索框点击事件
        etSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    private void initData(String datestr,String keywordStr) {
        // Page "1" and size "100" are fixed, so only the first hundred matching records are
        // requested. Empty filter strings are turned into null before the call.
        disposables.add(RetrofitUtil.getInstance().getApi().historyTaskList("1","100",datestr.isEmpty()?null : datestr,keywordStr.isEmpty()?null : keywordStr)
                .compose(RxUtil.ioToMain())
                .subscribe(new Consumer<BaseResponse<ModeHistResponse>>() {
                    @Override
                    public void accept(BaseResponse<ModeHistResponse> baseResponse) throws Exception {
                        // On "200" the payload is logged and its records replace the list; other
                        // codes show the server message.
                        if (baseResponse.getCode().equals("200")) {
                            Log.e("22222244",baseResponse.getData().toString());
                            setData(baseResponse.data.getRecords());
                        } else {
                            Toast.makeText(SearchModeHistoryActivity.this, baseResponse.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                        Toast.makeText(SearchModeHistoryActivity.this,
                                "请求失败: " + throwable.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }));
    }

    /**
     * Each call sets a new layout manager and a new adapter, so the list shows only the latest
     * result rather than appending to it.
     */
    private void setData(List<ModeHistItem> records) {
        lvHistory.setLayoutManager(new LinearLayoutManager(this));

        ModeHistoryAdapter adapter = new ModeHistoryAdapter(this, records, new ModeHistoryAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(ModeHistItem item) {
                // 处理条目点击事件
                if(item.getDataType() == 1){
                    Intent modeIntent = new Intent(SearchModeHistoryActivity.this, MusicTwoPlayerActivity.class);
                    // Both branches send the task id as a string, for example 42 becomes "42", and
                    // send updatedAt under "finishTime".
                    modeIntent.putExtra("idval",""+item.getTaskId());
                    modeIntent.putExtra("healthyBeans", item.getHealthyBeans());
                    modeIntent.putExtra("finishTime", item.getUpdatedAt()); // 传递完成时间
                    startActivity(modeIntent);
                }else{
                    Intent intent = new Intent(SearchModeHistoryActivity.this, VideoPlayerActivity.class);
                    intent.putExtra("idval",""+item.getTaskId());
                    intent.putExtra("healthyBeans", item.getHealthyBeans());
                    intent.putExtra("finishTime", item.getUpdatedAt()); // 传递完成时间
                    // 添加调试日志
                    android.util.Log.d("SearchModeHistory", "Sending to VideoPlayer - taskId: " + item.getTaskId() +
                                      ", healthyBeans: " + item.getHealthyBeans() +
                                      ", finishTime: " + item.getUpdatedAt());
                    startActivity(intent);
                }
            }
        });
        lvHistory.setAdapter(adapter);
    }
}
