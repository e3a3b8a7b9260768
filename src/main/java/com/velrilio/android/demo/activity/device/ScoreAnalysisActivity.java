/*
 * Shows a monthly score analysis: an overall score ring plus fourteen bar charts, for the
 * signed-in user or for a related person picked from a spinner. onCreate binds the views, then
 * setupData sends the first score request using the stored user's id and fetches the relation
 * list. getWard then fills the spinner, and each selection runs getData for that person. The
 * chosen month lives in selectDataVal and the chosen person in currentUserIdTo. Both date pickers
 * update the month and request again. dataRequest holds only the newest score request, so each new
 * call disposes the one before it.
 */
package com.velrilio.android.demo.activity.device;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.velrilio.android.demo.activity.BaseActivity;
import com.velrilio.android.demo.network.RetrofitUtil;
import com.velrilio.android.demo.network.base.BaseResponse;
import com.velrilio.android.demo.network.response.LoginResponse;
import com.velrilio.android.demo.network.response.RelationRecord;
import com.velrilio.android.demo.network.response.ScoreResponse;
import com.velrilio.android.demo.network.response.UserRelationResponse;
import com.velrilio.android.demo.utils.DateUtil;
import com.velrilio.android.demo.utils.RxUtil;
import com.velrilio.android.demo.utils.UserSPHelper;
import com.velrilio.android.demo.widget.BarChartView;
import com.velrilio.android.demo.widget.CircularProgressViewThree;
import com.velrilio.android.demo.widget.dialog.DatePickerYueDialog;
import com.belrabex.app.R;

import io.reactivex.rxjava3.disposables.SerialDisposable;
import io.reactivex.rxjava3.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

/**
 * 评分分析
 */
public class ScoreAnalysisActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Relation picker. Position 0 is "自己", and any position p above 0 maps to records.get(p - 1).
     */
    Spinner spinner;
    private TextView tvDateUser;
    private TextView timeView;
    private TextView dateView;

    /**
     * Year-month string from DateUtil; it stays null until the first getData call or the first
     * date pick sets it.
     */
    private  String selectDataVal;
    LinearLayout selectLayout;

    // ===================================================================
    // 数据存储（Data Storage）
    // ===================================================================
    // 数据列表（Data List）
    private List<String> relationList = new ArrayList<>();
    /**
     * Replaced whenever a relation response arrives; its indexes match relationList shifted by
     * one.
     */
    private List<RelationRecord> records = new ArrayList<>();
    /**
     * Empty means the signed-in user. The first request sends the stored user id but leaves this
     * empty, so later date changes for self send an empty id.
     */
    private String currentUserIdTo = "";
    /** The score request in flight; a newer one cancels it, so an older answer cannot land last. */
    private final SerialDisposable dataRequest = new SerialDisposable();


    // ===================================================================
    // UI组件（UI Components）
    // ===================================================================
    // 进度条（ProgressBar）
    private CircularProgressViewThree circularProgress;
    // 图表（Chart）
    private BarChartView chartMentalState;
    private BarChartView chartHeartContractility;
    private BarChartView hrchaScoreList;
    private BarChartView bpcompScoreList;
    private BarChartView sleepQualityScoreList;
    private BarChartView diurnalRhythmScoreList;
    private BarChartView synScoreList;
    private BarChartView pynScoreList;
    private BarChartView autonersList;
    private BarChartView gzsbScoreList;
    private BarChartView pzsdeScoreList;
    private BarChartView energyScoreList;
    private BarChartView bmiScoreList;
    private BarChartView qiScoreList;


    private LinearLayout contentLayout;
    private LinearLayout emptyLayout;

    // ===================================================================
    // 生命周期方法（Lifecycle Methods）
    // ===================================================================
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_score_analysis);
        // Registering the SerialDisposable here means the in-flight score request is released
        // along with the other subscriptions in that collection.
        disposables.add(dataRequest);

        // Views must be bound before setupData, because its responses write straight into them.
        initViews();
        setupData();
        setupListeners();
    }

    // ===================================================================
    // 初始化方法（Initialization Methods）
    // ===================================================================
    private void initViews() {
        // 圆形进度条
        circularProgress = findViewById(R.id.circular_progress);

        chartMentalState = findViewById(R.id.chart_mental_state);
        // Every chart gets the same width of 12 and spacing of 30, so they line up with each
        // other.
        chartMentalState.setBarWidth(12);
        chartMentalState.setBarSpacing(30);

        chartHeartContractility = findViewById(R.id.chart_heart_contractility);
        chartHeartContractility.setBarWidth(12);
        chartHeartContractility.setBarSpacing(30);

        hrchaScoreList = findViewById(R.id.chart_heart_hrchaScoreList);
        hrchaScoreList.setBarWidth(12);
        hrchaScoreList.setBarSpacing(30);

        bpcompScoreList = findViewById(R.id.chart_heart_bpcompScoreList);
        bpcompScoreList.setBarWidth(12);
        bpcompScoreList.setBarSpacing(30);

        sleepQualityScoreList = findViewById(R.id.chart_heart_sleepQualityScoreList);
        sleepQualityScoreList.setBarWidth(12);
        sleepQualityScoreList.setBarSpacing(30);

        diurnalRhythmScoreList = findViewById(R.id.chart_heart_diurnalRhythmScoreList);
        diurnalRhythmScoreList.setBarWidth(12);
        diurnalRhythmScoreList.setBarSpacing(30);

        synScoreList = findViewById(R.id.chart_heart_synScoreList);
        synScoreList.setBarWidth(12);
        synScoreList.setBarSpacing(30);

        pynScoreList = findViewById(R.id.chart_heart_pynScoreList);
        pynScoreList.setBarWidth(12);
        pynScoreList.setBarSpacing(30);

        autonersList = findViewById(R.id.chart_heart_autonersList);
        autonersList.setBarWidth(12);
        autonersList.setBarSpacing(30);

        gzsbScoreList = findViewById(R.id.chart_heart_gzsbScoreList);
        gzsbScoreList.setBarWidth(12);
        gzsbScoreList.setBarSpacing(30);

        pzsdeScoreList = findViewById(R.id.chart_heart_pzsdeScoreList);
        pzsdeScoreList.setBarWidth(12);
        pzsdeScoreList.setBarSpacing(30);

        energyScoreList = findViewById(R.id.chart_heart_energyScoreList);
        energyScoreList.setBarWidth(12);
        energyScoreList.setBarSpacing(30);

        bmiScoreList = findViewById(R.id.chart_heart_bmiScoreList);
        bmiScoreList.setBarWidth(12);
        bmiScoreList.setBarSpacing(30);

        qiScoreList = findViewById(R.id.chart_heart_qiScoreList);
        qiScoreList.setBarWidth(12);
        qiScoreList.setBarSpacing(30);


        spinner = findViewById(R.id.spinner_relationship);

        dateView = findViewById(R.id.tv_date_view);

        contentLayout = findViewById(R.id.ll_content);
        emptyLayout = findViewById(R.id.ll_empty);
        timeView = findViewById(R.id.time_view);
        selectLayout = findViewById(R.id.select_layout);


        // If DateUtil throws, the exception is printed and both labels keep their layout text.
        try {
            Log.e("dbutil", "date=" + DateUtil.getCurrentDate());
            // 获取指定日期的月份信息
            DateUtil.MonthInfo monthInfo = DateUtil.getMonthInfo(DateUtil.getCurrentYearMonthDay());
            timeView.setText(monthInfo.getChineseMonth());
            // dateView shows the full current date, while timeView shows the Chinese month label.
            dateView.setText(DateUtil.getCurrentYearMonthDay());
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // This picker updates both labels and then reloads the data. The iv_calendar picker in
        // onClick only reloads.
        timeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DatePickerYueDialog dialog = new DatePickerYueDialog(
                        ScoreAnalysisActivity.this,
                        new DatePickerYueDialog.OnDateSelectListener() {
                            @Override
                            public void onDateSelected(int year, int month) {
                                // The format does not zero-pad, so month 3 becomes "Y-3". The
                                // result is passed through DateUtil.formatYearMonth before any
                                // use.
                                String selectedDate = String.format("%d-%d", year, month);
                                selectedDate = DateUtil.formatYearMonth(selectedDate);
                                try {
                                    // "-01" is appended to make a full date for getMonthInfo.
                                    DateUtil.MonthInfo monthInfo = DateUtil.getMonthInfo(selectedDate + "-01");
                                    timeView.setText(monthInfo.getChineseMonth());
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }

                                // Stored before getData, because getData takes the month from this
                                // field.
                                selectDataVal = selectedDate;

                                dateView.setText(selectDataVal + "-01");

                                // currentUserIdTo keeps the chosen person, so the month changes
                                // without changing whose data is shown.
                                getData(currentUserIdTo, selectedDate);
                            }
                        }
                );
                dialog.show();
            }
        });

    }

    private void setupData() {
        // "no" is the default when nothing is stored; the cast assumes the stored value is a
        // String.
        String info = (String) UserSPHelper.get(ScoreAnalysisActivity.this, "USER_INFO", "no");

        // Without stored user info, no score request is sent here, but the relation list is still
        // fetched.
        if (!info.equals("no")) {
            LoginResponse.UserModel userModel = new Gson().fromJson(info,
                    LoginResponse.UserModel.class);
            if (userModel != null) {
                // The own id is sent, but currentUserIdTo stays empty.
                getData(userModel.getId(), "");
            }
        }
        // Runs whether or not a score request was sent.
        getWard();
    }

    /**
     * 从JSON数据设置图表数据的方法
     * @param sourceDataList 源数据列表
     */
    public void setChartDataFromJson(List<BarChartView.BarData> sourceDataList, BarChartView chartView) {
        // 转换为BarData列表
        List<BarChartView.BarData> barDataList = new ArrayList<>();

        // 转换数据格式
        for (int i = 0; i < sourceDataList.size(); i++) {
            // Each bar is copied into a new BarData with the same date and value, so the chart
            // receives a fresh list instead of the response's own objects.
            BarChartView.BarData barData = sourceDataList.get(i);
            // 创建类型为BarData的对象并添加到列表中
            BarChartView.BarData newBarData = new BarChartView.BarData(barData.date, barData.value);
            barDataList.add(newBarData);
        }

        // 设置图表数据
        try {
            // Made visible first, which undoes a GONE set by an earlier response. If setData
            // throws, the error is printed and the chart stays visible.
            chartView.setVisibility(View.VISIBLE);
            chartView.setData(barDataList);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Returns six fixed bars with month-day labels and values from 42 to 90.
     */
    private List<BarChartView.BarData> createDefaultData() {
        List<BarChartView.BarData> data = new ArrayList<>();
        data.add(new BarChartView.BarData("08-01", 68));
        data.add(new BarChartView.BarData("08-02", 75));
        data.add(new BarChartView.BarData("08-03", 42));
        data.add(new BarChartView.BarData("08-04", 85));
        data.add(new BarChartView.BarData("08-05", 90));
        data.add(new BarChartView.BarData("08-06", 73));
        return data;
    }

    /**
     * Both buttons are handled by this activity's onClick, which tells them apart by view id.
     */
    private void setupListeners() {
        // 返回按钮
        findViewById(R.id.iv_back).setOnClickListener(this);
        // 日历按钮
        findViewById(R.id.iv_calendar).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        // The back button closes the screen.
        if (id == R.id.iv_back) {
            finish();

        } else if (id == R.id.iv_calendar) {
            //点击日历的时候弹出日历选择控件
            DatePickerYueDialog dialog = new DatePickerYueDialog(
                    ScoreAnalysisActivity.this,
                    new DatePickerYueDialog.OnDateSelectListener() {
                        @Override
                        public void onDateSelected(int year, int month) {
                            // Same year-month formatting as the timeView picker, but timeView and
                            // dateView are not updated here, so the labels can show a different
                            // month than the loaded data.
                            String selectedDate = String.format("%d-%d", year, month);
                            selectedDate = DateUtil.formatYearMonth(selectedDate);
                            selectDataVal = selectedDate;
                            getData(currentUserIdTo, selectedDate);
                        }
                    }
            );
            dialog.show();
        }
    }

    // ===================================================================
    // 工具方法（Utility Methods）
    // ===================================================================
    // 月份取自 selectDataVal，未选择时默认当前年月
    private void getData(String userId, String type) {
        // The first call with no month chosen sets the field to the current year-month, and later
        // calls reuse it.
        if (selectDataVal == null) {
            selectDataVal = DateUtil.getCurrentYearMonth();
        }

        // SerialDisposable.set disposes the previous request, so a slow older response cannot
        // overwrite a newer one. An empty month is sent as null.
        dataRequest.set(RetrofitUtil.getInstance().getApi().scoreParese(userId, TextUtils.isEmpty(selectDataVal) ? null : selectDataVal)
                .compose(RxUtil.ioToMain())
                .subscribe(new Consumer<BaseResponse<ScoreResponse>>() {
                    @Override
                    public void accept(BaseResponse<ScoreResponse> response) throws Exception {

                        Log.e("222222333", response.toString());

                        // Code "200" with null data shows the empty layout. Any other code only
                        // shows a toast, so the previous charts stay as they were.
                        if (response.getCode().equals("200")) {
                            if (response.getData() == null) {
                                contentLayout.setVisibility(View.GONE);
                                emptyLayout.setVisibility(View.VISIBLE);
                            } else {
                                contentLayout.setVisibility(View.VISIBLE);
                                emptyLayout.setVisibility(View.GONE);
                                // Only reached when data is present, so setScoreData never
                                // receives null.
                                setScoreData(response.getData());
                            }
                        } else {
                            Toast.makeText(ScoreAnalysisActivity.this, response.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                        Toast.makeText(ScoreAnalysisActivity.this, "请求失败: " + throwable.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }));

    }

    /**
     * Each series that is null hides its chart; an empty list is still passed to the chart. A
     * hidden chart is shown again when a later response has that series.
     */
    private void setScoreData(ScoreResponse model) {

        // Every series follows the same pattern: present means the chart is filled and made
        // visible, null means the chart is hidden.
        if (model.getSpiritStateScoreList() != null) {
            Log.e("dbutil", "here..." + model.getSpiritStateScoreList().toString());
            setChartDataFromJson(model.getSpiritStateScoreList(), chartMentalState);
        } else {
            chartMentalState.setVisibility(View.GONE);
        }

        if (model.getCardconScoreList() != null) {
            Log.e("dbutil", "here..." + model.getCardconScoreList().toString());
            setChartDataFromJson(model.getCardconScoreList(), chartHeartContractility);
        } else {
            chartHeartContractility.setVisibility(View.GONE);
        }

        if (model.getHrchaScoreList() != null) {
            setChartDataFromJson(model.getHrchaScoreList(), hrchaScoreList);
        } else {
            hrchaScoreList.setVisibility(View.GONE);
        }

        if (model.getBpcompScoreList() != null) {
            setChartDataFromJson(model.getBpcompScoreList(), bpcompScoreList);
        } else {
            bpcompScoreList.setVisibility(View.GONE);
        }

        if (model.getSleepQualityScoreList() != null) {
            setChartDataFromJson(model.getSleepQualityScoreList(), sleepQualityScoreList);
        } else {
            sleepQualityScoreList.setVisibility(View.GONE);
        }

        if (model.getDiurnalRhythmScoreList() != null) {
            setChartDataFromJson(model.getDiurnalRhythmScoreList(), diurnalRhythmScoreList);
        } else {
            diurnalRhythmScoreList.setVisibility(View.GONE);
        }

        if (model.getSynScoreList() != null) {
            setChartDataFromJson(model.getSynScoreList(), synScoreList);
        } else {
            synScoreList.setVisibility(View.GONE);
        }

        if (model.getPynScoreList() != null) {
            setChartDataFromJson(model.getPynScoreList(), pynScoreList);
        } else {
            pynScoreList.setVisibility(View.GONE);
        }


        if (model.getAutonersList() != null) {
            setChartDataFromJson(model.getAutonersList(), autonersList);
        } else {
            autonersList.setVisibility(View.GONE);
        }

        if (model.getGzsbScoreList() != null) {
            setChartDataFromJson(model.getGzsbScoreList(), gzsbScoreList);
        } else {
            gzsbScoreList.setVisibility(View.GONE);
        }

        if (model.getPzsdeScoreList() != null) {
            setChartDataFromJson(model.getPzsdeScoreList(), pzsdeScoreList);
        } else {
            pzsdeScoreList.setVisibility(View.GONE);
        }


        if (model.getEnergyScoreList() != null) {
            setChartDataFromJson(model.getEnergyScoreList(), energyScoreList);
        } else {
            energyScoreList.setVisibility(View.GONE);
        }


        if (model.getBmiScoreList() != null) {
            setChartDataFromJson(model.getBmiScoreList(), bmiScoreList);
        } else {
            bmiScoreList.setVisibility(View.GONE);
        }


        if (model.getQiScoreList() != null) {
            setChartDataFromJson(model.getQiScoreList(), qiScoreList);
        } else {
            qiScoreList.setVisibility(View.GONE);
        }


        // Progress and color both come from the same score. The ring's maximum is 100, so the
        // score is drawn against that range. The stroke and text sizes are applied again on every
        // response.
        circularProgress.setProgress(model.getScore());
        circularProgress.setProgressColor(getsColor(model.getScore()));
        circularProgress.setMaxProgress(100);
        circularProgress.setStrokeWidth(30f); // 设置线条宽度
        // 设置文字大小
        circularProgress.setTextSize(45f);
        circularProgress.setUnitTextSize(45f);
    }

    private void getWard() {
        disposables.add(RetrofitUtil.getInstance().getApi().bjhr("1", "100", null)
                .compose(RxUtil.ioToMain())
                .subscribe(new Consumer<UserRelationResponse>() {
                    @Override
                    public void accept(UserRelationResponse response) throws Exception {
                        // Only code "200" fills the spinner; every other code hides the selector.
                        if (response.getCode().equals("200")) {
                            Log.e("22222244", response.getData().toString());
                            // Kept so a spinner selection can be mapped back from its position to
                            // relation id.
                            records = response.getData().getRecords();
                            //看看有没有数据
                            if (response.getData().getRecords() == null || response.getData().getRecords().size() <= 0) {
                                selectLayout.setVisibility(View.INVISIBLE);
                                return;
                            } else {
                                for (int i = 0; i < response.getData().getRecords().size(); i++) {
                                    RelationRecord relationRecord = response.getData().getRecords().get(i);
                                    // Nicknames are appended in record order to a list that is
                                    // never cleared, and "自己" is then inserted at 0. This keeps
                                    // relationList index i + 1 paired with records index i.
                                    relationList.add(relationRecord.getNickname());
                                }
                                relationList.add(0, "自己");
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The spinner adapter is created only here, after
                                        // relationList has its final contents.
                                        setupSpinner();
                                    }
                                });

                            }


                        } else {
                            // On a failed code the selector is hidden before the message is shown.
                            selectLayout.setVisibility(View.INVISIBLE);
                            Toast.makeText(ScoreAnalysisActivity.this, response.getMsg(), Toast.LENGTH_SHORT).show();
                        }

                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                        Toast.makeText(ScoreAnalysisActivity.this, "请求失败: " + throwable.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }));
    }

    private void setupSpinner() {
        // ===================================================================
        // Spinner 下拉选择器设置（关联人员切换）
        // 1. 创建适配器（ArrayAdapter）：
        //    - 构造参数：上下文、布局ID、数据集合
        //    - android.R.layout.simple_spinner_item：系统默认选中项布局
        // 2. 设置下拉列表视图：
        //    - setDropDownViewResource 定义下拉选项布局
        //    - android.R.layout.simple_spinner_dropdown_item：系统默认下拉项布局
        // 3. 绑定到Spinner控件
        // 4. 监听选项点击事件：
        //    - OnItemSelectedListener 捕获选择变化
        //    - onItemSelected 参数说明：
        //      parent-适配器视图, view-选中项视图, position-选中项位置, id-选项ID
        // 5. 根据不同选项执行响应操作（此处调用getJhrData）
        // ===================================================================

        ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<>(
                this,
                android.R.layout.simple_spinner_item,
                relationList
        );
        spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // A Spinner also reports its initial position-0 selection once it is laid out. That calls
        // getJhrData for self, and the new request replaces any self request already in flight.
        spinner.setAdapter(spinnerAdapter);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                Log.e("dbutil", ".....itemselectd...");
                // The label is looked up by position, so it always matches the adapter's list.
                String selectedItem = relationList.get(position);
                getJhrData(selectedItem);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

    }

    private void getJhrData(String selectName) {
        Log.e("dbutil", "here.selectName.." + selectName);
        // Self is recognised by the label text, which is the fixed first entry.
        if (selectName.equals("自己")) {
            // Cleared so that later date picks also request self.
            currentUserIdTo = "";
            getData("", selectDataVal == null ? "" : selectDataVal);
        } else {
            // Only the record at the selected position minus one matches; for example, position 2
            // selects records index 1.
            for (int i = 0; i < records.size(); i++) {
                RelationRecord relationRecord = records.get(i);
                // Matched by spinner position (0 is "自己"), so relations sharing a nickname
                // are told apart.
                if (i == spinner.getSelectedItemPosition() - 1) {
                    //开始搜索数据
                    Log.e("dbutil", "here..." + relationRecord.getUserIdTo());
                    currentUserIdTo = "" + relationRecord.getUserIdTo();
                    // The local copy turns a null month into "" for the type argument.
                    String selectDataVal = this.selectDataVal;
                    if (selectDataVal == null) {
                        selectDataVal = "";
                    }
                    // Concatenating with "" turns the id into a String for getData.
                    getData("" + relationRecord.getUserIdTo(), selectDataVal);
                }
            }
        }
    }
}
