/*
 * Shows one health report for the signed-in user or for a chosen relation, and lets the user move
 * between reports. onCreate reads the intent extras, wires the views and listeners, then starts
 * getData for the report and getWard for the relation list that fills the spinner. getData builds
 * its request from shared fields in a fixed order: reportId, then reportTime, then userIDto, then
 * the stored own user. Its reply goes to initData, showUserInfoOnly or clearReportData. The
 * calendar callback, the spinner, the previous/next buttons and the health-log dialog each change
 * reportId, reportTime or userIDto and then call getData again, and only the newest report request
 * is kept. The loaded reportData then feeds the organ detail screens, the SOS location screen and
 * the warning record screen.
 */
package com.velrilio.android.demo.activity.device;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.haibin.calendarview.CalendarView;
import com.velrilio.android.demo.activity.BaseActivity;
import com.velrilio.android.demo.activity.mine.PositionActivity;
import com.velrilio.android.demo.activity.mine.WarningRecordActivity;
import com.velrilio.android.demo.adapter.device.TestResultAdapter;
import com.velrilio.android.demo.help.CalendarDialogHelper;
import com.velrilio.android.demo.network.RetrofitUtil;
import com.velrilio.android.demo.network.base.BaseResponse;
import com.velrilio.android.demo.network.response.LoginResponse;
import com.velrilio.android.demo.network.response.MedicalReportData;
import com.velrilio.android.demo.network.response.RelationRecord;
import com.velrilio.android.demo.network.response.ReportTrend;
import com.velrilio.android.demo.network.response.UserRelationResponse;
import com.velrilio.android.demo.network.response.WarningRecord;
import com.velrilio.android.demo.utils.RxUtil;
import com.velrilio.android.demo.utils.TimeUtils;
import com.velrilio.android.demo.utils.UserSPHelper;
import com.velrilio.android.demo.view.ScrollableImageDialog;
import com.velrilio.android.demo.view.ZoomableImageView;
import com.velrilio.android.demo.widget.BarChartView;
import com.velrilio.android.demo.widget.CircularProgressViewCounterclockwise;
import com.velrilio.android.demo.widget.dialog.DatePickerYueDialog;
import com.velrilio.android.demo.widget.dialog.NoticeDialog;
import com.velrilio.android.demo.widget.dialog.ReportLogDialog;
import com.belrabex.app.R;

import io.reactivex.rxjava3.disposables.SerialDisposable;
import io.reactivex.rxjava3.functions.Consumer;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * 健康报告详情页面Activity
 * - 有reportId时获取指定报告，否则根据用户获取最新报告
 * - 支持切换Spinner和日历选择报告
 */
public class ReportDetailTwoActivity extends BaseActivity implements CalendarDialogHelper.OnDateSelectedListener {

    // 顶部导航栏
    private ImageView ivBack;
    private TextView tvTitle;
    private ImageView ivCalendar;

    // 切换用户
    private TextView tvTimeDayview;
    /**
     * Filled by setupSpinner, and only after getWard returns at least one relation. Position 0 is
     * then the 自己 entry, and any position p above 0 stands for records.get(p - 1).
     */
    Spinner spinner;
    /**
     * Relation records from the last successful getWard reply, in server order. getJhrData maps
     * spinner positions onto this list, and setupSpinner and navigateToWarningRecords look users
     * up in it by userIdTo.
     */
    private List<RelationRecord> records = new ArrayList<>();
    /**
     * Spinner labels: each relation nickname in records order, with 自己 inserted at index 0 after
     * the loop. This keeps the two lists offset by exactly one, so label i belongs to
     * records.get(i - 1).
     */
    private List<String> relationList = new ArrayList<>();

    // 用户信息
    private TextView tvUserPercentage;
    private TextView tvGender;
    private TextView tvAge;
    private TextView tvHeightWeight;
    private TextView tvMedicalHistory;
    private TextView tvMedication;

    // 脉诊速报提示
    private LinearLayout llNextReport;
    /**
     * Doubles as the entry point for writing a health log. initData decides whether it is visible,
     * what text it shows and whether it is enabled, which in turn decides whether its click
     * listener can open the log dialog.
     */
    private TextView tvHint;

    // 小贴士
    private LinearLayout llWarmTips;

    // 24小时图表
    private LinearLayout ll24HourChart;
    private LinearLayout llTrendChart;

    // 健康状态红灯检测结果
    private LinearLayout llTestResults;

    // 健康报告
    private TextView tvReportTime;
    private TextView tvGenReportTime;
    /**
     * Ring for the total score. initData sets its progress and both colours from data.getScore(),
     * and the clear methods reset its progress to 0.
     */
    private CircularProgressViewCounterclockwise cpvTotalScore;
    private TextView tvPercentageInfo;
    private TextView tvPercentageVal;
    private TextView tvScoreChange;

    // 快影效果评价
    private TextView tvEffectiveTime;
    private TextView tvEffectiveData;

    // 评分布局
    private LinearLayout szLayout;
    private LinearLayout pzLayout;
    private LinearLayout xzLayout;
    private LinearLayout gzLayout;

    // 圆形进度条
    private CircularProgressViewCounterclockwise xzPross;
    private CircularProgressViewCounterclockwise gzPross;
    private CircularProgressViewCounterclockwise pzPross;
    private CircularProgressViewCounterclockwise szPross;

    private TextView tvHeartDetailScore;
    private TextView tvLiverDetailScore;
    private TextView tvMentalState;
    private TextView tvSleepQuality;
    private TextView tvCardiacContractility;
    private TextView tvLifeRhythm;

    // 身体指标
    private TextView smhlView; // 生命活力
    private TextView xzssView; // 形之盛衰
    private TextView qzssView; // 气之盛衰
    private TextView xyndView; // 血液黏度
    private TextView xysyxView; // 血压顺应性
    private TextView xjhzxView;
    private TextView smzlView; // 睡眠质量
    private TextView smjlView; // 生命节律
    private TextView jgsjxfxView; // 交感神经
    private TextView fjgsjxfxView; // 副交感神经
    private TextView qxwdxView; // 情绪稳定性
    private TextView nxggxView; // 脑血管供血
    private TextView jsztView; // 精神状态
    private TextView xjsslView; // 心肌收缩力
    private TextView xbhdxView; // 心搏混沌性

    /**
     * Caption lines under the four curve images. initData writes several score values into each
     * caption, so the wording here and the indicator grid must be changed together.
     */
    private TextView smzl_tu_view;
    private TextView mbbh_tu_view;
    private TextView tdfb_tu_view;
    private TextView sd_tu_view;

    // 小贴士区域
    private TextView tvDeviceBattery;
    private TextView tvBindingStatus;
    private TextView tvDeviceSerial;

    // 图表相关
    private BarChartView barChartView;
    private TextView tvChartDate;
    private LinearLayout llChartContainer;

    // 脉象图
    private ImageView jctImageView;
    private ImageView mbbhtImageView;
    private ImageView tdfbtImageView;
    private ImageView sdtImageView;

    // 体质测试结果
    private RecyclerView rvTestResults;
    /**
     * Rebuilt on every initData from the report's testing index list, so it always reflects the
     * report on screen.
     */
    private TestResultAdapter testResultAdapter;

    private TextView upView;
    private TextView nextView;

    // 当前报告数据
    private String reportId;
    /**
     * Date used by getData's second branch. onCreate trims it from the intent to a date.
     * Navigation, a relation switch and clearReportData all clear it, so a stale date is not sent
     * with a later request.
     */
    private String reportTime;
    /**
     * Last fully loaded report, or null after an empty, failed or error reply. The organ screens,
     * the navigation buttons, the SOS page and the warning records all read it, and each checks
     * for null first.
     */
    MedicalReportData reportData;
    /**
     * Id, as text, of the relation whose reports are shown; null or empty means the signed-in
     * user. It is kept across date picks, so the calendar searches the same person. initData also
     * uses it to decide how the health-log hint behaves.
     */
    private String userIDto;
    private ImageView noticeSignView;

    LinearLayout jhrLayout;

    // 日历
    private Dialog calendarDialog;
    private CalendarView calendarView;
    private CalendarDialogHelper calendarDialogHelper;

    /**
     * Id of the report on screen, sent with a health log. Unlike reportId, it is not cleared by
     * the calendar or by a relation switch. Navigation sets it to the requested id at click time,
     * and each full load overwrites it with data.getId().
     */
    private String currentReportId;
    /**
     * Month for the trend chart as year-MM. The month picker sets it, and initData resets it to
     * the shown report's month. getQushiData sends null instead when it is empty.
     */
    private String qushiTime;
    /** The report request in flight; a newer one cancels it, so an older answer cannot land last. */
    private final SerialDisposable dataRequest = new SerialDisposable();
    private ImageView ivUserAvatar;  // 用户头像
    private TextView tvUserNickname; // 用户昵称
    private LinearLayout llViewLocation; // SOS定位按钮布局
    private LinearLayout llWarningRecords; // 预警记录按钮布局
    // 图表说明图标
    private ImageView sandianImg;
    private ImageView tidongImg;
    private ImageView xinlvImg;
    private ImageView maiboImg;
    private ImageView qianImg;
    private ImageView houImg;
    private SimpleDateFormat dateFormat;

    private boolean upDownClick=false; // 标记是否是通过上下一份按钮触发的切换，默认false

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report_detail_two);
        // Registers dataRequest with the inherited disposables container, so it shares that
        // container's lifetime. Each dataRequest.set disposes the request it replaces, which means
        // a slow reply for an older selection cannot overwrite a newer one.
        disposables.add(dataRequest);
        Log.d("TEST_CONNECTION_TWO", "ReportDetailTwoActivity已启动");

        // 获取传递的reportId
        currentReportId = getIntent().getStringExtra("id");
        reportId = getIntent().getStringExtra("id");

        // 获取传递的reportTime
        reportTime = getIntent().getStringExtra("reptime");
        // An empty or missing extra is ignored, leaving userIDto null so the screen starts on the
        // signed-in user.
        String intentUserIdTo = getIntent().getStringExtra("userIdTo");
        if (intentUserIdTo != null && !intentUserIdTo.isEmpty()) {
            userIDto = intentUserIdTo;
            Log.d("TEST_CONNECTION_TWO", "从列表页接收到 userIdTo: " + userIDto);
        }
        Log.d("TEST_CONNECTION_TWO", "获取到的reportId: " + reportId);
        Log.d("TEST_CONNECTION_TWO", "获取到的reportTime: " + reportTime);

        // 初始化控件
        initViews();

        // 初始化日历弹框助手
        initCalendarDialogHelper();

        Log.d("TEST_CONNECTION_TWO", "控件初始化完成");

        // 设置点击事件
        setClickListeners();

        // 获取健康报告数据
        getData();
        // Runs alongside getData. setupSpinner, reached only when this succeeds, preselects the
        // relation named by userIDto without starting a second report request, because its first
        // selection callback is skipped.
        getWard();  // 获取监护人列表

        Log.d("TEST_CONNECTION_TWO", "开始获取数据");
    }

    /**
     * 初始化日历弹框助手
     */
    private void initCalendarDialogHelper() {
        // The helper owns the calendar dialog. Registering this activity as its listener routes
        // each picked date into onDateSelected.
        calendarDialogHelper = new CalendarDialogHelper(this);

        // 设置日期选择回调
        calendarDialogHelper.setOnDateSelectedListener(this);
    }

    /**
     * 日期选择回调
     */
    @Override
    public void onDateSelected(String selectedDate) {
        // 更新报告时间
        reportTime = selectedDate;
        // 更新标题显示
        tvTimeDayview.setText(selectedDate);
        // A calendar pick is not navigation. Clearing reportId next lets getData reach its date
        // branch. userIDto is left alone, so the date is looked up for whoever is selected now;
        // for example, with relation 15 selected, the request becomes id "0", user 15 and the
        // picked date.
        upDownClick=false;
        // 重新获取数据
        reportId=null;
        getData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 清理回调
        if (calendarDialogHelper != null) {
            // Releases the helper and nulls the field, so the title click handler's null check
            // skips the calendar from then on.
            calendarDialogHelper.destroy();
            calendarDialogHelper = null;
        }
    }

    /**
     * Looks up every view, sets the bar chart's bar width and spacing, trims the incoming report
     * time to a date for the title, and attaches listeners that do not depend on report data. The
     * null checks around optional icons let the method finish even when the layout lacks one of
     * them.
     */
    private void initViews() {
        // 顶部导航栏
        ivBack = findViewById(R.id.iv_back);
        tvTitle = findViewById(R.id.tv_title);
        ivCalendar = findViewById(R.id.iv_calendar);
        tvTimeDayview = findViewById(R.id.tv_report_time_day);

        // 切换用户
        spinner = findViewById(R.id.spinner_relationship);

        // 用户信息
        tvUserPercentage = findViewById(R.id.tv_user_percentage);
        tvGender = findViewById(R.id.tv_gender);
        tvAge = findViewById(R.id.tv_age);
        tvHeightWeight = findViewById(R.id.tv_height_weight);
        tvMedicalHistory = findViewById(R.id.tv_medical_history);
        tvMedication = findViewById(R.id.tv_medication);

        // 脉诊速报提示
        llNextReport = findViewById(R.id.ll_next_report);
        tvHint = findViewById(R.id.tv_hint);

        // 小贴士
        llWarmTips = findViewById(R.id.ll_warm_tips);

        // 24小时图表
        ll24HourChart = findViewById(R.id.ll_24hour_chart);
        llTrendChart = findViewById(R.id.ll_trend_chart);

        // 健康状态红灯检测结果
        llTestResults = findViewById(R.id.ll_test_results);

        // 用户信息控件
        ivUserAvatar = findViewById(R.id.iv_user_avatar);
        tvUserNickname = findViewById(R.id.tv_user_nickname);

        // SOS和预警记录按钮
        llViewLocation = findViewById(R.id.ll_view_location);
        llWarningRecords = findViewById(R.id.ll_warning_records);

        // 小贴士区域控件
        tvDeviceBattery = findViewById(R.id.tv_device_battery);
        tvBindingStatus = findViewById(R.id.tv_binding_status);
        tvDeviceSerial = findViewById(R.id.tv_device_serial);

        // 添加控件初始化验证日志
        Log.d("INIT_TWO", "新用户信息控件初始化完成:");
        Log.d("INIT_TWO", "ivUserAvatar: " + (ivUserAvatar != null ? "OK" : "NULL"));
        Log.d("INIT_TWO", "tvUserNickname: " + (tvUserNickname != null ? "OK" : "NULL"));
        Log.d("INIT_TWO", "llViewLocation: " + (llViewLocation != null ? "OK" : "NULL"));
        Log.d("INIT_TWO", "llWarningRecords: " + (llWarningRecords != null ? "OK" : "NULL"));
        Log.d("INIT_TWO", "tvDeviceBattery: " + (tvDeviceBattery != null ? "OK" : "NULL"));
        Log.d("INIT_TWO", "tvBindingStatus: " + (tvBindingStatus != null ? "OK" : "NULL"));
        Log.d("INIT_TWO", "tvDeviceSerial: " + (tvDeviceSerial != null ? "OK" : "NULL"));

        // 健康报告
        tvReportTime = findViewById(R.id.tv_report_time);
        tvGenReportTime = findViewById(R.id.tv_gen_report_time);
        cpvTotalScore = findViewById(R.id.cpv_total_score);
        tvPercentageInfo = findViewById(R.id.tv_percentage_info);
        tvPercentageVal = findViewById(R.id.tv_percentage);

        // 快影效果评价
        tvScoreChange = findViewById(R.id.tv_score_change);
        tvEffectiveTime = findViewById(R.id.tv_effective_time);
        tvEffectiveData = findViewById(R.id.tv_effective_data);

        // 五脏进度条
        xzPross = findViewById(R.id.cpv_heart_score);
        gzPross = findViewById(R.id.cpv_liver_score);
        pzPross = findViewById(R.id.cpv_pz_score);
        szPross = findViewById(R.id.cpv_sz_score);

        // 五脏评分布局容器
        gzLayout = findViewById(R.id.ll_liver_section_layout);
        szLayout = findViewById(R.id.ll_sz_section_right);
        pzLayout = findViewById(R.id.ll_pz_layout);
        xzLayout = findViewById(R.id.ll_heart_layout);

        // 身体指标
        smhlView = findViewById(R.id.tv_smhl_value); // 生命活力
        xzssView = findViewById(R.id.tv_xzss_value); // 形之盛衰
        qzssView = findViewById(R.id.tv_qzss_value); // 气之盛衰
        xyndView = findViewById(R.id.tv_xynd_value); // 血液黏度
        xysyxView = findViewById(R.id.tv_blood_pressure_compliance_value); // 血压顺应性
        smzlView = findViewById(R.id.tv_sleep_quality_value); // 睡眠质量
        smjlView = findViewById(R.id.tv_life_rhythm_value); // 生命节律
        jgsjxfxView = findViewById(R.id.tv_jgsjxfx_value); // 交感神经
        fjgsjxfxView = findViewById(R.id.tv_fxysyx_value); // 副交感神经
        qxwdxView = findViewById(R.id.tv_qxwdx_value); // 情绪稳定性
        nxggxView = findViewById(R.id.tv_nxggx_value); // 脑血管供血
        jsztView = findViewById(R.id.tv_mental_state_value); // 精神状态
        xjsslView = findViewById(R.id.tv_cardiac_contractility_value); // 心肌收缩力
        xbhdxView = findViewById(R.id.tv_cardiac_turbidity_value); // 心搏混沌性

        // 趋势图表
        barChartView = findViewById(R.id.chart_mental_state);
        barChartView.setBarWidth(12f); // 柱子宽度
        barChartView.setBarSpacing(30f); // 柱子间距
        tvChartDate = findViewById(R.id.tv_chart_date);
        llChartContainer = findViewById(R.id.ll_chart_container);

        // 脉象图
        jctImageView = findViewById(R.id.iv_jct_img);
        mbbhtImageView = findViewById(R.id.iv_mbbht_img);
        tdfbtImageView = findViewById(R.id.iv_tdfbt_img);
        sdtImageView = findViewById(R.id.iv_sdt_img);

        // 图表说明图标
        noticeSignView = findViewById(R.id.iv_notice_sign);
        sandianImg = findViewById(R.id.iv_sandian_notice);
        tidongImg = findViewById(R.id.iv_tidong_notice);
        xinlvImg = findViewById(R.id.iv_xinlv_notice);
        maiboImg = findViewById(R.id.iv_maibo_notice);
        Log.d("INIT_TWO", "图表说明图标初始化完成:");
        Log.d("INIT_TWO", "noticeSignView: " + (noticeSignView != null ? "OK" : "NULL"));
        Log.d("INIT_TWO", "sandianImg: " + (sandianImg != null ? "OK" : "NULL"));
        Log.d("INIT_TWO", "tidongImg: " + (tidongImg != null ? "OK" : "NULL"));
        Log.d("INIT_TWO", "xinlvImg: " + (xinlvImg != null ? "OK" : "NULL"));
        Log.d("INIT_TWO", "maiboImg: " + (maiboImg != null ? "OK" : "NULL"));

        // 体质测试结果
        rvTestResults = findViewById(R.id.rv_test_results);

        // 上一份/下一份
        upView = findViewById(R.id.tv_previous_report);
        nextView = findViewById(R.id.tv_next_report);

        // 图表说明文字
        smzl_tu_view = findViewById(R.id.sss_sm_zl);
        mbbh_tu_view = findViewById(R.id.sss_mb_zl);
        tdfb_tu_view = findViewById(R.id.sss_td_zl);
        sd_tu_view = findViewById(R.id.sss_sd_zl);

        // 初始化日期格式
        dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);

        // 格式化时间并设置
        try {
            // Trims the intent's date-time to the date shown on the title and later sent by
            // getData. If the helper throws, reportTime keeps the raw extra and the title is not
            // set.
            reportTime = TimeUtils.extractDateFromDateTime(reportTime);
            tvTimeDayview.setText(reportTime);
        } catch (Exception e) {
            e.printStackTrace();
        }


        // 趋势图按月份选择
        if (tvChartDate != null) {
            // Opens a year/month picker. The chosen month replaces qushiTime, updates the label
            // and reloads only the trend chart; the report itself is not refetched.
            tvChartDate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new DatePickerYueDialog(ReportDetailTwoActivity.this, new DatePickerYueDialog.OnDateSelectListener() {
                        @Override
                        public void onDateSelected(int year, int month) {
                            // %02d pads the month to two digits, so month 7 gives year-07. The
                            // same string becomes the chart label and the month argument of
                            // reportQushi.
                            String date = String.format("%d-%02d", year, month);
                            qushiTime = date;
                            tvChartDate.setText(date);
                            getQushiData();
                        }
                    }).show();
                }
            });
        }

        // Tapping the date title opens the calendar. The picked date comes back through
        // onDateSelected, which reloads the report for that day.
        tvTimeDayview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("dbutil","....rili...click...");
                if (calendarDialogHelper != null) {
                    calendarDialogHelper.showCalendarDialog();
                }
            }
        });

        // Opens the health-log input with empty title and content. Confirm sends the text with
        // currentReportId, not reportId, so it targets the report on screen even after reportId
        // was cleared. Clicks reach this listener only while initData leaves tvHint enabled,
        // because a disabled view does not perform clicks.
        tvHint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ReportLogDialog reportLogDialog = new ReportLogDialog(ReportDetailTwoActivity.this, "", "", new ReportLogDialog.OnConfirmListener() {
                    @Override
                    public void onConfirm(String content) {
                        reportLog(currentReportId, content);
                    }

                    @Override
                    public void onCancel() {

                    }
                });
                reportLogDialog.show();
            }
        });



        // 图标点击事件
        if (noticeSignView != null) {
            // Shows a fixed introduction text in a NoticeDialog with an empty title.
            noticeSignView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NoticeDialog dialog = new NoticeDialog(ReportDetailTwoActivity.this, "",
                            "王志远，中国中医科学院医学实验中心教授，博士研究生导师，学科带头人。国家教育部\"新世纪优秀人才\"。中国生物医学工程学会中医药工程分会秘书长兼候任主任委员。国家药品监督管理局医疗器械分类技术委员会中医器械专业组组长。国家重点研发计划\"穿戴式五藏功能态势监测设备关键技术研舆如。\"");
                    dialog.show();
                }
            });
        }

        // 为图标设置点击事件
        if (sandianImg != null) {
            // Each explanation icon opens the scrollable image dialog with its own mipmap
            // resource; only icons present in the layout get a listener.
            sandianImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showScrollableImageDialog(R.mipmap.sandian_show_img);
                }
            });

        }
        if (xinlvImg != null) {
            xinlvImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showScrollableImageDialog(R.mipmap.xinlv_show_img);
                }
            });

        }

        if (tidongImg != null) {
            tidongImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showScrollableImageDialog(R.mipmap.tidong_show_img);
                }
            });

        }


        if (maiboImg != null) {
            maiboImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showScrollableImageDialog(R.mipmap.maibo_show_img);
                }
            });
        }
    }

    /**
     * 显示可滚动图片弹框
     */
    private void showScrollableImageDialog(int mipmap) {
        // 创建可滚动图片预览弹框
        ScrollableImageDialog dialog = new ScrollableImageDialog(this, "自定义图片弹框");

        // 从资源ID设置图片
        dialog.setImageResource(mipmap);

        // 设置事件监听器
        dialog.setOnImageActionListener(new ScrollableImageDialog.OnImageActionListener() {

            @Override
            public void onSaveImage(Bitmap bitmap) {

            }

            @Override
            public void onShareImage(Bitmap bitmap) {

            }
            // Closing is the only dialog action that this screen reacts to, by logging it.
            @Override
            public void onDialogClose() {
                Log.d("ScrollableImageDialog", "弹框已关闭");
            }
        });

        // 显示弹框
        dialog.show();
    }
    /**
     * Requests the relation list and builds the spinner labels from it. A 200 reply with at least
     * one record fills relationList and calls setupSpinner. An empty list leaves the spinner
     * without an adapter. A non-200 code does the same and also toasts the server message, and a
     * failure only logs and toasts.
     */
    private void getWard() {
        disposables.add(RetrofitUtil.getInstance().getApi()
                .bjhr("1", "100", null)
                .compose(RxUtil.ioToMain())
                .subscribe(new Consumer<UserRelationResponse>() {
                    @Override
                    public void accept(UserRelationResponse response) throws Exception {
                        if (response.getCode().equals("200")) {
                            Log.e("22222244", response.getData().toString());
                            // records is replaced before the size check, so after an empty reply
                            // it holds that empty or missing list while the spinner is never set
                            // up.
                            records = response.getData().getRecords();
                            if (response.getData().getRecords() != null && response.getData().getRecords().size() > 0) {
                                for (int i = 0; i < response.getData().getRecords().size(); i++) {
                                    RelationRecord record = response.getData().getRecords().get(i);
                                    relationList.add(record.getNickname());
                                }
                                // 自己 is prepended only after the nicknames are added, which fixes
                                // the one-slot offset between spinner positions and records
                                // indices.
                                relationList.add(0, "自己");

                                // setupSpinner is posted with runOnUiThread because it creates the
                                // adapter and changes the spinner's selection.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        setupSpinner();
                                    }
                                });
                            } else {
                                if (jhrLayout != null) jhrLayout.setVisibility(View.INVISIBLE);
                            }
                        } else {
                            if (jhrLayout != null) jhrLayout.setVisibility(View.INVISIBLE);
                            Toast.makeText(ReportDetailTwoActivity.this, response.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        if (jhrLayout != null) jhrLayout.setVisibility(View.INVISIBLE);
                        throwable.printStackTrace();
                        Toast.makeText(ReportDetailTwoActivity.this, "请求失败: " + throwable.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }));
    }

    // Spinner首次选中回调时跳过加载
    private boolean isSpinnerInitializing = true;

    // 设置Spinner，从列表页进入时自动选中监护人
    private void setupSpinner() {
        // The first onItemSelected after setAdapter and setSelection is swallowed. That callback
        // reports the initial or preselected position, and getData from onCreate is already
        // fetching that person's report. For example, entering with the second relation's userIdTo
        // calls setSelection(2); the callback for position 2 is skipped, and later picks reach
        // getJhrData.
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // 标记第一次初始化，不自动触发
                if (isSpinnerInitializing) {
                    isSpinnerInitializing = false;
                    Log.d("REPORT_SWITCH", "Spinner初始化，跳过自动触发");
                    return;
                }
                Log.e("dbutil",".....itemselectd...");
                getJhrData(relationList.get(position));
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // The adapter uses relationList itself, so the labels it shows are the same objects that
        // getJhrData reads by position.
        ArrayAdapter<String> spinAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, relationList);
        spinAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(spinAdapter);

        // 从列表页进入时，自动选中对应的用户
        if (!TextUtils.isEmpty(userIDto)) {
            // Compares userIDto with each record's userIdTo converted to text. A match at index i
            // selects spinner position i + 1; with no match the selection stays at 0.
            for (int i = 0; i < records.size(); i++) {
                RelationRecord record = records.get(i);
                if (("" + record.getUserIdTo()).equals(userIDto)) {
                    spinner.setSelection(i + 1);  // +1 因为索引0是"自己"
                    Log.d("REPORT_SWITCH", "从列表页传入userIdTo，设置Spinner选中位置: " + (i + 1) + ", 昵称: " + record.getNickname());
                    break;
                }
            }
        }
    }

    /**
     * Resets reportId, reportTime and the navigation flag, so getData falls through to its user
     * branches. The 自己 label leads to branch four with the stored own user id, and any other label
     * leads to branch three with the relation's userIdTo.
     */
    private void getJhrData(String name) {
        Log.d("REPORT_SWITCH", "=== 切换用户（简化版）===");
        Log.d("REPORT_SWITCH", "切换到: " + name);

        // 清空报告定位条件，每次都请求最新报告
        reportId = null;
        reportTime = null;
        upDownClick = false;

        // 直接执行获取最新报告操作
        if (name.equals("自己")) {
            // Clearing userIDto also changes initData's health-log behaviour back to the own-user
            // mode, in which the hint stays visible and can be tapped when empty.
            userIDto = null;
            Log.d("REPORT_SWITCH", "切换到自己 - 直接获取最新报告");
            getData();
        } else {
            // Scans records for the index one below the selected position. If no index matches, no
            // request is sent and the previous report stays on screen.
            for (int i = 0; i < records.size(); i++) {
                RelationRecord record = records.get(i);
                // The record is the one at the selected spinner position (0 is "自己"), so
                // people who share a nickname are told apart.
                if (i == spinner.getSelectedItemPosition() - 1) {
                    userIDto = record.getUserIdTo() + "";
                    Log.d("REPORT_SWITCH", "切换到" + name + "(userIdTo=" + userIDto + ") - 直接获取最新报告");
                    getData();
                    break;
                }
            }
        }
    }

    /**
     * Posts a health log for one report. Gson turns the two-entry map into a JSON object with
     * healthLog and id fields, and OkHttp sends it as a UTF-8 JSON body. On code 200 it calls
     * getData with the unchanged criteria, so initData redraws and shows the saved log in tvHint;
     * any code toasts the server message.
     */
    private void reportLog(String reportId,String healthLog) {
        Log.d("REPORT_SWITCH", "=== 提交健康日志 ===");
        Log.d("REPORT_SWITCH", "健康日志提交前状态: reportId=" + this.reportId + ", reportIdTwo=" + currentReportId
            + ", userIDto=" + userIDto + ", reportTime=" + reportTime);
        Map<String, Object> map = new HashMap<>();
        map.put("healthLog", healthLog);
        // Uses the parameter, which shadows the reportId field; the tvHint listener passes
        // currentReportId here.
        map.put("id", reportId);
        String json = new Gson().toJson(map);
        RequestBody body = RequestBody.create(
                MediaType.get("application/json; charset=utf-8"), 
                json);
        // Added to disposables rather than dataRequest, so a report reload started meanwhile does
        // not cancel the log submission.
        disposables.add(RetrofitUtil.getInstance().getApi()
                .reportLog(body)
                .compose(RxUtil.ioToMain())
                .subscribe(new Consumer<BaseResponse<String>>() {
                    @Override
                    public void accept(BaseResponse<String> response) throws Exception {
                        if (response.getCode().equals("200")) {
                            Log.d("REPORT_SWITCH", "健康日志提交成功，即将调用getData()刷新页面");
                            getData();
                            Toast.makeText(ReportDetailTwoActivity.this,response.getMsg(),Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(ReportDetailTwoActivity.this,response.getMsg(),Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                        Toast.makeText(ReportDetailTwoActivity.this, "请求失败: " + throwable.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }));
    }


    /**
     * Wires the listeners that read report state at click time. Each organ layout passes the whole
     * reportData as the model extra to its detail screen and refuses with a toast when no report
     * is loaded. The SOS and warning buttons delegate to their navigate methods, which run their
     * own checks.
     */
    private void setClickListeners() {
        // ========== 上一份/下一份按钮 ==========
        setupNavigationButtons();

        // ========== 底部功能按钮 ==========
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ivCalendar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePicker();
            }
        });

        // ========== 五脏点击事件 ==========
        if (gzLayout != null) {
            gzLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (reportData == null) {
                        Toast.makeText(ReportDetailTwoActivity.this, "暂无报告数据，无法查看肝藏详情", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    Intent intent = new Intent(ReportDetailTwoActivity.this, LiverIndexActivity.class);
                    // putExtra with an object needs a Serializable or Parcelable value, so
                    // MedicalReportData must stay one of them for all four organ screens.
                    intent.putExtra("model", reportData);
                    startActivity(intent);
                }
            });
        }

        if (szLayout != null) {
            szLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (reportData == null) {
                        Toast.makeText(ReportDetailTwoActivity.this, "暂无报告数据，无法查看肾藏详情", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    Intent intent = new Intent(ReportDetailTwoActivity.this, KindeIndexActivity.class);
                    intent.putExtra("model", reportData);
                    startActivity(intent);
                }
            });
        }

        if (xzLayout != null) {
            xzLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Logs whether a report is loaded before the null check, so a failed heart tap
                    // can be traced in the log.
                    Log.e("ReportDetail", "点击心脏，reportData是否为null: " + (reportData == null));
                    if (reportData != null) {
                        Log.e("ReportDetail", "reportData的值: " + reportData.toString());
                    }
                    if (reportData == null) {
                        Toast.makeText(ReportDetailTwoActivity.this, "暂无报告数据，无法查看心藏详情", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    Intent intent = new Intent(ReportDetailTwoActivity.this, HeartIndexActivity.class);
                    intent.putExtra("model", reportData);
                    startActivity(intent);
                }
            });
        }

        if (pzLayout != null) {
            pzLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (reportData == null) {
                        Toast.makeText(ReportDetailTwoActivity.this, "暂无报告数据，无法查看脾藏详情", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    Intent intent = new Intent(ReportDetailTwoActivity.this, PzIndexActivity.class);
                    intent.putExtra("model", reportData);
                    startActivity(intent);
                }
            });
        }

        // ========== SOS定位和预警记录按钮 ==========
        if (llViewLocation != null) {
            // The listener is attached only when the layout contains the button; otherwise an
            // error is logged and the button stays inert.
            llViewLocation.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.d("BUTTON_TWO", "查看定位按钮被点击");
                    navigateToSOSPage();
                }
            });
            Log.d("BUTTON_TWO", "SOS定位按钮监听器设置成功");
        } else {
            Log.e("BUTTON_TWO", "llViewLocation 为null，无法设置监听器");
        }

        if (llWarningRecords != null) {
            llWarningRecords.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.d("BUTTON_TWO", "预警记录按钮被点击");
                    navigateToWarningRecords();
                }
            });
            Log.d("BUTTON_TWO", "预警记录按钮监听器设置成功");
        } else {
            Log.e("BUTTON_TWO", "llWarningRecords 为null，无法设置监听器");
        }
    }

    /**
     * 设置上一份/下一份按钮
     * 点击时清空日历选择时间，按对应的reportId重新获取报告
     */
    private void setupNavigationButtons() {
        // 上一份按钮
        upView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click that arrives before any report is loaded, or after a failed reply
                // cleared reportData, only shows a toast.
                if (reportData == null) {
                    Toast.makeText(ReportDetailTwoActivity.this, "暂无报告数据", Toast.LENGTH_SHORT).show();
                    Log.d("REPORT_SWITCH", "reportData为null，无法查看上一份");
                    return;
                }

                // A null previous id means there is no earlier report.
                // updateNavigationButtonsState normally disables the button in that case as well,
                // and this check applies the same rule on the click path.
                if (reportData.getPreviousId() == null) {
                    Toast.makeText(ReportDetailTwoActivity.this, "没有上一份报告了", Toast.LENGTH_SHORT).show();
                    Log.d("REPORT_SWITCH", "上一份为空，已提示");
                    return;
                }

                Log.d("REPORT_SWITCH", "点击了上一份按钮 - previousId: " + reportData.getPreviousId() + ", userIDto: " + userIDto);
                
                // Setting reportId sends getData down branch one, which sends the id without a
                // user or date. currentReportId is set now, so a health log written before the
                // reply arrives already targets the requested report.
                upDownClick = true;
                reportId = reportData.getPreviousId()+"";
                currentReportId=reportId;
                reportTime = null;  // 清空日历选择
                
                Log.d("REPORT_SWITCH", "准备加载上一份 - reportId: " + reportId);
                getData();
            }
        });

        // 下一份按钮
        nextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (reportData == null) {
                    Toast.makeText(ReportDetailTwoActivity.this, "暂无报告数据", Toast.LENGTH_SHORT).show();
                    Log.d("REPORT_SWITCH", "reportData为null，无法查看下一份");
                    return;
                }

                if (reportData.getNextId() == null) {
                    Toast.makeText(ReportDetailTwoActivity.this, "没有下一份报告了", Toast.LENGTH_SHORT).show();
                    Log.d("REPORT_SWITCH", "下一份为空，已提示");
                    return;
                }

                Log.d("REPORT_SWITCH", "点击了下一份按钮 - nextId: " + reportData.getNextId() + ", userIDto: " + userIDto);
                
                upDownClick = true;
                // String concatenation turns the boxed id into text, for example 42 becomes "42",
                // which is the form getData sends.
                reportId = reportData.getNextId()+"";
                currentReportId=reportId;

                reportTime = null;  // 清空日历选择
                
                Log.d("REPORT_SWITCH", "准备加载下一份 - reportId: " + reportId);
                getData();
            }
        });
    }

    /**
     * 更新上一份/下一份按钮的可用状态
     * 禁用：不可点击 + 灰色半透明；启用：可点击 + 正常颜色
     */
    private void updateNavigationButtonsState(boolean hasPreviousId, boolean hasNextId) {
        // 上一份按钮状态
        if (hasPreviousId) {
            // Enabled, clickable, text colour and alpha change together, so the button's look
            // always matches whether it accepts clicks; 0.5 alpha marks the disabled state.
            upView.setEnabled(true);
            upView.setClickable(true);
            upView.setTextColor(getResources().getColor(R.color.black));  // 黑色 - 可用
            upView.setAlpha(1.0f);
        } else {
            upView.setEnabled(false);
            upView.setClickable(false);
            upView.setTextColor(getResources().getColor(R.color.divider_color));  // 灰色 - 禁用
            upView.setAlpha(0.5f);
        }

        // 下一份按钮状态
        if (hasNextId) {
            nextView.setEnabled(true);
            nextView.setClickable(true);
            nextView.setTextColor(getResources().getColor(R.color.black));  // 黑色 - 可用
            nextView.setAlpha(1.0f);
        } else {
            nextView.setEnabled(false);
            nextView.setClickable(false);
            nextView.setTextColor(getResources().getColor(R.color.divider_color));  // 灰色 - 禁用
            nextView.setAlpha(0.5f);
        }

        Log.d("REPORT_NAV", "按钮状态更新 - 上一份: " + (hasPreviousId ? "可用" : "禁用") + 
              ", 下一份: " + (hasNextId ? "可用" : "禁用"));
    }
    
    /**
     * 清空所有报告数据和界面
     * 用于API返回错误或无数据时清空界面
     */
    private void clearReportData() {
        // Resets the screen to its no-report state after error codes, failures and replies without
        // data. reportData and reportTime are dropped, both navigation buttons are disabled, user,
        // score, indicator and device views get placeholders, and the report sections stay hidden
        // until initData shows them again.
        Log.d("ReportDetail", "clearReportData() - 清空所有报告数据和界面");
        
        // 1. 清空reportData对象
        reportData = null;
        
        // 2. 清空reportTime，防止下次getData()使用过期的时间
        reportTime = null;
        
        // 3. 无报告时两个导航按钮都禁用
        updateNavigationButtonsState(false, false);
        
        // 4. 清空用户信息
        if (ivUserAvatar != null) {
            ivUserAvatar.setImageResource(R.mipmap.default_header);
        }
        if (tvUserNickname != null) {
            tvUserNickname.setText("--");
        }
        if (tvGender != null) {
            tvGender.setText("--");
        }
        if (tvAge != null) {
            tvAge.setText("--");
        }
        if (tvHeightWeight != null) {
            tvHeightWeight.setText("--");
        }
        if (tvMedicalHistory != null) {
            tvMedicalHistory.setText("无");
        }
        if (tvMedication != null) {
            tvMedication.setText("无");
        }
        
        // 5. 清空健康评分
        if (cpvTotalScore != null) {
            cpvTotalScore.setProgress(0);
        }
        if (xzPross != null) {
            xzPross.setProgress(0);
        }
        if (gzPross != null) {
            gzPross.setProgress(0);
        }
        if (pzPross != null) {
            pzPross.setProgress(0);
        }
        if (szPross != null) {
            szPross.setProgress(0);
        }
        
        // 6. 清空报告时间
        if (tvReportTime != null) {
            tvReportTime.setText("--");
        }
        if (tvGenReportTime != null) {
            tvGenReportTime.setText("--");
        }
        
        // 7. 清空体征指标
        if (tvMentalState != null) {
            tvMentalState.setText("--");
        }
        if (tvSleepQuality != null) {
            tvSleepQuality.setText("--");
        }
        if (tvCardiacContractility != null) {
            tvCardiacContractility.setText("--");
        }
        if (tvLifeRhythm != null) {
            tvLifeRhythm.setText("--");
        }
        if (smhlView != null) {
            smhlView.setText("--");
        }
        if (xzssView != null) {
            xzssView.setText("--");
        }
        if (qzssView != null) {
            qzssView.setText("--");
        }
        
        // 8. 清空其他指标
        if (xyndView != null) {
            xyndView.setText("--");
        }
        if (xysyxView != null) {
            xysyxView.setText("--");
        }
        if (xjhzxView != null) {
            xjhzxView.setText("--");
        }
        if (smzlView != null) {
            smzlView.setText("--");
        }
        if (smjlView != null) {
            smjlView.setText("--");
        }
        if (jgsjxfxView != null) {
            jgsjxfxView.setText("--");
        }
        if (fjgsjxfxView != null) {
            fjgsjxfxView.setText("--");
        }
        if (qxwdxView != null) {
            qxwdxView.setText("--");
        }
        if (nxggxView != null) {
            nxggxView.setText("--");
        }
        if (jsztView != null) {
            jsztView.setText("--");
        }
        if (xjsslView != null) {
            xjsslView.setText("--");
        }
        if (xbhdxView != null) {
            xbhdxView.setText("--");
        }
        
        // 9. 清空设备信息
        if (tvDeviceBattery != null) {
            tvDeviceBattery.setText("--");
        }
        if (tvBindingStatus != null) {
            tvBindingStatus.setText("未绑定");
        }
        if (tvDeviceSerial != null) {
            tvDeviceSerial.setText("--");
        }
        
        // 10. 隐藏所有内容区块
        if (llWarmTips != null) {
            llWarmTips.setVisibility(View.GONE);
        }
        if (tvHint != null) {
            tvHint.setVisibility(View.GONE);
        }
        if (tvUserPercentage != null) {
            tvUserPercentage.setVisibility(View.GONE);
        }
        if (ll24HourChart != null) {
            ll24HourChart.setVisibility(View.GONE);
        }
        if (llTrendChart != null) {
            llTrendChart.setVisibility(View.GONE);
        }
        if (llTestResults != null) {
            llTestResults.setVisibility(View.GONE);
        }
        
        Log.d("ReportDetail", "clearReportData() - 清空完成");
    }
    
    /**
     * 只显示用户基本信息，清空报告相关数据
     * 用于API返回空报告数据但有用户信息的情况
     */
    private void showUserInfoOnly(MedicalReportData data) {
        // Used when the server returns a user but no report. It binds the person and device,
        // disables navigation and blanks every report value. The caller has already nulled
        // reportData, so the organ, SOS and navigation handlers treat the screen as empty.
        Log.d("ReportDetail", "showUserInfoOnly() - 只显示用户基础信息，报告不存在");

        // 禁用导航按钮
        updateNavigationButtonsState(false, false);
        
        // 绑定用户信息
        if (data.getUser() != null) {
            bindNewUserInfo(data);
            
            // 基础用户信息
            try {
                // Gender code 1 shows 男, and any other value, including 0, shows 女.
                if (data.getUser().getGender() == 1) {
                    tvGender.setText("男");
                } else {
                    tvGender.setText("女");
                }

                tvAge.setText(data.getUser().getAge() + "岁");
                tvHeightWeight.setText(data.getUser().getHeight() + "cm/" + data.getUser().getWeight() + "kg");
                
                if(data.getUser().getUnderlyingDisease()!=null&&data.getUser().getUnderlyingDisease().size()>0) {
                    // List toString gives "[a, b]", and stripping both brackets leaves "a, b". A
                    // bracket inside an item is removed as well.
                    String tmpDisease= data.getUser().getUnderlyingDisease().toString();
                    tmpDisease=tmpDisease.replace("[","");
                    tmpDisease=tmpDisease.replace("]","");
                    tvMedicalHistory.setText(tmpDisease);
                }else {
                    tvMedicalHistory.setText("无");
                }
                
                if(data.getUser().getDrug()!=null&&data.getUser().getDrug().size()>0) {
                    String tempDrug= data.getUser().getDrug().toString();
                    tempDrug=tempDrug.replace("[","");
                    tempDrug=tempDrug.replace("]","");
                    tvMedication.setText(tempDrug);
                }else {
                    tvMedication.setText("无");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        
        // 绑定设备信息
        if (data.getDevice() != null) {
            // bindNewUserInfo already binds the device block when the user is present; this call
            // also covers a reply whose user is null but whose device is present.
            bindDeviceInfo(data);
        }
        
        // 其他报告数据全部清空显示为"--"
        clearReportOnlyData();
        
        Log.d("ReportDetail", "showUserInfoOnly() - 完成");
    }
    
    /**
     * 只清空报告相关数据，保留用户信息
     */
    private void clearReportOnlyData() {
        // Applies the same score, time, indicator and section resets as clearReportData. It leaves
        // the avatar, nickname, personal details and device lines as bound, and it does not touch
        // reportData, reportTime or the navigation buttons.
        Log.d("ReportDetail", "clearReportOnlyData() - 清空报告数据，保留用户信息");
        
        // 清空健康评分
        if (cpvTotalScore != null) { cpvTotalScore.setProgress(0); }
        if (xzPross != null) { xzPross.setProgress(0); }
        if (gzPross != null) { gzPross.setProgress(0); }
        if (pzPross != null) { pzPross.setProgress(0); }
        if (szPross != null) { szPross.setProgress(0); }
        
        // 清空时间
        if (tvReportTime != null) { tvReportTime.setText("--"); }
        if (tvGenReportTime != null) { tvGenReportTime.setText("--"); }
        
        // 清空指标
        if (smhlView != null) { smhlView.setText("--"); }
        if (xzssView != null) { xzssView.setText("--"); }
        if (qzssView != null) { qzssView.setText("--"); }
        if (xyndView != null) { xyndView.setText("--"); }
        if (xysyxView != null) { xysyxView.setText("--"); }
        if (xjhzxView != null) { xjhzxView.setText("--"); }
        if (smzlView != null) { smzlView.setText("--"); }
        if (smjlView != null) { smjlView.setText("--"); }
        if (jgsjxfxView != null) { jgsjxfxView.setText("--"); }
        if (fjgsjxfxView != null) { fjgsjxfxView.setText("--"); }
        if (qxwdxView != null) { qxwdxView.setText("--"); }
        if (nxggxView != null) { nxggxView.setText("--"); }
        if (jsztView != null) { jsztView.setText("--"); }
        if (xjsslView != null) { xjsslView.setText("--"); }
        if (xbhdxView != null) { xbhdxView.setText("--"); }
        
        // 隐藏提示和各个区块
        if (llWarmTips != null) { llWarmTips.setVisibility(View.GONE); }
        if (tvHint != null) { tvHint.setVisibility(View.GONE); }
        if (tvUserPercentage != null) { tvUserPercentage.setVisibility(View.GONE); }
        if (ll24HourChart != null) { ll24HourChart.setVisibility(View.GONE); }
        if (llTrendChart != null) { llTrendChart.setVisibility(View.GONE); }
        if (llTestResults != null) { llTestResults.setVisibility(View.GONE); }
        
        Log.d("ReportDetail", "clearReportOnlyData() - 完成");
    }

    /**
     * 获取健康报告数据
     * 优先使用reportId，不存在时才使用userId和reportTime
     *
     * 优先级逻辑：
     * 1️⃣ 如果提供了 reportId（用户点击上/下一份触发）→ 用 reportId 发送请求
     * 2️⃣ 如果提供了 reportTime（日历选择触发）→ 用 userId + reportTime 发送请求，reportId传"0"
     * 3️⃣ 否则如果提供了 userIdTo（监护人筛选）→ 直接用 userId 发送请求，reportId传"0"
     * 4️⃣ 最后从SharedPreferences获取自己的最新报告，reportId传"0"
     */
    private void getData() {
        Log.e("ReportDetail", "========== getData被调用（简化版）==========");
        Log.e("ReportDetail", "当前状态: reportId=" + reportId + ", userIDto=" + userIDto + ", reportTime=" + reportTime + ", upDwonClick=" + upDownClick);
        // id defaults to "0", and user and date to null. Exactly one branch below fills in its own
        // criterion. For example, reportTime set with relation 15 selected gives
        // reportDetailTwo("0", "15", date), while a navigation click with reportId "42" gives
        // ("42", null, null).
        String id="0";
        String requestUserId=null;
        String repttime=null;

        // TextUtils.isEmpty treats null and "" the same, so an empty intent extra also falls
        // through to the date and user branches.
        if (!TextUtils.isEmpty(reportId)) {
            // 【优先级1】使用 reportId 获取指定报告
            // 场景：用户点击上一份/下一份
            // 不传userIdTo，只传reportId
            id=reportId;
            Log.d("REPORT_SWITCH", "getData: 用reportId获取报告 → reportId=" + reportId + " (不传userIdTo)");
        } else if (!TextUtils.isEmpty(reportTime)) {
            // 【优先级2】使用 userId + reportTime 获取指定日期的报告
            // 场景：用户在日历中选择日期
            String selectedUserId = TextUtils.isEmpty(userIDto) ? null : userIDto;
            requestUserId=selectedUserId;
            repttime=reportTime;
            Log.d("REPORT_SWITCH", "getData: 日历选择 → userIdTo=" + selectedUserId + ", reportTime=" + reportTime);
        } else if (!TextUtils.isEmpty(userIDto)) {
            // 【优先级3】监护人模式：userIdTo查询最新报告
            // 场景：从列表页进入或监护人切换
            requestUserId=userIDto;
            Log.d("REPORT_SWITCH", "getData: 获取监护人最新报告 → userIdTo=" + userIDto);
        } else {
            // 【兜底优先级4】从SharedPreferences获取自己的最新报告
            // 场景：第一次进入或自己模式
            String userInfo = (String) UserSPHelper.get(this, "USER_INFO", "no");
            // If nothing is stored, or the stored text parses to null, userId stays null. The
            // request then carries id "0" and no user, and the server's reply decides which of the
            // three cases below runs.
            String userId = null;
            if (!userInfo.equals("no")) {
                Gson gson = new Gson();
                LoginResponse.UserModel model = gson.fromJson(userInfo, LoginResponse.UserModel.class);
                if (model != null) {
                    userId = model.getId();
                    Log.d("REPORT_SWITCH", "getData: 获取自己的最新报告 → 从SP获取到userId=" + userId);
                } else {
                    Log.e("REPORT_SWITCH", "getData: 无法解析用户信息");
                }
            } else {
                Log.e("REPORT_SWITCH", "getData: SharedPreferences中无用户信息");
            }
            requestUserId=userId;
        }

        // 发送API请求并处理响应
        dataRequest.set(RetrofitUtil.getInstance().getApi()
                .reportDetailTwo(id,requestUserId,repttime)
                .compose(RxUtil.ioToMain())
                .subscribe(new Consumer<BaseResponse<MedicalReportData>>() {
                    @Override
                    public void accept(BaseResponse<MedicalReportData> response) throws Exception {
                        Log.e("ReportDetail", "API响应成功，code=" + response.getCode());
                        
                        // Only code 200 reaches the three data cases; any other code is handled
                        // like a failure, and the server message is shown. A report counts as
                        // present only when its id is non-null and above zero, so a reply with id
                        // 0 and a user object shows only the person.
                        if (response.getCode().equals("200")) {
                            MedicalReportData data = response.getData();
                            Log.e("ReportDetail", "获取到数据：data=" + (data != null ? "有数据" : "null"));
                            
                            // 场景1：有完整报告数据
                            if (data != null && data.getId() != null && data.getId() > 0) {
                                Log.e("ReportDetail", "情况1：有完整报告数据，ID=" + data.getId());
                                Log.d("REPORT_SWITCH", "API返回完整报告 - ID: " + data.getId() + 
                                      ", previousId: " + data.getPreviousId() + 
                                      ", nextId: " + data.getNextId() + 
                                      ", reportTime: " + data.getReportTime());
                                // reportData and currentReportId are updated before initData, so
                                // the organ screens, navigation and health logs point at the new
                                // report as soon as it is drawn.
                                reportData = data;
                                currentReportId = data.getId() + "";
                                initData(data);
                            }
                            // 场景2：报告不存在但有用户信息
                            else if (data != null && data.getUser() != null) {
                                Log.e("ReportDetail", "情况2：报告不存在但有用户信息");
                                Log.d("REPORT_SWITCH", "API返回用户信息但无报告 - User: " + data.getUser().getNickname());
                                
                                // 清空报告相关数据，只显示用户信息
                                reportData = null;  // 清空旧报告数据
                                // reportTime is not cleared on this path, so a later reload for
                                // the same date asks again.
                                showUserInfoOnly(data);
                                
                                Toast.makeText(ReportDetailTwoActivity.this, "该用户暂无报告数据", Toast.LENGTH_SHORT).show();
                            }
                            // 场景3：完全无数据
                            else {
                                Log.e("ReportDetail", "情况3：完全无数据");
                                // Reached when data is null, or when it has neither a valid id nor
                                // a user.
                                clearReportData();
                                Toast.makeText(ReportDetailTwoActivity.this, "暂无数据", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            // API返回错误码
                            Log.e("ReportDetail", "API返回错误：" + response.getMsg());
                            clearReportData();
                            Toast.makeText(ReportDetailTwoActivity.this, response.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // 网络异常或超时
                        Log.e("ReportDetail", "API请求失败！", throwable);
                        Log.e("ReportDetail", "错误信息：" + throwable.getMessage());
                        // Any network failure or timeout blanks the previous report and clears
                        // reportTime. The next reload therefore depends on reportId or the user
                        // branches only.
                        clearReportData();
                        throwable.printStackTrace();
                        Toast.makeText(ReportDetailTwoActivity.this, "请求失败: " + throwable.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }));
    }

    /**
     * 获取趋势图表数据
     */
    private void getQushiData() {
        // userId stays "" rather than null when no relation is selected and no stored user parses.
        // The month is sent as null when qushiTime is empty.
        String userId = "";
        if (TextUtils.isEmpty(userIDto)) {
            String userInfo = (String) UserSPHelper.get(this, "USER_INFO", "no");
            if (!userInfo.equals("no")) {
                Gson gson = new Gson();
                LoginResponse.UserModel model = gson.fromJson(userInfo, LoginResponse.UserModel.class);
                if (model != null) {
                    userId = model.getId();
                }
            }
        } else {
            userId = userIDto;
        }

        // Kept in disposables rather than a serial slot, so overlapping month picks are not
        // cancelled; each reply that arrives redraws the chart, and the last one wins.
        disposables.add(RetrofitUtil.getInstance().getApi()
                .reportQushi(userId, TextUtils.isEmpty(qushiTime) ? null : qushiTime)
                .compose(RxUtil.ioToMain())
                .subscribe(new Consumer<BaseResponse<List<ReportTrend>>>() {
                    @Override
                    public void accept(BaseResponse<List<ReportTrend>> response) throws Exception {
                        if (response.getCode().equals("200")) {
                            setQushiData(response.getData());
                        } else {
                            Toast.makeText(ReportDetailTwoActivity.this, response.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                        Toast.makeText(ReportDetailTwoActivity.this, "请求失败: " + throwable.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }));
    }

    /**
     * Converts each trend point to a BarData of date and value, in list order, and replaces the
     * chart data in one call. A null list throws inside the try, and the chart keeps its previous
     * bars.
     */
    private void setQushiData(List<ReportTrend> data) {
        try {
            List<BarChartView.BarData> list = new ArrayList<>();
            for (int i = 0; i < data.size(); i++) {
                ReportTrend trend = data.get(i);
                list.add(new BarChartView.BarData(trend.getDate(), trend.getValue()));
            }
            // 更新图表数据
            barChartView.setData(list);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Draws a complete report. It first shows the sections that the clear methods hide, then fills
     * each block. Blocks that may fail are wrapped in their own try, so one bad field does not
     * stop the rest. It rebinds the four curve images' click listeners to this report's URLs, and
     * it ends with bindNewUserInfo, which also binds the device block.
     */
    private void initData(MedicalReportData data) {
        Log.e("dbutil","reporttime="+data.getReportTime());
        // 显示原有内容
        if (llWarmTips != null) {
            llWarmTips.setVisibility(View.VISIBLE);
        }
        if (tvHint != null) {
            tvHint.setVisibility(View.VISIBLE);
        }
        if (tvUserPercentage != null) {
            tvUserPercentage.setVisibility(View.VISIBLE);
        }
        if (ll24HourChart != null) {
            ll24HourChart.setVisibility(View.VISIBLE);
        }
        if (llTrendChart != null) {
            llTrendChart.setVisibility(View.VISIBLE);
        }
        if (llTestResults != null) {
            llTestResults.setVisibility(View.VISIBLE);
        }

        try {
            // A missing user throws here and skips gender, age, size, history and medication as
            // one group. The catch lets captions, scores and charts still be drawn.
            if (data.getUser().getGender() == 1) {
                tvGender.setText("男");
            } else {
                tvGender.setText("女");
            }

            tvAge.setText(data.getUser().getAge() + "岁");
            tvHeightWeight.setText(data.getUser().getHeight() + "cm/" + data.getUser().getWeight() + "kg");
            // 处理 underlyingDisease
            if (data.getUser().getUnderlyingDisease() == null || data.getUser().getUnderlyingDisease().size() == 0) {
                tvMedicalHistory.setText("无");
            } else {
                try {
                    String tmpDisease = data.getUser().getUnderlyingDisease().toString();
                    tmpDisease = tmpDisease.replace("[", "");
                    tmpDisease = tmpDisease.replace("]", "");
                    tvMedicalHistory.setText(tmpDisease);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // 处理 drug
            if (data.getUser().getDrug() == null || data.getUser().getDrug().size() == 0) {
                tvMedication.setText("无");
            } else {
                try {
                    String tempDrug = data.getUser().getDrug().toString();
                    tempDrug = tempDrug.replace("[", "");
                    tempDrug = tempDrug.replace("]", "");
                    tvMedication.setText(tempDrug);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // 基本信息显示失败时，继续执行其他代码
        }

        // 更新图表说明文字
        try {
            // Each caption repeats scores that are also shown in the indicator grid. The third
            // caption breaks onto a second line before the myocardial contractility score, which
            // also appears in the second caption.
            smzl_tu_view.setText("睡眠质量" + data.getSleepQualityScore() +
                    " 生命节律" + data.getDiurnalRhythmScore() +
                    " 脑血管供血" + data.getGzsbScore());
            mbbh_tu_view.setText("心肌收缩力" + data.getCardconScore() +
                    " 血压顺应性" + data.getBpcompScore() +
                    " 血液黏度" + data.getPzsdeScore());
            tdfb_tu_view.setText("生命活力" + data.getEnergyScore() +
                    " 形之盛衰" + data.getBmiScore() +
                    " 气之盛衰" + data.getQiScore() + "\n" +
                    " 心肌收缩力" + data.getCardconScore());
            sd_tu_view.setText("情绪稳定性" + data.getAutoners() +
                    " 交感神经" + data.getSynScore() +
                    " 副交感神经" + data.getPynScore());

        } catch (Exception e) {
            e.printStackTrace();
            // 文本更新失败时，继续执行其他代码
        }
        // 根据nextId和previousId确定上下报告按钮是否可用
        try {
            // A button is enabled exactly when the server sent a non-null neighbour id, the same
            // test the click handlers repeat.
            boolean hasPrev=data.getPreviousId()!=null;
            boolean hasNext=data.getNextId()!=null;
            updateNavigationButtonsState(hasPrev, hasNext);
        } catch (Exception e) {
            e.printStackTrace();
        }
        //根据healthlog，来隐藏和显示健康日志提示
        try {
            // The health-log hint has two modes. For a relation (userIDto set), it appears only
            // when a log exists, and it is always disabled. For the own user, it is always
            // visible: with a log it shows the text and is disabled; without one it is empty and
            // enabled, so tapping it opens ReportLogDialog.
            String healthLog= data.getHealthLog();
            boolean healthLogEmpty=TextUtils.isEmpty(healthLog);
            if (!TextUtils.isEmpty(userIDto)) {
                if (!healthLogEmpty) {
                    tvHint.setText(healthLog);
                    tvHint.setVisibility(View.VISIBLE);
                    tvHint.setEnabled(false);
                } else {
                    tvHint.setVisibility(View.GONE);
                }
            } else {
                tvHint.setVisibility(View.VISIBLE);
                if (!healthLogEmpty) {
                    tvHint.setText(healthLog);
                    tvHint.setEnabled(false);  // 禁用点击
                } else {
                    tvHint.setText("");
                    tvHint.setEnabled(true);   // 启用点击
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // 提示状态更新失败时，继续执行其他代码
        }
        // 设置标题
        try {
            // The title shows the report's own date, which may differ from the picked calendar day
            // when the server returns a different report.
            String date=TimeUtils.extractDateFromDateTime(data.getReportTime());
            tvTimeDayview.setText(date);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 设置报告时间
        tvReportTime.setText(data.getReportTime());

        // 设置设备生成报告时间
        if (data.getDevice() != null && data.getDevice().getGenReportTime() != null
                && !data.getDevice().getGenReportTime().isEmpty()) {
            // The device's generation time is shown only when present and non-empty; otherwise 暂无
            // is shown.
            tvGenReportTime.setText(data.getDevice().getGenReportTime());
        } else {
            tvGenReportTime.setText("暂无");
        }

        // 设置健康评分
        if (cpvTotalScore != null) {
            // Progress and both colours come from the same score through getsColor and
            // getsDefaultColor, so the ring's colour always follows its value.
            cpvTotalScore.setProgress(data.getScore());
            cpvTotalScore.setProgressColor(getsColor(data.getScore()));
            cpvTotalScore.setTextSize(40.0f);
            cpvTotalScore.setStrokeWidth(20.0f);
            cpvTotalScore.setDefaultBackgroundColor(getsDefaultColor(data.getScore()));
        }

        // 设置超过百分比文字
        if (tvUserPercentage != null) {
            // The server's rate text is inserted as given, for example 35% becomes 本次超过35%的用户; a
            // null or empty rate shows 暂无数据.
            String exceedRate = data.getExceedRate();
            if (exceedRate != null && !exceedRate.isEmpty()) {
                tvUserPercentage.setText("本次超过" + exceedRate + "的用户");
            } else {
                tvUserPercentage.setText("暂无数据");
            }
        }
        // A positive change shows 增加. Zero or a negative change shows 降低 with the absolute value,
        // so -3 becomes 降低3% and 0 becomes 降低0%.
        try {
            // 设置得分变化（动态）
            if (data.getDecrease() > 0) {
                tvScoreChange.setText("增加" + data.getDecrease() + "%");
            } else {
                tvScoreChange.setText("降低" + Math.abs(data.getDecrease()) + "%");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 设置效果评价
        if (tvEffectiveTime != null) {
            // The exam time gets an h suffix, so "8" shows as 8h; an empty string shows a dash.
            String examtime = data.getExamTime();
            if (examtime.isEmpty()) {
                tvEffectiveTime.setText("-");
            } else {
                examtime += "h";
                tvEffectiveTime.setText(examtime);
            }
        }
        if (tvEffectiveData != null) {
            String validation = data.getValidation();
            if (validation.isEmpty()) {
                tvEffectiveData.setText("-");
            } else {
                validation = "" + validation;
                tvEffectiveData.setText(validation);
            }
        }

        // 设置五脏进度
        if (xzPross != null) {
            // Each organ ring takes its progress and both colours from that organ's combined
            // score, using the same colour mapping as the total ring.
            xzPross.setProgress(data.getHeartMultiScore());
            xzPross.setTextSize(40.0f);
            xzPross.setProgressColor(getsColor(data.getHeartMultiScore()));
            xzPross.setDefaultBackgroundColor(getsDefaultColor(data.getHeartMultiScore()));
        }
        if (gzPross != null) {
            gzPross.setProgress(data.getLiverMultiScore());
            gzPross.setTextSize(40.0f);
            gzPross.setProgressColor(getsColor(data.getLiverMultiScore()));
            gzPross.setDefaultBackgroundColor(getsDefaultColor(data.getLiverMultiScore()));
        }
        if (pzPross != null) {
            pzPross.setProgress(data.getSpleenMultiScore());
            pzPross.setTextSize(40.0f);
            pzPross.setProgressColor(getsColor(data.getSpleenMultiScore()));
            pzPross.setDefaultBackgroundColor(getsDefaultColor(data.getSpleenMultiScore()));
        }
        if (szPross != null) {
            szPross.setProgress(data.getKidneyMultiScore());
            szPross.setTextSize(40.0f);
            szPross.setProgressColor(getsColor(data.getKidneyMultiScore()));
            szPross.setDefaultBackgroundColor(getsDefaultColor(data.getKidneyMultiScore()));
        }

        // 设置身体指标
        smhlView.setText(data.getEnergyScore() + "");
        // Each indicator shows its raw score as text and takes its colour from getsColor, the same
        // mapping as the rings, so text and rings agree for equal scores.
        smhlView.setTextColor(getsColor(data.getEnergyScore()));

        xzssView.setText(data.getBmiScore() + "");
        xzssView.setTextColor(getsColor(data.getBmiScore()));

        qzssView.setText(data.getQiScore() + "");
        qzssView.setTextColor(getsColor(data.getQiScore()));

        xyndView.setText(data.getPzsdeScore() + "");
        xyndView.setTextColor(getsColor(data.getPzsdeScore()));

        xysyxView.setText(data.getBpcompScore() + "");
        xysyxView.setTextColor(getsColor(data.getBpcompScore()));

        smzlView.setText(data.getSleepQualityScore() + "");
        smzlView.setTextColor(getsColor(data.getSleepQualityScore()));

        smjlView.setText(data.getDiurnalRhythmScore() + "");
        smjlView.setTextColor(getsColor(data.getDiurnalRhythmScore()));

        jgsjxfxView.setText(data.getSynScore() + "");
        jgsjxfxView.setTextColor(getsColor(data.getSynScore()));

        fjgsjxfxView.setText(data.getPynScore() + "");
        fjgsjxfxView.setTextColor(getsColor(data.getPynScore()));

        qxwdxView.setText(data.getAutoners() + "");
        qxwdxView.setTextColor(getsColor(data.getAutoners()));

        nxggxView.setText(data.getGzsbScore() + "");
        nxggxView.setTextColor(getsColor(data.getGzsbScore()));

        jsztView.setText(data.getSpiritStateScore() + "");
        jsztView.setTextColor(getsColor(data.getSpiritStateScore()));

        xjsslView.setText(data.getCardconScore() + "");
        xjsslView.setTextColor(getsColor(data.getCardconScore()));

        xbhdxView.setText(data.getHrchaScore() + "");
        xbhdxView.setTextColor(getsColor(data.getHrchaScore()));

        // 初始化趋势图表数据
        try {
            // Seeds the trend chart from the report's own trend list. A later month pick replaces
            // it through getQushiData, and a missing list leaves the previous bars.
            List<BarChartView.BarData> list = new ArrayList<>();
            for (int i = 0; i < data.getReportTrendList().size(); i++) {
                ReportTrend trend = data.getReportTrendList().get(i);
                list.add(new BarChartView.BarData(trend.getDate(), trend.getValue()));
            }
            // 更新图表数据
            barChartView.setData(list);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 初始化体质测试结果列表
        rvTestResults.setLayoutManager(new LinearLayoutManager(this));
        // A new adapter is built per report, with the report's testing index list. Tapping an item
        // passes its name to setNotice.
        testResultAdapter = new TestResultAdapter(data.getTestingIndex19(),this, new TestResultAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(String name) {
                setNotice(name);
            }
        });
        rvTestResults.setAdapter(testResultAdapter);

        // 加载图片
        Glide.with(this).load(data.getEcgCurveUrl()).into(jctImageView);
        // Glide loads each curve image into a reused ImageView. Loading into the same view
        // replaces its previous request, so a newer report's image cannot be covered by an older
        // one.
        Glide.with(this).load(data.getPulseCurveUrl()).into(mbbhtImageView);
        Glide.with(this).load(data.getPmCurveUrl()).into(tdfbtImageView);
        Glide.with(this).load(data.getPoincareUrl()).into(sdtImageView);
        String yearMonth="";
        try {
            // qushiTime follows the shown report, so the chart label and the next trend request
            // refer to the report's month until the user picks another.
            yearMonth= TimeUtils.extractYearMonthFromDateTime(data.getReportTime());
            qushiTime=yearMonth;
            tvChartDate.setText(TimeUtils.extractYearMonthFromDateTime(data.getReportTime()));
        } catch (Exception e) {
            e.printStackTrace();
        }


        // 脉象图点击事件
        jctImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each listener captures this call's data, so after every redraw a tap previews
                // the current report's image URL.
                showImagePreviewDialog(data.getEcgCurveUrl());
            }
        });
        mbbhtImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showImagePreviewDialog(data.getPulseCurveUrl());
            }
        });
        tdfbtImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showImagePreviewDialog(data.getPmCurveUrl());
            }
        });
        sdtImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showImagePreviewDialog(data.getPoincareUrl());
            }
        });

        // 绑定用户信息和设备信息
        bindNewUserInfo(data);
    }

    /**
     * 绑定用户信息
     * 对应布局中的用户昵称和用户头像
     */
    private void bindNewUserInfo(MedicalReportData data) {
        Log.d("USER_INFO_TWO", "开始绑定用户信息...");
        
        // Without a user object, a placeholder nickname and the default avatar are shown, and the
        // early return skips the device binding.
        if (data.getUser() == null) {
            Log.e("USER_INFO_TWO", "用户数据为空，设置默认提示");
            if (tvUserNickname != null) {
                tvUserNickname.setText("暂无用户信息");
            }
            if (ivUserAvatar != null) {
                ivUserAvatar.setImageResource(R.drawable.ic_default_avatar);
            }
            return;
        }
        
        Log.d("USER_INFO_TWO", "用户昵称: " + data.getUser().getNickname());
        Log.d("USER_INFO_TWO", "用户头像: " + data.getUser().getAvatar());
        Log.d("USER_INFO_TWO", "positionOn: " + data.getUser().getPositionOn());
        
        // 检查控件是否初始化
        if (ivUserAvatar == null) {
            // If either view is missing, the method returns before the device block is bound.
            Log.e("USER_INFO_TWO", "ivUserAvatar 控件未初始化");
            return;
        }
        
        if (tvUserNickname == null) {
            Log.e("USER_INFO_TWO", "tvUserNickname 控件未初始化");
            return;
        }
        
        // 设置用户头像
        if (!TextUtils.isEmpty(data.getUser().getAvatar())) {
            Log.d("USER_INFO_TWO", "加载用户头像: " + data.getUser().getAvatar());
            // Glide shows the default avatar while loading and if the load fails, and it crops the
            // image to fill the view.
            Glide.with(this)
                    .load(data.getUser().getAvatar())
                    .placeholder(R.drawable.ic_default_avatar)
                    .error(R.drawable.ic_default_avatar)
                    .centerCrop()
                    .into(ivUserAvatar);
        } else {
            Log.d("USER_INFO_TWO", "使用默认头像");
            ivUserAvatar.setImageResource(R.drawable.ic_default_avatar);
        }
        
        // 设置用户昵称
        String nicknameText = TextUtils.isEmpty(data.getUser().getNickname()) ? "未知用户" : data.getUser().getNickname();
        // An empty or null nickname is shown as 未知用户.
        Log.d("USER_INFO_TWO", "设置昵称: " + nicknameText);
        tvUserNickname.setText(nicknameText);
        
        // SOS按钮始终可用
        Log.d("USER_INFO_TWO", "SOS按钮始终可用");
        
        // 绑定设备信息数据
        bindDeviceInfo(data);
    }

    /**
     * 绑定设备信息数据
     * 从 MedicalReportData.device 中获取数据并绑定到UI
     */
    private void bindDeviceInfo(MedicalReportData data) {
        Log.d("DEVICE_INFO", "开始绑定设备信息...");
        
        // Battery and serial are written only when present, so a device lacking them keeps the
        // text left by the previous report or by a clear. Binding status is always written, green
        // when bound and red when not. A missing device resets all three lines, with a grey
        // status.
        if (data.getDevice() != null) {
            // 设备电量
            if (tvDeviceBattery != null) {
                if (data.getDevice().getBattery() != null) {
                    tvDeviceBattery.setText(data.getDevice().getBattery());
                    Log.d("DEVICE_INFO", "设备电量: " + data.getDevice().getBattery());
                }
            }
            
            // 绑定状态（根据isBind字段显示）
            if (tvBindingStatus != null) {
                // The status text and colour come from the same isBind value, so they cannot
                // disagree.
                boolean isBind = data.getDevice().isBind();
                String bindStatus = isBind ? "已绑定" : "未绑定";
                tvBindingStatus.setText(bindStatus);
                
                // 根据绑定状态设置颜色
                int textColor = isBind ? 
                    getResources().getColor(android.R.color.holo_green_dark) :
                    getResources().getColor(android.R.color.holo_red_dark);
                tvBindingStatus.setTextColor(textColor);
                
                Log.d("DEVICE_INFO", "绑定状态: " + bindStatus + " (isBind: " + data.getDevice().isBind() + ")");
            }
            
            // 设备序列号
            if (tvDeviceSerial != null) {
                if (data.getDevice().getSerialNumber() != null) {
                    tvDeviceSerial.setText(data.getDevice().getSerialNumber());
                    Log.d("DEVICE_INFO", "序列号: " + data.getDevice().getSerialNumber());
                }
            }
        } else {
            Log.d("DEVICE_INFO", "设备信息为空，清空显示");
            if (tvDeviceBattery != null) {
                tvDeviceBattery.setText("--");
            }
            if (tvBindingStatus != null) {
                tvBindingStatus.setText("暂无");
                tvBindingStatus.setTextColor(getResources().getColor(android.R.color.darker_gray));
            }
            if (tvDeviceSerial != null) {
                tvDeviceSerial.setText("暂无设备");
            }
        }
        
        Log.d("DEVICE_INFO", "设备信息绑定完成");
    }

    /**
     * 设置SOS定位和预警记录按钮的点击监听器，任一按钮未初始化时都不设置
     */
    private void setupNewButtonClickListeners() {
        Log.d("BUTTON_TWO", "设置新按钮点击监听器...");
        
        // 检查按钮是否已初始化
        if (llViewLocation == null) {
            Log.e("BUTTON_TWO", "llViewLocation 为null，无法设置监听器");
            return;
        }
        if (llWarningRecords == null) {
            Log.e("BUTTON_TWO", "llWarningRecords 为null，无法设置监听器");
            return;
        }
        
        // 查看定位按钮点击事件（SOS定位）
        llViewLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("BUTTON_TWO", "查看定位按钮被点击");
                Log.d("BUTTON_TWO", "直接跳转到SOS页面");
                navigateToSOSPage();
            }
        });
        Log.d("BUTTON_TWO", "SOS定位按钮监听器设置成功");
        
        // 预警记录按钮点击事件
        llWarningRecords.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("BUTTON_TWO", "预警记录按钮被点击");
                navigateToWarningRecords();
            }
        });
        Log.d("BUTTON_TWO", "预警记录按钮监听器设置成功");
    }

    /**
     * 跳转到SOS定位页面
     * 只有positionOn==1且有定位信息时才能查看
     */
    private void navigateToSOSPage() {
        // 检查用户是否存在
        if (reportData == null || reportData.getUser() == null) {
            // A missing report or user gives the same location-off toast as a positionOn value
            // other than 1.
            Toast.makeText(this, "用户未开启定位功能", Toast.LENGTH_SHORT).show();
            return;
        }
        
        // 只有positionOn=1才能查看定位
        if (reportData.getUser().getPositionOn() != 1) {
            Toast.makeText(this, "用户未开启定位功能", Toast.LENGTH_SHORT).show();
            return;
        }
        
        // 检查设备定位信息
        if (reportData.getDevice() == null) {
            Toast.makeText(this, "设备信息异常，无法获取定位", Toast.LENGTH_SHORT).show();
            return;
        }
        
        String longitudeStr = reportData.getDevice().getLongitude();
        String latitudeStr = reportData.getDevice().getLatitude();
        // Missing coordinates, or the exact text "0" for either one, count as no position fix, and
        // the SOS page is not opened.
        if (TextUtils.isEmpty(longitudeStr) || TextUtils.isEmpty(latitudeStr) || 
            longitudeStr.equals("0") || latitudeStr.equals("0")) {
            Toast.makeText(this, "暂无有效定位信息，无法查看SOS", Toast.LENGTH_SHORT).show();
            return;
        }
        
        Intent intent = new Intent(this, PositionActivity.class);
        // The user id must parse as an int and both coordinates as doubles. Any
        // NumberFormatException shows a format toast and aborts before the intent is started.
        WarningRecord model = new WarningRecord();
        try {
            // 尝试转换字符串为数字
            model.setUserId(Integer.parseInt(reportData.getUser().getId()));
            model.setLongitude(Double.parseDouble(longitudeStr));
            model.setLatitude(Double.parseDouble(latitudeStr));
        } catch (NumberFormatException e) {
            Toast.makeText(this, "定位信息格式错误，无法查看SOS", Toast.LENGTH_SHORT).show();
            return;
        }
        model.setAddress(reportData.getDevice().getAddress());
        model.setType(1);
        // PositionActivity receives the built record plus the nickname, a fromSOS flag and the
        // device's position time.
        intent.putExtra("model", model);
        intent.putExtra("nickname", reportData.getUser().getNickname());
        intent.putExtra("fromSOS", true);
        intent.putExtra("positionTime", reportData.getDevice().getPositionTime());
        startActivity(intent);
    }

    /**
     * 跳转到预警记录页面
     * 传递当前用户的userId
     */
    private void navigateToWarningRecords() {
        // Takes the user from the loaded report first, then from the selected relation, then from
        // the stored own user. The nickname stays 用户 when the chosen source gives none.
        String userId = null;
        String nickname = "用户";
        
        // 优先从reportData获取userId
        if (reportData != null && reportData.getUser() != null) {
            userId = reportData.getUser().getId();
            nickname = reportData.getUser().getNickname();
            Log.d("WARNING_RECORD", "从reportData获取userId: " + userId);
        } else if (!TextUtils.isEmpty(userIDto)) {
            // 如果有userIDto，使用它
            userId = userIDto;
            // 从records获取nickname
            for (RelationRecord record : records) {
                // Matches the relation by userIdTo converted to text; with no match, the default
                // nickname is kept.
                if (("" + record.getUserIdTo()).equals(userIDto)) {
                    nickname = record.getNickname();
                    break;
                }
            }
            Log.d("WARNING_RECORD", "从userIDto获取userId: " + userId + ", nickname: " + nickname);
        } else {
            // 兜底：从SharedPreferences获取自己的信息
            String userInfo = (String) UserSPHelper.get(this, "USER_INFO", "no");
            if (!userInfo.equals("no")) {
                Gson gson = new Gson();
                LoginResponse.UserModel model = gson.fromJson(userInfo, LoginResponse.UserModel.class);
                if (model != null) {
                    userId = model.getId();
                    nickname = model.getNickname();
                    Log.d("WARNING_RECORD", "从SharedPreferences获取userId: " + userId);
                }
            }
        }
        
        // When none of the three sources yields an id, the warning screen is not opened and a
        // toast explains why.
        if (TextUtils.isEmpty(userId)) {
            Toast.makeText(this, "无法获取用户信息，无法查看预警记录", Toast.LENGTH_SHORT).show();
            return;
        }
        
        Intent intent = new Intent(this, WarningRecordActivity.class);
        intent.putExtra("userId", userId);
        intent.putExtra("nickname", nickname);
        
        Log.d("WARNING_RECORD", "跳转到预警记录页面 - userId: " + userId + ", nickname: " + nickname);
        startActivity(intent);
    }

    /**
     * 全屏显示图片预览弹窗
     * 显示时隐藏状态栏和导航栏，关闭时恢复原来的系统UI设置
     */
    private void showImagePreviewDialog(String imageUrl) {
        // Null or empty URLs stop here with a toast, so the dialog is never built without an image
        // source.
        if (imageUrl == null || imageUrl.isEmpty()) {
            Toast.makeText(this, "图片链接无效", Toast.LENGTH_SHORT).show();
            return;
        }

        // 保存原始的状态栏可见性
        final Window activityWindow = getWindow();
        // Captures the activity's system UI flags before they are changed, so onDismiss can
        // restore exactly these flags.
        final int originalSystemUiVisibility = activityWindow.getDecorView().getSystemUiVisibility();
        
        // 创建弹窗Dialog
        final Dialog dialog = new Dialog(this, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        // The platform's black fullscreen no-title theme gives the dialog a full-screen window
        // without a title bar.
        dialog.setContentView(R.layout.dialog_image_preview);

        // 设置Dialog为全屏和透明背景
        Window window = dialog.getWindow();
        if (window != null) {
            // A transparent background plus fullscreen, no-limits and in-screen flags let the
            // preview cover the status and navigation bar areas.
            window.setBackgroundDrawableResource(android.R.color.transparent);
            // 全屏显示，布局可延伸到屏幕之外
            window.setFlags(
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED |
                WindowManager.LayoutParams.FLAG_FULLSCREEN |
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS |
                WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED |
                WindowManager.LayoutParams.FLAG_FULLSCREEN |
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS |
                WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
            );
            // 确保窗口充满屏幕
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            // Match-parent size at offset 0,0 keeps the window covering the whole screen.
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.x = 0;
            layoutParams.y = 0;
            window.setAttributes(layoutParams);
        }
        
        // 添加Dialog消失监听器，恢复原始状态
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                // 恢复原始的状态栏可见性
                if (activityWindow != null) {
                    // Restoring the saved flags on dismiss brings back the activity's bars,
                    // however the dialog was closed: close button, outside touch or back.
                    activityWindow.getDecorView().setSystemUiVisibility(originalSystemUiVisibility);
                }
            }
        });
        
        // 添加Dialog显示监听器，再次隐藏状态栏（防止显示时闪现）
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                // 再次确保隐藏状态栏
                if (activityWindow != null) {
                    // Immersive sticky hides the activity's bars while the dialog is shown; the
                    // dialog's own window gets the same flags below.
                    activityWindow.getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_FULLSCREEN |
                        View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                        View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    );
                }
                // 也为Dialog窗口本身设置
                Window dialogWindow = dialog.getWindow();
                if (dialogWindow != null) {
                    dialogWindow.getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                        View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                        View.SYSTEM_UI_FLAG_FULLSCREEN |
                        View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                        View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    );
                    // 延迟再次检查，防止系统UI重新显示
                    dialogWindow.getDecorView().postDelayed(new Runnable() {
                        // Applies the same flags again 100 ms later, so the bars stay hidden if
                        // the system showed them again while the window was appearing.
                        @Override
                        public void run() {
                            dialogWindow.getDecorView().setSystemUiVisibility(
                                View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                                View.SYSTEM_UI_FLAG_FULLSCREEN |
                                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                            );
                        }
                    }, 100);
                }
            }
        });

        // 初始化Dialog中的控件
        ZoomableImageView ivPreviewImage = dialog.findViewById(R.id.iv_preview_image);
        // The dialog layout must provide these three ids; the code dereferences the views without
        // null checks.
        ImageView ivClose = dialog.findViewById(R.id.iv_close);
        ProgressBar pbLoading = dialog.findViewById(R.id.pb_loading);

        // 显示加载指示器
        pbLoading.setVisibility(View.VISIBLE);
        
        // 使用Glide加载网络图片
        Glide.with(this)
                .load(imageUrl)
                .into(ivPreviewImage);
        
        // 隐藏加载指示器
        ivPreviewImage.post(new Runnable() {
            @Override
            public void run() {
                // Hidden once the posted runnable runs on the view's message queue. It does not
                // wait for Glide to finish loading the image.
                pbLoading.setVisibility(View.GONE);
            }
        });

        // 设置关闭按钮点击事件
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing triggers the dismiss listener, which restores the activity's system
                // UI flags.
                dialog.dismiss();

            }
        });

        // 拦截图片点击，交给ZoomableImageView处理其内部的触摸事件
        ivPreviewImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        // 设置Dialog外部点击事件（点击弹窗外部关闭弹窗）
        dialog.setCanceledOnTouchOutside(true);

        // 显示弹窗
        dialog.show();
    }

    /**
     * Maps an indicator name from the test result list to a fixed title and explanation, and shows
     * them in a NoticeDialog. Names are compared with equals, so the adapter's label must match a
     * key character for character; any other name opens a dialog with empty title and text.
     */
    private void setNotice(String name) {
        String noticeTitle = "";
        String noticeContent = "";
        if (name.equals("兴奋程度")) {
            noticeTitle = "兴奋程度（XKA释义）";
            noticeContent = "XKA是测定用户精神活动的指标。精神兴奋时该指标取值较大，精神放松时该指标取值较小。若XKA低于正常值则为精神不振，表现为无精打采、反应迟钝、健忘、少语、少动、表情淡漠、动作迟缓。";
        } else if (name.equals("静息时间")) {
            noticeTitle = "静息时间（RST释义）";
            noticeContent = "RST是测定用户静息时间的指标，包括浅睡和有效睡眠时间。若RST低于正常值，则为静息时间偏短或过短，常见于过度劳累、失眠、焦虑。";
        } else if (name.equals("睡眠时间")) {
            noticeTitle = "睡眠时间（XST释义）";
            noticeContent = "XST是测定用户累计有效睡眠时间的指标。若XST低于正常值则为累计有效睡眠时间偏短或过短，表现为入睡困难、睡中易醒、早醒、精神不振、反应迟钝。";
        } else if (name.equals("睡眠深度")) {
            noticeTitle = "睡眠深度（XYLA释义）";
            noticeContent = "XYLA是测定用户睡眠深度的指标。若XYLA低于正常值则为睡眠深度偏浅或过浅，表现为低眠难睡、有动静就醒、多梦、梦魇、心事重。";
        } else if (name.equals("多梦易醒")) {
            noticeTitle = "多梦易醒（ZSS释义）";
            noticeContent = "ZSS是测定用户多梦易醒的指标。若ZSS高于正常值则为睡眠间断或多梦，表现为低眠难睡、有动静就醒、说梦话、快速眼动行为障碍（睡中拳打、脚踢、翻滚、跳跃、呼喊、及震颤，甚至对同床造成伤害，俗称睡懒觉）、夜梦多。成人有发生血管性痴呆、帕金森病、肾功能不全的风险，儿童则伴随遗尿不为异常。";
        } else if (name.equals("昼夜节律")) {
            noticeTitle = "昼夜节律（KASR释义）";
            noticeContent = "KASR是测定用户昼夜节律的指标。昼精夜（清醒时精力充沛，睡眠时睡得香甜）的用户该指标取值偏大，昼不精夜不（白天精神不好，夜间睡眠不安）的用户该指标取值较小。若KASR低于正常值则为生物钟调节能力降低，表现为不易入睡、睡眠轻浅、多梦、坐着打盹躺着睡不着。有发生血管性痴呆、内脏神经功能紊乱、心律失常、胃肠功能紊乱的风险。";
        } else if (name.equals("平均心率")) {
            noticeTitle = "平均心率（SNR释义）";
            noticeContent = "SNR是测定用户内脏神经兴奋性的指标。该指标高于正常值常表现为口干、唇干、多汗、食欲不振、腹胀、男子阳痿早泄、大便次数少、小便次数少、体温偏高但畏寒要喝开水、血糖偏高、脉数有力、头目胀痛、头重脚轻、面红目赤、耳鸣如潮、多语多动、手足心汗、坐立不安、睡眠欠安。该指标低于正常值常表现为口淡如水、淡语、流泪、胸闷、脉迟易息、男子阳强、大便次数多、小便次数多、体温低、血糖偏低、少语少动、多气无力。";
        } else if (name.equals("运动强度")) {
            noticeTitle = "运动强度（SYL释义）";
            noticeContent = "SYL是测定用户生命活力的指标。在中医学体系中，用以反映肾藏气功能化生的元气量；在西医学体系中，用以反映人体异化作用。若SYL低于正常值则为生命活力低下，间隙反映心藏供血不足，常表现为身体乏力、倦怠不寐、形体消瘦、动则气喘、胸闷气短、运动甚少、话语甚少、工作效率低、抵抗力低。有发生感冒、胃肠疾病、心律不齐、自身免疫性疾病、癌症的风险。";
        } else if (name.equals("体重指数")) {
            noticeTitle = "体重指数（BMI释义）";
            noticeContent = "BMI又称体重指数，在中医学体系中，用以反映肾藏的气化功能。在西医学体系中，用以反映体内的脂肪量。若BMI低于正常值为内体瘦，表明藏的运化功能较差或肾藏的气化功能过强。若大于正常值则为体胖，表明藏的运化功能较好或肾藏的气化功能较弱。";
        } else if (name.equals("心脏裕度")) {
            noticeTitle = "心脏裕度（GLA释义）";
            noticeContent = "GLA是评价用户心脏承受能力的指标。在中医学体系中，用以反映心藏的主血脉功能。在西医学体系中，用以反映心血管系统使人适应环境变化的能力。若GLA低于正常值则为心藏的主血脉功能与主血脉功能使人适应环境变化的能力过强。指标的大于正常则为心藏的主血脉功能与人适应环境变化的能力弱，间隙反映交感神经的兴奋性偏强，警示用户不要过于用力、兴奋或运动，以免引起心脏骤停。";
        } else if (name.equals("心率变异性")) {
            noticeTitle = "心率变异性（GSDa释义）";
            noticeContent = "GSDa是评价用户心率变异性的指标。在中医学体系中，用以反映心藏的主血脉功能。在西医学体系中，用以反映心血管系统使人适应环境变化的能力。该指标越大说明用户心藏的主血脉功能使人适应环境变化的能力越强。若GSDa低于正常值则为心藏的主血脉功能使人适应环境变化的能力减弱，间隙反映交感神经的兴奋性偏强，警示用户不要过于用力、兴奋或运动，以免引起心脏骤停。";
        } else if (name.equals("脉搏波前面积")) {
            noticeTitle = "脉搏波前面积（XBAR释义）";
            noticeContent = "XBAR是测定用户心脏脉动能力的指标。在中医学体系中，用以评价心藏的主血脉功能；在西医学体系中，左值则为心肌收缩力负荷，说明人在室血量较高（如处于亢奋状态的儿童）或有重要脏器（如心、脑、肺、肾、肝、骨骼肌）缺血，心藏主血脉功能压力较大；该值越低需求越大。若XBAR低于正常值则为心肌收缩力较低，心藏主血脉功能不足较重。";
        } else if (name.equals("脉搏波后面积")) {
            noticeTitle = "脉搏波后面积（XAAR释义）";
            noticeContent = "XAAR是测定用户外周血管阻力的指标。在中医学体系中，用以评价心藏的主血脉功能；在西医学体系中，右值则为外周血管阻力负荷，说明人体在室血量较高（如处于亢奋状态的儿童）或有重要脏器（如心、脑、肺、肾、肝、骨骼肌）缺血，心藏主血脉功能压力较大。若XAAR低于正常值则为外周血管阻力较低，常为血管动脉硬化引起的。";
        } else if (name.equals("脉搏波面积比")) {
            noticeTitle = "脉搏波面积比（MARA释义）";
            noticeContent = "MARA是脉搏波前后面积的比值,是衡量心脏收缩力和血管张力和血管弹性、外周血管阻力协调性的指标。MARA高于正常值，或为外周血管阻力和血管弹性降低，常见于动脉硬化，或为心肌收缩力升高，常见于焦虑症患者或运动员。";
        } else if (name.equals("脉搏波前时间")) {
            noticeTitle = "脉搏波前时间（PVBT释义）";
            noticeContent = "PVBT是脉搏波前时间，是衡量心脏快速射血时间长的指标。PVBT高于正常值，常是心量快速射血时间过长；PVBT低于正常值,常是心脏快速射血时间过短。";
        } else if (name.equals("脉搏波后时间")) {
            noticeTitle = "脉搏波后时间(PWAT释义)";
            noticeContent = "PWAT是脉搏波后时间，是衡量心脏减慢射血和舒张时间的指标。\nPWAT高于正常值，常表征心脏减慢射血和舒张时间延长;PWAT低于正常值，心脏减慢射血和舒张时间缩短";
        } else if (name.equals("脉搏波前斜率")) {
            noticeTitle = "脉搏波前斜率（PWBR释义）";
            noticeContent = "PWBR是脉搏波前斜率，是衡量心肌收缩力的指标。\nPWBR高于正常值，常表征心肌收缩力较强；PWBR低于正常值，常表征心肌收缩力较低。";
        } else if (name.equals("脉搏波后斜率")) {
            noticeTitle = "脉搏波后斜率（PWAR释义）";
            noticeContent = "PWAR是脉搏波后斜率，是衡量外周血管阻力和血管弹性的指标。PWAR高于正常值，常表征外周血管阻力和血管弹性较低，PWAT低于正常值，常表征外周血管阻力和血管弹性较高。";
        } else if (name.equals("心博混沌性")) {
            noticeTitle = "心搏混沌性 (HRCHA)";
            noticeContent = "HRCHA是评估心脏搏动混沌性的指标。\nHRCHA高于正常值，常表征心脏搏动规律性差，随机性大，常出现心悬、惊悸不宁、胆小怕事等症状；HRCHA低于正常值，常表征心脏搏动规律性强，随机性小，常出现反应迟钝、精神不振等症状。";
        } else {
            // 默认显示空内容
            noticeTitle = "";
            noticeContent = "";
        }
        // One dialog is built per tap; nothing is cached between taps.
        NoticeDialog dialog = new NoticeDialog(this, noticeTitle, noticeContent);
        dialog.show();
    }

    private void loadNextReport() {
    }

    private void showChartDatePicker() {
    }

    private void showDatePicker() {
    }

    private void showHeartDetails() {
    }

    private void showLiverDetails() {
    }

    private void showUserSelector() {
    }

    @Override
    public void onCancelled() {
    }
}
