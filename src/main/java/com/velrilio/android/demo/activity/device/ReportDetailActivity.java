/*
 * Shows one health check report and lets the user step between reports, switch whose reports are
 * shown, and act on the shown report. onCreate reads a report id and report time from the Intent
 * and binds the views. getData then asks reportDetailTwo for a report by id, or by date when
 * reportTime is set, and initData spreads the answer over score rings, index values, curve images,
 * the trend bar chart and a test result list. getWard fills a spinner of relations; a choice sets
 * userIDto and reloads. The calendar, previous/next links, log dialog and month picker each change
 * reportTime, reportId, userIDto or qushiTime, then call getData or getQushiData again.
 */
package com.velrilio.android.demo.activity.device;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.haibin.calendarview.CalendarView;
import com.velrilio.android.demo.activity.BaseActivity;
import com.velrilio.android.demo.activity.mine.MapActivity;
import com.velrilio.android.demo.activity.mine.WarningRecordActivity;
import com.velrilio.android.demo.adapter.device.TestResultAdapter;
import com.velrilio.android.demo.help.CalendarDialogHelper;
import com.velrilio.android.demo.network.RetrofitUtil;
import com.velrilio.android.demo.network.response.LoginResponse;
import com.velrilio.android.demo.network.response.MedicalReportData;
import com.velrilio.android.demo.network.response.RelationRecord;
import com.velrilio.android.demo.network.response.ReportTrend;
import com.velrilio.android.demo.network.response.WarningRecord;
import com.velrilio.android.demo.utils.RxUtil;
import com.velrilio.android.demo.utils.TimeUtils;
import com.velrilio.android.demo.utils.UserSPHelper;
import com.velrilio.android.demo.widget.BarChartView;
import com.velrilio.android.demo.widget.CircularProgressView;
import com.velrilio.android.demo.widget.dialog.DatePickerYueDialog;
import com.velrilio.android.demo.widget.dialog.NoticeDialog;
import com.velrilio.android.demo.widget.dialog.ReportLogDialog;
import com.belrabex.app.R;

import io.reactivex.rxjava3.disposables.SerialDisposable;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * 检测报告详情页面
 */
public class ReportDetailActivity extends BaseActivity implements CalendarDialogHelper.OnDateSelectedListener {
    //基本控件
    private ImageView ivBack;
    private TextView tvTitle;
    private ImageView ivCalendar;
    /**
     * Shows the day of the loaded report and opens the calendar dialog when tapped.
     */
    private TextView tvTimeDayview;

    /**
     * Relation selector. It gets an adapter only in setupSpinner, after getWard has loaded at
     * least one relation record. Its choice sets userIDto through getJhrData: null for the first
     * entry, the matching record's user id otherwise.
     */
    Spinner spinner;
    //其他人的id
    private String userIDto;
    //用户基本信息区f
    private TextView tvUserPercentage, tvGender, tvAge, tvHeightWeight, tvMedicalHistory, tvMedication, tvHint;
    private LinearLayout llNextReport;

    // 新用户信息面板控件
    private ImageView ivUserAvatar;
    private TextView tvUserNickname;
    /**
     * llViewLocation acts as the SOS button: updateSOSButtonStyle enables or greys it by the
     * user's positionOn, and its click listener opens the map. llWarningRecords opens the warning
     * record list for the report's user.
     */
    private LinearLayout llViewLocation, llWarningRecords;

    //综合得分区域
    private CircularProgressView cpvTotalScore;
    private TextView tvPercentageInfo;
    private TextView tvPercentageVal;
    private TextView tvScoreChange;
    private TextView tvEffectiveTime;
    /**
     * upView and nextView step to the previous and next report; initData enables each one only
     * when the report carries that neighbour's id.
     */
    private TextView tvEffectiveData, upView, nextView;

    //曲线图区域
    private ImageView jctImageView;
    private ImageView mbbhtImageView;
    private ImageView tdfbtImageView;
    /**
     * These four curve images are reloaded by Glide from the report's URLs on every initData.
     */
    private ImageView sdtImageView;

    //四个脏腑切换剧图的按钮
    private TextView mbbh_tu_view, smzl_tu_view, tdfb_tu_view, sd_tu_view;
    /**
     * Organ score rings; initData gives each one its score as progress, a text size of 40 and a
     * colour from getsColor of the same score.
     */
    private CircularProgressView xzPross, pzPross, gzPross, szPross; //心
    /**
     * Tapping one of these opens the matching organ index page with reportData as the "model"
     * extra.
     */
    private LinearLayout gzLayout, szLayout, xzLayout, pzLayout;
    /**
     * Each of these views shows one score from the report as text, coloured by getsColor of that
     * same score.
     */
    private TextView smhlView, xzssView, qzssView, xyndView, xysyxView, smzlView, smjlView,
            jgsjxfxView, fjgsjxfxView, qxwdxView, nxggxView, jsztView, xjsslView, xbhdxView;

    private TextView tvCardiacContractility, tvHeartDetailScore, tvLifeRhythm, tvLiverDetailScore,
            tvMentalState, tvSleepQuality;

    /**
     * Relation records from getWard. Index i here matches spinner position i + 1, because
     * relationList starts with "自己"; the list is replaced as a whole on each successful getWard.
     */
    private List<RelationRecord> records = new ArrayList<>();
    /**
     * Spinner labels: "自己" first, then each record's nickname in record order, so its size is
     * records.size() + 1.
     */
    private List<String> relationList = new ArrayList<>();

    /**
     * Trend bar chart; initData fills it from the report's own trend list and setQushiData from
     * reportQushi, both through setData.
     */
    private BarChartView barChartView;
    /**
     * Shows the year-month of the trend; tapping it opens a month picker.
     */
    private TextView tvChartDate;

    private LinearLayout llChartContainer;

    //report Id
    private String reportId;
    /** The report request in flight; a newer one cancels it, so an older answer cannot land last. */
    private final SerialDisposable dataRequest = new SerialDisposable();
    /**
     * Day to load. When it is non-empty, getData queries by date and forces reportId to "0". It
     * starts as the Intent's "reptime", trimmed to a date in initViews, and is cleared by
     * previous/next and by a non-200 report answer.
     */
    private String reportTime;
    /**
     * Year-month sent to reportQushi, in the form built by the month picker or taken from the
     * report time in initData; when it is null or empty, null is sent.
     */
    private String qushiTime;

    //检测指标区域
    private RecyclerView rvTestResults;

    /**
     * Rebuilt on each initData from the report's testing index list.
     */
    private TestResultAdapter testResultAdapter;

    private TextView xjhzxView;

    private SimpleDateFormat dateFormat;

    private Dialog calendarDialog;

    private CalendarView calendarView;
    /**
     * Created in onCreate and released in onDestroy; the day label's click checks it for null
     * before showing the calendar.
     */
    private CalendarDialogHelper calendarDialogHelper;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Views must be bound before the calendar helper, the listeners and the requests.
        // initViews also trims reportTime to a date before getData sends it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report_detail);
        // Registers the serial report request with the inherited disposables, so it is kept
        // together with the page's other requests.
        disposables.add(dataRequest);
        Log.d("TEST_CONNECTION", "ReportDetailActivity已启动");

        // Either extra may be absent. A non-empty "reptime" takes over from "id", because getData
        // then replaces reportId with "0".
        reportId = getIntent().getStringExtra("id");
        reportTime = getIntent().getStringExtra("reptime");

        Log.d("TEST_CONNECTION", "获取到的reportId: " + reportId);
        Log.d("TEST_CONNECTION", "获取到的reportTime: " + reportTime);

        initViews();
        initCalendarDialogHelper();

        Log.d("TEST_CONNECTION", "控件初始化完成");

        setClickListeners();

        getData();

        getWard();
        Log.d("TEST_CONNECTION", "开始获取数据");
    }

    /**
     * 初始化日历对话框助手
     */
    private void initCalendarDialogHelper() {
        // The helper reports back through onDateSelected or onCancelled, with this activity as the
        // listener.
        calendarDialogHelper = new CalendarDialogHelper(this);
        calendarDialogHelper.setOnDateSelectedListener(this);
    }

    /**
     * 实现日期选择监听器
     */
    @Override
    public void onDateSelected(String date) {
        //设置选中的日期
        reportTime = date;

        //更新显示的日期文本
        tvTimeDayview.setText(date);

        //刷新数据
        getData();
    }

    /**
     * Cancelling the calendar leaves reportTime and the shown report unchanged.
     */
    @Override
    public void onCancelled() {
    }

    /**
     * 确保在Activity销毁时释放资源
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null guard and the reset keep a second pass from reaching a helper that is already
        // destroyed.
        if (calendarDialogHelper != null) {
            calendarDialogHelper.destroy();
            calendarDialogHelper = null;
        }
    }

    /**
     * Binds all views, normalises reportTime, and attaches the listeners for the chart month, the
     * day label and the health log. setClickListeners relies on this having run first.
     */
    private void initViews() {

        ivBack = findViewById(R.id.iv_back);
        tvTitle = findViewById(R.id.tv_title);
        ivCalendar = findViewById(R.id.iv_calendar);
        tvTimeDayview = findViewById(R.id.tv_report_time_day);
        spinner= findViewById(R.id.spinner_relationship);
        // 查找各个控件
        tvUserPercentage = findViewById(R.id.tv_user_percentage);
        tvGender = findViewById(R.id.tv_gender);
        tvAge = findViewById(R.id.tv_age);
        tvHeightWeight = findViewById(R.id.tv_height_weight);
        tvMedicalHistory = findViewById(R.id.tv_medical_history);
        tvMedication = findViewById(R.id.tv_medication);
        llNextReport = findViewById(R.id.ll_next_report);
        tvHint = findViewById(R.id.tv_hint);

        // 添加新用户信息面板控件初始化
        ivUserAvatar = findViewById(R.id.iv_user_avatar);
        tvUserNickname = findViewById(R.id.tv_user_nickname);
        llViewLocation = findViewById(R.id.ll_view_location);
        llWarningRecords = findViewById(R.id.ll_warning_records);

        // 确保初始化后的控件状态正常
        Log.d("INIT", "新用户信息控件初始化完成:");
        Log.d("INIT", "ivUserAvatar: " + (ivUserAvatar != null ? "OK" : "NULL"));
        Log.d("INIT", "tvUserNickname: " + (tvUserNickname != null ? "OK" : "NULL"));
        Log.d("INIT", "llViewLocation: " + (llViewLocation != null ? "OK" : "NULL"));
        Log.d("INIT", "llWarningRecords: " + (llWarningRecords != null ? "OK" : "NULL"));

        // 检查控件可见性
        if (ivUserAvatar != null) {
            Log.d("INIT", "头像控件可见性: " + (ivUserAvatar.getVisibility() == View.VISIBLE ? "VISIBLE" : "HIDDEN"));
        }
        if (tvUserNickname != null) {
            Log.d("INIT", "昵称控件可见性: " + (tvUserNickname.getVisibility() == View.VISIBLE ? "VISIBLE" : "HIDDEN"));
        }


        //脏腑指数
        xzPross = findViewById(R.id.cpv_heart_score); //  心
        gzPross = findViewById(R.id.cpv_liver_score);
        pzPross = findViewById(R.id.cpv_pz_score);
        szPross = findViewById(R.id.cpv_sz_score);
        smhlView = findViewById(R.id.tv_smhl_value);
        xzssView = findViewById(R.id.tv_xzss_value);
        qzssView = findViewById(R.id.tv_qzss_value);
        xyndView = findViewById(R.id.tv_xynd_value);
        xysyxView = findViewById(R.id.tv_blood_pressure_compliance_value);
        smzlView = findViewById(R.id.tv_sleep_quality_value);
        smjlView = findViewById(R.id.tv_life_rhythm_value);
        jgsjxfxView = findViewById(R.id.tv_jgsjxfx_value);
        fjgsjxfxView = findViewById(R.id.tv_fxysyx_value);
        qxwdxView = findViewById(R.id.tv_qxwdx_value);
        nxggxView = findViewById(R.id.tv_nxggx_value);
        jsztView = findViewById(R.id.tv_mental_state_value);
        xjsslView = findViewById(R.id.tv_cardiac_contractility_value);
        xbhdxView = findViewById(R.id.tv_cardiac_turbidity_value);

        barChartView = findViewById(R.id.chart_mental_state);

        // tvReportTime is declared further down the class but bound here with the other score
        // views.
        tvReportTime = findViewById(R.id.tv_report_time);
        cpvTotalScore = findViewById(R.id.cpv_total_score);
        tvPercentageInfo = findViewById(R.id.tv_percentage_info);
        tvPercentageVal = findViewById(R.id.tv_percentage);
        tvScoreChange = findViewById(R.id.tv_score_change);
        tvEffectiveTime = findViewById(R.id.tv_effective_time);
        tvEffectiveData = findViewById(R.id.tv_effective_data);


        jctImageView = findViewById(R.id.iv_jct_img); //曲线图
        mbbhtImageView = findViewById(R.id.iv_mbbht_img); //曲线图
        tdfbtImageView = findViewById(R.id.iv_tdfbt_img); //曲线图
        sdtImageView = findViewById(R.id.iv_sdt_img); //曲线图


        gzLayout = findViewById(R.id.ll_liver_section_layout); //肝
        szLayout = findViewById(R.id.ll_sz_section_right);
        tvChartDate = findViewById(R.id.tv_chart_date); //日期图
        llChartContainer = findViewById(R.id.ll_chart_container); //走势图

        rvTestResults = findViewById(R.id.rv_test_results); //检测指标

        pzLayout = findViewById(R.id.ll_pz_layout); //PZ布局
        xzLayout = findViewById(R.id.ll_heart_layout); //心脏布局

        upView = findViewById(R.id.tv_previous_report); //上一个报告
        nextView = findViewById(R.id.tv_next_report); //下一个报告

        smzl_tu_view = findViewById(R.id.sss_sm_zl);
        mbbh_tu_view = findViewById(R.id.sss_mb_zl);
        tdfb_tu_view = findViewById(R.id.sss_td_zl);
        sd_tu_view = findViewById(R.id.sss_sd_zl);

        dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        // If the extraction throws, reportTime keeps its raw Intent value and the day label is not
        // set.
        try {
            // 去掉时分秒，只保留日期
            reportTime = TimeUtils.extractDateFromDateTime(reportTime);
            tvTimeDayview.setText(reportTime);
        } catch (Exception e) {
            e.printStackTrace();
        }


        // Picking a month stores it in qushiTime and reloads only the trend chart, not the report.
        tvChartDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new DatePickerYueDialog(ReportDetailActivity.this, new DatePickerYueDialog.OnDateSelectListener() {
                    @Override
                    public void onDateSelected(int year, int month) {
                        // The month is zero-padded to two digits, so month 3 becomes "03" after
                        // the year and a dash.
                        String result = String.format("%d-%02d", year, month);
                        qushiTime = result;

                        tvChartDate.setText(result);
                        getQushiData();
                    }
                }).show();
            }
        });


        // The chosen day comes back through onDateSelected, which stores it in reportTime and
        // calls getData, so the report is then picked by date.
        tvTimeDayview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("dbutil", "....rili...click...");
                if (calendarDialogHelper != null) {
                    calendarDialogHelper.showCalendarDialog();
                }
            }
        });

        tvHint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog opens with empty initial texts each time.
                new ReportLogDialog(ReportDetailActivity.this, "", "", new ReportLogDialog.OnConfirmListener() {
                    @Override
                    public void onConfirm(String content) {
                        // Uses the loaded report's id when there is one, since a date query may
                        // have overwritten reportId with "0". Before the first load it falls back
                        // to reportId.
                        reportLog(reportData != null ? reportData.getId() + "" : reportId, content);
                    }

                    @Override
                    public void onCancel() {
                    }
                }).show();
            }
        });


    }

    /**
     * Loads the relation records at start-up and turns them into spinner labels. On a non-200 code
     * the server message is toasted and the spinner gets no adapter; on a request error the
     * throwable's message is toasted.
     */
    private void getWard() {

        disposables.add(RetrofitUtil.getInstance().getApi().bjhr("1", "100", null)
                .compose(RxUtil.ioToMain())
                .subscribe(response -> {
                    if (response.getCode().equals("200")) {
                        Log.e("22222244", response.getData().toString());

                        // records and relationList must stay in step, with records[i] belonging to
                        // label i + 1.
                        records = response.getData().getRecords();

                        // The self entry is added before the nickname loop so that it sits at
                        // position 0.
                        relationList.add("自己");

                        // With no records the spinner is never given an adapter, so only the
                        // user's own reports can be picked.
                        if(response.getData().getRecords() != null && response.getData().getRecords().size() > 0){

                            for(int i =0; i<response.getData().getRecords().size(); i++){
                                RelationRecord record = response.getData().getRecords().get(i);
                                relationList.add(record.getNickname());
                            }

                            // Builds the spinner adapter through runOnUiThread, whichever thread
                            // runs this callback.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    setupSpinner();
                                }
                            });

                        }
                    } else {
                        Toast.makeText(ReportDetailActivity.this, response.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                }, throwable -> {
                    throwable.printStackTrace();
                    Toast.makeText(ReportDetailActivity.this, "请求失败: " + throwable.getMessage(), Toast.LENGTH_SHORT).show();
                }));
    }


    private void setupSpinner() {
        // 创建ArrayAdapter
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this,
                android.R.layout.simple_spinner_item, relationList);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // The adapter reads relationList directly, so the spinner order is the list order.
        spinner.setAdapter(adapter);

        // 添加选择监听器
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                Log.e("dbutil",  ".....itemselectd...");

                // The label is looked up by position and passed to getJhrData, which reads the
                // spinner position again to find the record.
                String selectedRelationship =  relationList.get(position);
                getJhrData(selectedRelationship);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // 不执行任何操作
            }
        });
    }

    /**
     * Maps a spinner label back to a user id. "自己" clears userIDto. Any other label is taken from
     * the record at the selected spinner position.
     */
    private void getJhrData(String selectName){
        Log.e("dbutil", "here.selectName.."+selectName);

        if(selectName.equals("自己")){
            // With userIDto cleared, getData sends no user id and getQushiData falls back to the
            // logged-in user.
            userIDto = null;
            getData();
            return;
        }

        // The record is matched by its spinner position (position 0 is "自己"), so relations that
        // share a nickname each load their own data.
        for(int i =0; i<records.size(); i++){
            RelationRecord record=records.get(i);
            // Example: labels ["自己", A, B] and position 2 give i == 1, so records.get(1) is used.
            if(i == spinner.getSelectedItemPosition() - 1){
                Log.e("dbutil", "here..."+record.getUserIdTo());

                // Stored as text; getData sends it only when it is non-empty.
                userIDto = ""+record.getUserIdTo();
                getData();
            }
        }
    }

    /**
     * Posts the text from the log dialog as JSON {"healthLog": log, "id": id}. A 200 answer
     * reloads the report so tvHint shows the saved log; the server message is toasted either way.
     */
    private void reportLog(String id, String log) {
        Map<String, String> body = new HashMap<>();
        body.put("healthLog", log);
        body.put("id", id);

        String jsonBody = new Gson().toJson(body);
        RequestBody requestBody = RequestBody.create(MediaType.get("application/json; charset=utf-8"), jsonBody);

        disposables.add(RetrofitUtil.getInstance().getApi().reportLog(requestBody)
                .compose(RxUtil.ioToMain())
                .subscribe(response -> {
                    if (response.getCode().equals("200")) {
                        getData();
                        Toast.makeText(ReportDetailActivity.this, response.getMsg(), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(ReportDetailActivity.this, response.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                }, throwable -> {
                    throwable.printStackTrace();
                    Toast.makeText(ReportDetailActivity.this, "请求失败: " + throwable.getMessage(), Toast.LENGTH_SHORT).show();
                }));
    }

    private TextView tvReportTime;


    private void loadNextReport() {
    }

    /**
     * Must run after initViews. Each organ page gets reportData, which stays null until the first
     * successful getData.
     */
    private void setClickListeners() {
        // 设置点击事件
        ivBack.setOnClickListener(v -> finish());
        ivCalendar.setOnClickListener(v -> showDatePicker());

        gzLayout.setOnClickListener(v -> {
            Intent intent = new Intent(this, LiverIndexActivity.class);
            intent.putExtra("model", reportData);
            startActivity(intent);
        });

        szLayout.setOnClickListener(v -> {
            Intent intent = new Intent(this, KindeIndexActivity.class);
            intent.putExtra("model", reportData);
            startActivity(intent);
        });

        xzLayout.setOnClickListener(v -> {
            Intent intent = new Intent(this, HeartIndexActivity.class);
            intent.putExtra("model", reportData);
            startActivity(intent);
        });

        pzLayout.setOnClickListener(v -> {
            Intent intent = new Intent(this, PzIndexActivity.class);
            intent.putExtra("model", reportData);
            startActivity(intent);
        });

        // 设置新按钮的点击事件
        setupNewButtonClickListeners();
    }

    /**
     * Sends reportId, userIDto and reportTime to reportDetailTwo, with an empty userIDto or
     * reportTime sent as null. Previous/next clear reportTime first so that their id is used
     * instead of "0".
     */
    private void getData() {

        // 按日期查询时不按报告id查询
        if(!TextUtils.isEmpty(reportTime)){
            reportId = "0";
        }


        // SerialDisposable.set disposes the request before it, so with quick date or relation
        // changes only the latest answer is applied.
        dataRequest.set(RetrofitUtil.getInstance().getApi().reportDetailTwo(reportId, TextUtils.isEmpty(userIDto) ? null : userIDto,  !TextUtils.isEmpty(reportTime) ? reportTime : null)
                .compose(RxUtil.ioToMain())
                .subscribe(response -> {
                    if (response.getCode().equals("200")) {
                        // reportData is set before initData, so the listeners made there and the
                        // SOS and log actions see the new report.
                        reportData = response.getData();
                        initData(response.getData());
                    } else {
                        // After a failed answer, the next getData goes by reportId alone and no
                        // longer forces it to "0".
                        reportTime = null;
                        Toast.makeText(ReportDetailActivity.this, response.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                }, throwable -> {
                    throwable.printStackTrace();
                    Toast.makeText(ReportDetailActivity.this, "请求失败: " + throwable.getMessage(), Toast.LENGTH_SHORT).show();
                }));

    }


    /**
     * Chooses whose trend to load: the selected relation, or else the logged-in user read from the
     * "USER_INFO" JSON in preferences. The stored default "no" means no login data, and the id
     * then stays empty.
     */
    private void getQushiData() {

        String id = "";
        if (TextUtils.isEmpty(userIDto)) {
            String userInfoJson = (String) UserSPHelper.get(this, "USER_INFO", "no");
            if (!userInfoJson.equals("no")) {
                Gson gson = new Gson();
                LoginResponse.UserModel userModel = gson.fromJson(userInfoJson, LoginResponse.UserModel.class);

                if (userModel != null) {
                    id = userModel.getId();
                }
            }
        }else{
            id = userIDto;
        }

        // A 200 answer replaces the bar chart data; any other code toasts the server message.
        disposables.add(RetrofitUtil.getInstance().getApi().reportQushi(id, TextUtils.isEmpty(qushiTime) ? null : qushiTime)
                .compose(RxUtil.ioToMain())
                .subscribe(response -> {
                    if (response.getCode().equals("200")) {
                        setQushiData(response.getData());

                    } else {
                        Toast.makeText(ReportDetailActivity.this, response.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                }, throwable -> {
                    throwable.printStackTrace();
                    Toast.makeText(ReportDetailActivity.this, "请求失败: " + throwable.getMessage(), Toast.LENGTH_SHORT).show();
                }));

    }


    private void showHeartDetails() {
    }

    private void showLiverDetails() {
    }

    private void showDatePicker() {
    }

    private void showChartDatePicker() {
    }

    private void showUserSelector() {
    }

    MedicalReportData reportData;

    /**
     * Turns each trend's date and value into one bar, in list order. A null list or a failing
     * entry throws and is caught, and the chart keeps its earlier data.
     */
    private void setQushiData(List<ReportTrend> data){
        try {
            // 设置指数走势图数据
            List<BarChartView.BarData> chartData = new ArrayList<>();


            for(int i=0; i<data.size(); i++){
                ReportTrend trend = data.get(i);

                chartData.add(new BarChartView.BarData(trend.getDate(), trend.getValue()));

            }
            barChartView.setData(chartData);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills every panel from one report. Most groups sit in their own try, so a missing field
     * stops only that group; the score block from tvReportTime to the index values is outside any
     * try.
     */
    private void initData(MedicalReportData data) {
        // 设置基本信息
        Log.e("dbutil", "reporttime=" + data.getReportTime());
        try {
            // Gender code 1 shows male; any other value shows female.
            if (data.getUser().getGender() == 1) {
                tvGender.setText("男");
            } else {
                tvGender.setText("女");
            }
            tvAge.setText(data.getUser().getAge() + "岁");
            tvHeightWeight.setText(data.getUser().getHeight() + "cm/" + data.getUser().getWeight() + "kg");


            if (data.getUser().getUnderlyingDisease() == null || data.getUser().getUnderlyingDisease().size() == 0) {
                tvMedicalHistory.setText("无");
            } else {
                try {
                    // List.toString gives "[a, b]", and removing the brackets leaves "a, b".
                    // Brackets inside an item are removed too.
                    String disease = data.getUser().getUnderlyingDisease().toString();
                    String disease1 = disease.replace("[", "");
                    String disease2 = disease1.replace("]", "");

                    tvMedicalHistory.setText(disease2);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }


            if (data.getUser().getDrug() == null || data.getUser().getDrug().size() == 0) {
                tvMedication.setText("无");
            } else {
                try {
                    // Same bracket stripping as the medical history above.
                    String drug = data.getUser().getDrug().toString();
                    String drug1 = drug.replace("[", "");
                    String drug2 = drug1.replace("]", "");

                    tvMedication.setText(drug2);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // Each label under a curve image lists the scores that image relates to, using the
            // same getters as the value views below.
            smzl_tu_view.setText("睡眠质量" + data.getSleepQualityScore() + " 生命节律" + data.getDiurnalRhythmScore() + " 脑血管供血" + data.getGzsbScore());

            mbbh_tu_view.setText("心肌收缩力" + data.getCardconScore() + " 血压顺应性" + data.getBpcompScore() + " 血液黏度" + data.getPzsdeScore());

            tdfb_tu_view.setText("生命活力" + data.getEnergyScore() + " 形之盛衰" + data.getBmiScore() + " 气之盛衰" + data.getQiScore() + "\n 心肌收缩力" + data.getCardconScore());

            sd_tu_view.setText("情绪稳定性" + data.getAutoners() + " 交感神经" + data.getSynScore() + " 副交感神经" + data.getPynScore());

        } catch (Exception e) {
            e.printStackTrace();
        }



        try {
            // A null previous id disables the link. Otherwise the click clears reportTime, so
            // getData loads by this id rather than by date.
            if(data.getPreviousId() == null){
                upView.setEnabled(false);
            }else{
                upView.setEnabled(true);
                upView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        reportTime = null;
                        reportId = ""+data.getPreviousId();
                        getData();
                    }
                });
            }

            // The next link follows the same rule with getNextId.
            if(data.getNextId() == null){
                nextView.setEnabled(false);
            }else{
                nextView.setEnabled(true);
                nextView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        reportTime = null;
                        reportId = ""+data.getNextId();
                        getData();
                    }
                });
            }

        }catch (Exception e){
            e.printStackTrace();
        }


        try{
            // An empty log clears tvHint back to its hint. A null log throws and is caught here.
            if(!data.getHealthLog().isEmpty()){
                tvHint.setText(data.getHealthLog());
            }else{
                tvHint.setText("");
            }
        }catch (Exception e){
            e.printStackTrace();
        }


        try {
            // The day label follows the loaded report, so after previous/next it shows that
            // report's day even though reportTime is now null.
            String reportDate = data.getReportTime();
            // 去掉时分秒，只保留日期
            reportDate = TimeUtils.extractDateFromDateTime(reportDate);
            tvTimeDayview.setText(reportDate);
        } catch (Exception e) {
            e.printStackTrace();
        }

        tvReportTime.setText(data.getReportTime());
        // The total ring uses the score as progress and a colour from getsColor of the same score.
        cpvTotalScore.setProgress(data.getScore());
        cpvTotalScore.setProgressColor(getsColor(data.getScore()));
        cpvTotalScore.setTextSize(40);
        // getExceedRate is shown exactly as received, with no percent sign added here.
        tvUserPercentage.setText("本次超过" + data.getExceedRate() + "的用户");
        try {
            tvPercentageVal.setText(data.getExceedRate());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The report's getDecrease value is shown after "增加" with a percent sign.
        tvScoreChange.setText("增加"+data.getDecrease() +"%");
        // An empty exam time or validation shows "-". The exam time gets an "h" suffix, so "7"
        // becomes "7h".
        tvEffectiveTime.setText(data.getExamTime().isEmpty() ? "-" : data.getExamTime() + "h");
        tvEffectiveData.setText(data.getValidation().isEmpty() ? "-" : "" + data.getValidation());
        // 1. 获取各区域分数（心、肝、脾、肾）
        xzPross.setProgress(data.getHeartMultiScore());
        xzPross.setTextSize(40);
        xzPross.setProgressColor(getsColor(data.getHeartMultiScore()));
        gzPross.setProgress(data.getLiverMultiScore());
        gzPross.setTextSize(40);
        gzPross.setProgressColor(getsColor(data.getLiverMultiScore()));

        pzPross.setProgress(data.getSpleenMultiScore());
        pzPross.setTextSize(40);
        pzPross.setProgressColor(getsColor(data.getSpleenMultiScore()));

        szPross.setProgress(data.getKidneyMultiScore());
        szPross.setTextSize(40);
        szPross.setProgressColor(getsColor(data.getKidneyMultiScore()));

        //SMHL
        smhlView.setText("" + data.getEnergyScore());
        smhlView.setTextColor(getsColor(data.getEnergyScore()));
        xzssView.setText("" + data.getBmiScore());
        xzssView.setTextColor(getsColor(data.getBmiScore()));
        qzssView.setText("" + data.getQiScore());
        qzssView.setTextColor(getsColor(data.getQiScore()));

        //心脏
        xyndView.setText("" + data.getPzsdeScore());
        xyndView.setTextColor(getsColor(data.getPzsdeScore()));


        xysyxView.setText("" + data.getBpcompScore());
        xysyxView.setTextColor(getsColor(data.getBpcompScore()));

        smzlView.setText("" + data.getSleepQualityScore());
        smzlView.setTextColor(getsColor(data.getSleepQualityScore()));

        smjlView.setText("" + data.getDiurnalRhythmScore());
        smjlView.setTextColor(getsColor(data.getDiurnalRhythmScore()));

        jgsjxfxView.setText("" + data.getSynScore());
        jgsjxfxView.setTextColor(getsColor(data.getSynScore()));

        fjgsjxfxView.setText("" + data.getPynScore());
        fjgsjxfxView.setTextColor(getsColor(data.getPynScore()));
        qxwdxView.setText("" + data.getAutoners());
        qxwdxView.setTextColor(getsColor(data.getAutoners()));
        nxggxView.setText("" + data.getGzsbScore());
        nxggxView.setTextColor(getsColor(data.getGzsbScore()));
        jsztView.setText("" + data.getSpiritStateScore());
        jsztView.setTextColor(getsColor(data.getSpiritStateScore()));

        xjsslView.setText("" + data.getCardconScore());
        xjsslView.setTextColor(getsColor(data.getCardconScore()));
        xbhdxView.setText("" + data.getHrchaScore());
        xbhdxView.setTextColor(getsColor(data.getHrchaScore()));

        // 2. 设置指数走势图数据
        try {
            // These bars come from the report itself; a later month pick replaces them through
            // setQushiData.
            List<BarChartView.BarData> chartData = new ArrayList<>();
            for (int i = 0; i < data.getReportTrendList().size(); i++) {
                ReportTrend trend = data.getReportTrendList().get(i);

                chartData.add(new BarChartView.BarData(trend.getDate(), trend.getValue()));

            }
            barChartView.setData(chartData);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 4. 设置检测指标数据
        rvTestResults.setLayoutManager(new LinearLayoutManager(this));
        testResultAdapter = new TestResultAdapter(data.getTestingIndex19(), this, new TestResultAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(String sign) {
                setNotice(sign);
            }
        });
        rvTestResults.setAdapter(testResultAdapter);


        Glide.with(this)
                .load(data.getEcgCurveUrl())
                .into(jctImageView);

        Glide.with(this)
                .load(data.getPulseCurveUrl())
                .into(mbbhtImageView);

        Glide.with(this)
                .load(data.getPmCurveUrl())
                .into(tdfbtImageView);

        Glide.with(this)
                .load(data.getPoincareUrl())
                .into(sdtImageView);


        try {
            // Sets qushiTime to the report's year-month, so a later trend request without a month
            // pick targets the shown report's month. The chart itself is not refetched here.
            qushiTime = TimeUtils.extractYearMonthFromDateTime(data.getReportTime());
            tvChartDate.setText(TimeUtils.extractYearMonthFromDateTime(data.getReportTime()));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 绑定新的用户信息面板数据
        bindNewUserInfo(data);
    }

    /**
     * 绑定新的用户信息面板数据
     */
    private void bindNewUserInfo(MedicalReportData data) {
        // A null user or a missing view ends the binding early, leaving the avatar, nickname and
        // SOS style from the report before.
        Log.d("USER_INFO", "开始绑定用户信息...");

        if (data.getUser() == null) {
            Log.e("USER_INFO", "用户数据为空，无法绑定");
            return;
        }

        // 添加详细的数据日志
        Log.d("USER_INFO", "用户昵称: " + data.getUser().getNickname());
        Log.d("USER_INFO", "用户头像: " + data.getUser().getAvatar());
        Log.d("USER_INFO", "positionOn: " + data.getUser().getPositionOn());

        // 检查控件是否为null
        if (ivUserAvatar == null) {
            Log.e("USER_INFO", "ivUserAvatar 控件未初始化");
            return;
        }
        if (tvUserNickname == null) {
            Log.e("USER_INFO", "tvUserNickname 控件未初始化");
            return;
        }

        // 设置用户头像
        if (!TextUtils.isEmpty(data.getUser().getAvatar())) {
            // The same default avatar serves as placeholder and as error image; a non-empty URL is
            // cropped to a circle.
            Log.d("USER_INFO", "加载用户头像: " + data.getUser().getAvatar());
            // 使用Glide加载图片
            Glide.with(this)
                    .load(data.getUser().getAvatar())
                    .placeholder(R.drawable.ic_default_avatar)
                    .error(R.drawable.ic_default_avatar)
                    .circleCrop()
                    .into(ivUserAvatar);
        } else {
            Log.d("USER_INFO", "使用默认头像");
            ivUserAvatar.setImageResource(R.drawable.ic_default_avatar);
        }

        // 设置用户昵称
        String nickname = TextUtils.isEmpty(data.getUser().getNickname()) ? "未知用户" : data.getUser().getNickname();
        Log.d("USER_INFO", "设置昵称: " + nickname);
        // An empty nickname has already been replaced by "未知用户" above.
        tvUserNickname.setText(nickname);

        // 设置SOS按钮状态
        Log.d("USER_INFO", "更新SOS按钮状态: " + data.getUser().getPositionOn());
        // positionOn 1 makes the SOS button active; every other value greys it.
        updateSOSButtonStyle(data.getUser().getPositionOn());
    }

    /**
     * 根据positionOn状态更新SOS按钮样式
     * SOS按钮始终显示，但根据positionOn状态改变样式
     */
    private void updateSOSButtonStyle(int positionOn) {
        // Alpha 1.0 against 0.5 and the two colour resources mark on and off, while setEnabled
        // decides whether clicks reach the listener.
        if (positionOn == 1) {
            // 定位功能开启：SOS按钮高亮显示，可点击
            llViewLocation.setBackgroundColor(getResources().getColor(R.color.sos_color));
            llViewLocation.setEnabled(true);
            llViewLocation.setAlpha(1.0f); // 不透明
        } else {
            // 定位功能关闭：SOS按钮灰色显示，不可点击但仍显示
            llViewLocation.setBackgroundColor(getResources().getColor(R.color.disabled_color));
            llViewLocation.setEnabled(false);
            llViewLocation.setAlpha(0.5f); // 半透明，表示禁用状态
        }
    }

    /**
     * 使用MapActivity进行地图导航
     * 直接传递包含位置信息的WarningRecord对象给MapActivity
     */
    private void navigateToSOSPage() {
        // Reads the current reportData once and checks in order: location enabled, device present,
        // coordinates non-empty and not "0", then user id and coordinates parsing as numbers. The
        // first failing check toasts and returns.
        MedicalReportData model = reportData;

        // 检查定位权限是否开启
        if (model == null || model.getUser() == null || model.getUser().getPositionOn() != 1) {
            Toast.makeText(this, "用户未开启定位功能", Toast.LENGTH_SHORT).show();
            return;
        }

        // 检查设备信息是否存在
        if (model.getDevice() == null) {
            Toast.makeText(this, "设备信息异常，无法获取定位", Toast.LENGTH_SHORT).show();
            return;
        }

        // 从reportData中获取经纬度信息
        String userId = model.getUser().getId();
        String longitude = model.getDevice().getLongitude();
        String latitude = model.getDevice().getLatitude();

        // 检查经纬度数据是否有效
        if (TextUtils.isEmpty(longitude) || TextUtils.isEmpty(latitude) ||
                longitude.equals("0") || latitude.equals("0")) {
            Toast.makeText(this, "暂无有效定位信息，无法查看SOS", Toast.LENGTH_SHORT).show();
            return;
        }

        // The coordinates travel inside a WarningRecord with type 1, along with the nickname and a
        // fromSOS flag, for MapActivity to show.
        Intent intent = new Intent(this, MapActivity.class);
        WarningRecord warningRecord = new WarningRecord();

        try {
            // Integer.parseInt and Double.parseDouble throw NumberFormatException on text such as
            // "12a", and it is caught below; a null userId also ends up there.
            warningRecord.setUserId(Integer.parseInt(userId));
            warningRecord.setLongitude(Double.parseDouble(longitude));
            warningRecord.setLatitude(Double.parseDouble(latitude));
        } catch (NumberFormatException e) {
            Toast.makeText(this, "定位信息格式错误，无法查看SOS", Toast.LENGTH_SHORT).show();
            return;
        }
        warningRecord.setAddress(model.getDevice().getAddress());
        warningRecord.setType(1);

        intent.putExtra("model", warningRecord);
        intent.putExtra("nickname", model.getUser().getNickname());
        intent.putExtra("fromSOS", true);

        startActivity(intent);
    }

    /**
     * 跳转到预警记录页面
     */
    private void navigateToWarningRecords() {
        // Passes the report user's id and nickname, so the record list belongs to whoever the
        // shown report belongs to.
        if (reportData == null || reportData.getUser() == null) {
            Toast.makeText(this, "用户信息异常", Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent(this, WarningRecordActivity.class);
        intent.putExtra("userId", reportData.getUser().getId());
        intent.putExtra("nickname", reportData.getUser().getNickname());
        startActivity(intent);
    }

    /**
     * Maps a test item label to a title and an explanation. A label with no match opens the dialog
     * with an empty title and content.
     */
    private void setNotice(String sign) {
        String titile = "";
        String content = "";
        if (sign.equals("兴奋程度")) {
            titile = "兴奋程度（XKA释义）";
            content = "XKA是测定用户精神活动的指标。精神兴奋时该指标取值较大，精神放松时该指标取值较小。若XKA低于正常值则为精神不振，表现为无精打采、反应迟钝、健忘、少语、少动、表情淡漠、动作迟缓。";
        } else if (sign.equals("静息时间")) {
            titile = "静息时间（RST释义）";
            content = "RST是测定用户静息时间的指标，包括浅睡和有效睡眠时间。若RST低于正常值，则为静息时间偏短或过短，常见于过度劳累、失眠、焦虑。";
        } else if (sign.equals("睡眠时间")) {
            titile = "睡眠时间（XST释义）";
            content = "XST是测定用户累计有效睡眠时间的指标。若XST低于正常值则为累计有效睡眠时间偏短或过短，表现为入睡困难、睡中易醒、早醒、精神不振、反应迟钝。";
        } else if (sign.equals("睡眠深度")) {
            titile = "睡眠深度（XYLA释义）";
            content = "XYLA是测定用户睡眠深度的指标。若XYLA低于正常值则为睡眠深度偏浅或过浅，表现为低眠难睡、有动静就醒、多梦、梦魇、心事重。";
        } else if (sign.equals("多梦易醒")) {
            titile = "多梦易醒（ZSS释义）";
            content = "ZSS是测定用户多梦易醒的指标。若ZSS高于正常值则为睡眠间断或多梦，表现为低眠难睡、有动静就醒、说梦话、快速眼动行为障碍（睡中拳打、脚踢、翻滚、跳跃、呼喊、及震颤，甚至对同床造成伤害，俗称睡懒觉）、夜梦多。成人有发生血管性痴呆、帕金森病、肾功能不全的风险，儿童则伴随遗尿不为异常。";
        } else if (sign.equals("昼夜节律")) {
            titile = "昼夜节律（KASR释义）";
            content = "KASR是测定用户昼夜节律的指标。昼精夜（清醒时精力充沛，睡眠时睡得香甜）的用户该指标取值偏大，昼不精夜不（白天精神不好，夜间睡眠不安）的用户该指标取值较小。若KASR低于正常值则为生物钟调节能力降低，表现为不易入睡、睡眠轻浅、多梦、坐着打盹躺着睡不着。有发生血管性痴呆、内脏神经功能紊乱、心律失常、胃肠功能紊乱的风险。";
        } else if (sign.equals("平均心率")) {
            titile = "平均心率（SNR释义）";
            content = "SNR是测定用户内脏神经兴奋性的指标。该指标高于正常值常表现为口干、唇干、多汗、食欲不振、腹胀、男子阳痿早泄、大便次数少、小便次数少、体温偏高但畏寒要喝开水、血糖偏高、脉数有力、头目胀痛、头重脚轻、面红目赤、耳鸣如潮、多语多动、手足心汗、坐立不安、睡眠欠安。该指标低于正常值常表现为口淡如水、淡语、流泪、胸闷、脉迟易息、男子阳强、大便次数多、小便次数多、体温低、血糖偏低、少语少动、多气无力。";
        } else if (sign.equals("运动强度")) {
            titile = "运动强度（SYL释义）";
            content = "SYL是测定用户生命活力的指标。在中医学体系中，用以反映肾藏气功能化生的元气量；在西医学体系中，用以反映人体异化作用。若SYL低于正常值则为生命活力低下，间隙反映心藏供血不足，常表现为身体乏力、倦怠不寐、形体消瘦、动则气喘、胸闷气短、运动甚少、话语甚少、工作效率低、抵抗力低。有发生感冒、胃肠疾病、心律不齐、自身免疫性疾病、癌症的风险。";
        } else if (sign.equals("体重指数")) {
            titile = "体重指数（BMI释义）";
            content = "BMI又称体重指数，在中医学体系中，用以反映肾藏的气化功能。在西医学体系中，用以反映体内的脂肪量。若BMI低于正常值为内体瘦，表明藏的运化功能较差或肾藏的气化功能过强。若大于正常值则为体胖，表明藏的运化功能较好或肾藏的气化功能较弱。";
        } else if (sign.equals("心脏裕度")) {
            titile = "心脏裕度（GLA释义）";
            content = "GLA是评价用户心脏承受能力的指标。在中医学体系中，用以反映心藏的主血脉功能。在西医学体系中，用以反映心血管系统使人适应环境变化的能力。若GLA低于正常值则为心藏的主血脉功能与主血脉功能使人适应环境变化的能力过强。指标的大于正常则为心藏的主血脉功能与人适应环境变化的能力弱，间隙反映交感神经的兴奋性偏强，警示用户不要过于用力、兴奋或运动，以免引起心脏骤停。";
        } else if (sign.equals("心率变异性")) {
            titile = "心率变异性（GSDa释义）";
            content = "GSDa是评价用户心率变异性的指标。在中医学体系中，用以反映心藏的主血脉功能。在西医学体系中，用以反映心血管系统使人适应环境变化的能力。该指标越大说明用户心藏的主血脉功能使人适应环境变化的能力越强。若GSDa低于正常值则为心藏的主血脉功能使人适应环境变化的能力减弱，间隙反映交感神经的兴奋性偏强，警示用户不要过于用力、兴奋或运动，以免引起心脏骤停。";
        } else if (sign.equals("脉搏波前面积")) {
            titile = "脉搏波前面积（XBAR释义）";
            content = "XBAR是测定用户心脏脉动能力的指标。在中医学体系中，用以评价心藏的主血脉功能；在西医学体系中，左值则为心肌收缩力负荷，说明人在室血量较高（如处于亢奋状态的儿童）或有重要脏器（如心、脑、肺、肾、肝、骨骼肌）缺血，心藏主血脉功能压力较大；该值越低需求越大。若XBAR低于正常值则为心肌收缩力较低，心藏主血脉功能不足较重。";
        } else if (sign.equals("脉搏波后面积")) {
            titile = "脉搏波后面积（XAAR释义）";
            content = "XAAR是测定用户外周血管阻力的指标。在中医学体系中，用以评价心藏的主血脉功能；在西医学体系中，右值则为外周血管阻力负荷，说明人体在室血量较高（如处于亢奋状态的儿童）或有重要脏器（如心、脑、肺、肾、肝、骨骼肌）缺血，心藏主血脉功能压力较大。若XAAR低于正常值则为外周血管阻力较低，常为血管动脉硬化引起的。";
        } else if (sign.equals("脉搏波面积比")) {
            titile = "脉搏波面积比（MARA释义）";
            content = "MARA是脉搏波前后面积的比值,是衡量心脏收缩力和血管张力和血管弹性、外周血管阻力协调性的指标。MARA高于正常值，或为外周血管阻力和血管弹性降低，常见于动脉硬化，或为心肌收缩力升高，常见于焦虑症患者或运动员。";
        } else if (sign.equals("脉搏波前时间")) {
            titile = "脉搏波前时间（PVBT释义）";
            content = "PVBT是脉搏波前时间，是衡量心脏快速射血时间长的指标。PVBT高于正常值，常是心量快速射血时间过长；PVBT低于正常值,常是心脏快速射血时间过短。";
        } else if (sign.equals("脉搏波后时间")) {
            titile = "脉搏波后时间(PWAT释义)";
            content = "PWAT是脉搏波后时间，是衡量心脏减慢射血和舒张时间的指标。\nPWAT高于正常值，常表征心脏减慢射血和舒张时间延长;PWAT低于正常值，心脏减慢射血和舒张时间缩短";
        } else if (sign.equals("脉搏波前斜率")) {
            titile = "脉搏波前斜率（PWBR释义）";
            content = "PWBR是脉搏波前斜率，是衡量心肌收缩力的指标。\nPWBR高于正常值，常表征心肌收缩力较强；PWBR低于正常值，常表征心肌收缩力较低。";
        } else if (sign.equals("脉搏波后斜率")) {
            titile = "脉搏波后斜率（PWAR释义）";
            content = "PWAR是脉搏波后斜率，是衡量外周血管阻力和血管弹性的指标。PWAR高于正常值，常表征外周血管阻力和血管弹性较低，PWAT低于正常值，常表征外周血管阻力和血管弹性较高。";
        } else if (sign.equals("心博混沌性")) {
            titile = "心搏混沌性 (HRCHA)";
            content = "HRCHA是评估心脏搏动混沌性的指标。\nHRCHA高于正常值，常表征心脏搏动规律性差，随机性大，常出现心悬、惊悸不宁、胆小怕事等症状；HRCHA低于正常值，常表征心脏搏动规律性强，随机性小，常出现反应迟钝、精神不振等症状。";

        }

        new NoticeDialog(ReportDetailActivity.this, titile, content).show();

    }

    /**
     * 设置新按钮的点击监听器
     */
    private void setupNewButtonClickListeners() {
        // Both views are checked before either listener is set, so a missing warning record view
        // also leaves the SOS button without a listener.
        Log.d("BUTTON", "设置新按钮点击监听器...");

        // 检查控件是否已初始化
        if (llViewLocation == null) {
            Log.e("BUTTON", "llViewLocation 为null，无法设置监听器");
            return;
        }
        if (llWarningRecords == null) {
            Log.e("BUTTON", "llWarningRecords 为null，无法设置监听器");
            return;
        }

        // SOS定位按钮点击事件
        llViewLocation.setOnClickListener(v -> {
            // The click checks positionOn again from the current reportData rather than from the
            // button's style.
            Log.d("BUTTON", "SOS定位按钮被点击");
            // 检查用户信息是否存在
            if (reportData == null || reportData.getUser() == null) {
                Log.e("BUTTON", "用户信息异常");
                Toast.makeText(this, "用户信息异常", Toast.LENGTH_SHORT).show();
                return;
            }
            // 检查定位功能是否开启
            if (reportData.getUser().getPositionOn() == 1) {
                Log.d("BUTTON", "定位功能已开启，跳转到SOS页面");
                navigateToSOSPage();
            } else {
                Log.d("BUTTON", "定位功能已关闭，positionOn=" + reportData.getUser().getPositionOn());
                Toast.makeText(this, "用户未开启定位功能，无法查看SOS", Toast.LENGTH_SHORT).show();
            }
        });

        Log.d("BUTTON", "SOS定位按钮监听器设置成功");

        // 预警记录按钮点击事件 - 仅跳转到WarningRecordActivity
        llWarningRecords.setOnClickListener(v -> {
            Log.d("BUTTON", "预警记录按钮被点击");
            navigateToWarningRecords();
        });

        Log.d("BUTTON", "预警记录按钮监听器设置成功");
    }

    /**
     * 快速测试函数 - 直接调用现有API获取测试数据
     */
    private void quickTestFunction() {
        // 直接调用API获取测试数据，不添加参数
        disposables.add(RetrofitUtil.getInstance().getApi().reportDetailTwo("235", null, null)
                .compose(RxUtil.ioToMain())
                .subscribe(response -> {
                    // Only a 200 answer is handled; any other code is ignored without a message.
                    if (response.getCode().equals("200")) {
                        MedicalReportData data = response.getData();

                        // 在现有initData()方法中已经包含了绑定新用户信息的调用
                        // 这里只做简单的测试日志输出
                        Log.d("TEST", "用户昵称: " + data.getUser().getNickname());
                        Log.d("TEST", "positionOn: " + data.getUser().getPositionOn());
                        Log.d("TEST", "经度: " + data.getDevice().getLongitude());
                        Log.d("TEST", "纬度: " + data.getDevice().getLatitude());
                        Log.d("TEST", "地址: " + data.getDevice().getAddress());

                        // 手动调用新面板绑定方法（用于测试）
                        bindNewUserInfo(data);

                        // The toast names the SOS state from positionOn, with 1 meaning available.
                        Toast.makeText(this, "测试数据加载成功，SOS功能" + (data.getUser().getPositionOn() == 1 ? "可用" : "禁用"), Toast.LENGTH_SHORT).show();
                    }
                }, throwable -> {
                    Log.e("TEST", "测试失败", throwable);
                    Toast.makeText(this, "测试失败: " + throwable.getMessage(), Toast.LENGTH_SHORT).show();
                }));
    }
}
