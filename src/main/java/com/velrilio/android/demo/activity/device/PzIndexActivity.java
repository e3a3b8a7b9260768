/*
 * Shows a spleen report screen built from a MedicalReportData passed in the intent extra "model".
 * onCreate closes the screen with a toast when that extra is missing; otherwise initViews binds
 * and fills the views, and setListeners wires the back and info buttons. The spleen multi-score
 * appears as text and as a dot slid along a bar once the bar has been laid out. The pzsde fields
 * fill the blood viscosity texts and the ring. The field defaults for score and assessment strings
 * are written onto the same views by setupCircularProgressView and the public update methods.
 */
package com.velrilio.android.demo.activity.device;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velrilio.android.demo.activity.BaseActivity;
import com.velrilio.android.demo.network.response.MedicalReportData;
import com.velrilio.android.demo.widget.CircularProgressView;
import com.velrilio.android.demo.widget.dialog.NoticeDialog;
import com.belrabex.app.R;

/**
 * 脾脏指标页面
 * 显示中医脾脏的散精功能评估和血液黏度评估相关信息
 */
public class PzIndexActivity extends BaseActivity {

    // UI组件
    private ImageView ivBack;
    private TextView tvTitle;

    // 血液黏度评估
    private TextView tvBloodViscosityTitle;
    private ImageView ivBloodViscosityInfo;
    private TextView tvBloodViscosityResult;     // 评估结果
    private TextView tvBloodViscositySymptoms;   // 常见症状
    private TextView tvBloodViscosityDiseases;   // 易得疾病
    private TextView tvBloodViscosityAdvice;     // 治疗建议
    private CircularProgressView cpvBloodViscosityScore;

    /**
     * Read once in onCreate, and initViews relies on it being non-null, which holds because
     * onCreate finishes and returns before initViews when the extra is absent.
     */
    MedicalReportData reportData;

    // 血液黏度评分数据
    private int bloodViscosityScore = 92;       // 默认分数

    // 血液黏度评估数据
    private String assessmentResult = "精神状态一般";
    private String commonSymptoms = "无";
    private String proneDiseases = "无";
    private String treatmentAdvice = "积极参加户外集体活动、旅游、按压风池穴、太阳穴、百会穴、劳宫穴。";

    /**
     * Despite the kidney qi names, these views show the spleen multi-score: title, info button,
     * bar container, gradient, sliding dot and score text.
     */
    private ImageView ivKidneyQiInfo;
    private RelativeLayout rlKidneyQiProgressContainer;
    private View viewKidneyQiGradientBackground;
    private View viewKidneyQiProgressIndicator;
    private TextView tvKidneyQiTitle;
    private TextView tvKidneyQiScore;
    private TextView tvSpleenTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_spleen_index);

        // A missing "model" extra gives null here, which ends the screen before any view is
        // filled.
        reportData = (MedicalReportData) getIntent().getSerializableExtra("model");
        if (reportData == null) {
            Toast.makeText(this, "报告数据异常，无法查看详情", Toast.LENGTH_SHORT).show();
            // finish() only schedules the close, so the return is what keeps initViews from
            // running against a null report.
            finish();
            return;
        }
        // 初始化视图
        initViews();

        // 设置监听器
        setListeners();
    }

    /**
     * 初始化视图
     */
    private void initViews() {
        // 初始化头部
        ivBack = findViewById(R.id.iv_back);
        tvTitle = findViewById(R.id.tv_title);

        // 初始化肾气评估模块
        tvKidneyQiTitle = findViewById(R.id.tv_kidney_qi_title);
        ivKidneyQiInfo = findViewById(R.id.iv_kidney_qi_info);
        rlKidneyQiProgressContainer = findViewById(R.id.rl_kidney_qi_progress_container);
        viewKidneyQiGradientBackground = findViewById(R.id.view_kidney_qi_gradient_background);
        viewKidneyQiProgressIndicator = findViewById(R.id.view_kidney_qi_progress_indicator);
        tvKidneyQiScore = findViewById(R.id.tv_kidney_qi_score);
        // Each module is filled in its own try block, so an exception from one module's getters
        // still lets the other module be filled; the exception is only printed.
        try {
            setKidneyQiProgressIndicatorPosition(reportData.getSpleenMultiScore());
            tvKidneyQiScore.setText(reportData.getSpleenMultiScore() + "分");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 初始化血液黏度评估模块
        tvBloodViscosityTitle = findViewById(R.id.tv_blood_viscosity_title);
        ivBloodViscosityInfo = findViewById(R.id.iv_blood_viscosity_info);
        tvBloodViscosityResult = findViewById(R.id.tv_blood_viscosity_result);
        tvBloodViscositySymptoms = findViewById(R.id.tv_blood_viscosity_symptoms);
        tvBloodViscosityDiseases = findViewById(R.id.tv_blood_viscosity_diseases);
        tvBloodViscosityAdvice = findViewById(R.id.tv_blood_viscosity_advice);
        cpvBloodViscosityScore = findViewById(R.id.cpv_blood_viscosity_score);
        try {
            tvBloodViscosityResult.setText(reportData.getPzsdeConclusion());
            tvBloodViscositySymptoms.setText(reportData.getPzsdeSymptom());
            tvBloodViscosityDiseases.setText(reportData.getPzsdeWarning());
            tvBloodViscosityAdvice.setText(reportData.getPzsdeSuggestion());
            cpvBloodViscosityScore.setProgress(reportData.getPzsdeScore());
            // The ring colour is derived from the same pzsde score via getsColor, so this path
            // does not go through the score bands in setupCircularProgressView.
            cpvBloodViscosityScore.setProgressColor(getsColor(reportData.getPzsdeScore()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置数据
     */
    private void setData() {
        // 设置标题
        tvTitle.setText("脾脏指标");
        tvSpleenTitle.setText("中医脾脏的散精功能评估");
        tvBloodViscosityTitle.setText("血液粘度评估");

        // 设置血液黏度数据
        tvBloodViscosityResult.setText(assessmentResult);
        tvBloodViscositySymptoms.setText(commonSymptoms);
        tvBloodViscosityDiseases.setText(proneDiseases);
        tvBloodViscosityAdvice.setText(treatmentAdvice);

        // 设置圆形进度条
        setupCircularProgressView();
    }

    /**
     * Places the dot along the bar in proportion to progress, clamped to 0–100, using a one-shot
     * global layout listener because both widths are 0 before the container is measured. Example:
     * container 300 px, dot 20 px, progress 75 gives maxMargin 280 and leftMargin 210; progress
     * 140 is clamped to 100 and gives 280, so the dot's right edge meets the bar's end.
     */
    private void setKidneyQiProgressIndicatorPosition(int progress) {
        // 确保进度在0-100之间
        progress = Math.max(0, Math.min(100, progress));
        // Copied into a final local so the anonymous listener can capture the clamped value.
        final int finalProgress = progress;
        // 获取父容器和指示点的宽度
        rlKidneyQiProgressContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // 移除监听器，避免重复调用
                rlKidneyQiProgressContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                // 计算进度点位置
                int containerWidth = rlKidneyQiProgressContainer.getWidth();
                int indicatorWidth = viewKidneyQiProgressIndicator.getWidth();
                int maxMargin = containerWidth - indicatorWidth;
                // Float division keeps the fraction until the final cast truncates it: progress 33
                // over maxMargin 280 gives 92.4, stored as 92.
                int margin = (int) (maxMargin * (finalProgress / 100.0f));

                // 设置新的左边距
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) viewKidneyQiProgressIndicator.getLayoutParams();
                params.leftMargin = margin;
                viewKidneyQiProgressIndicator.setLayoutParams(params);
            }
        });
    }


    /**
     * 设置圆形进度条
     */
    private void setupCircularProgressView() {
        // 使用默认配色方案
        int backgroundColor = Color.parseColor("#333333");  // 背景色（深灰色）
        // Bands are tested from the top down with >=, so a score takes the first band it reaches:
        // 85 fails >= 90 and passes >= 80, 60 lands in the fourth band, and anything below 60,
        // including 0 and negatives, takes the last.
        int progressColor;  // 进度色
        
        // 根据分数选择不同的颜色
        if (bloodViscosityScore >= 90) {
            progressColor = Color.parseColor("#4CAF50");    // 优秀（绿色）
        } else if (bloodViscosityScore >= 80) {
            progressColor = Color.parseColor("#8BC34A");    // 良好（浅绿色）
        } else if (bloodViscosityScore >= 70) {
            progressColor = Color.parseColor("#FFC107");    // 中等（黄色）
        } else if (bloodViscosityScore >= 60) {
            progressColor = Color.parseColor("#FF9800");    // 及格（橙色）
        } else {
            progressColor = Color.parseColor("#F44336");    // 不及格（红色）
        }
        
        // 设置进度和颜色
        cpvBloodViscosityScore.setProgressWithColors(bloodViscosityScore, progressColor, backgroundColor);
        
        // 设置最大进度
        cpvBloodViscosityScore.setMaxProgress(100);
    }

    /**
     * 设置监听器
     */
    private void setListeners() {
        // 返回按钮
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // 肾气评估信息按钮
        ivKidneyQiInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSpleenFunctionInfo();
            }
        });

        // 血液黏度信息按钮
        ivBloodViscosityInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showBloodViscosityInfo();
            }
        });
    }


    /**
     * 显示中医脾脏的散精功能评估信息
     */
    private void showSpleenFunctionInfo() {
        new NoticeDialog(this, "中医脾藏的散精功能", "中医脾藏的散精功能是指转载系统和转载属脉管系统合成承载介质、承载、交换、转化和排泄物质的功能。转载系统由承载介质的合成结构，物质的承载、交换、转化、排泄结构，和被合成、承载、交换、转化和排泄的物质组成；转载属脉管系统由主持物质转载的肝门静脉系、淋巴系，主持物质交换的毛细血管和毛细淋巴管组成。").show();
    }

    /**
     * 显示血液黏度信息
     */
    private void showBloodViscosityInfo() {
        new NoticeDialog(this, "血液黏度", "血液黏度是关于用户血液流动状态的评估。血液黏度高的人，常表现为头沉头蒙、肢体困重、油头垢面、血糖高、血脂高。").show();
    }

    /**
     * 设置血液黏度评分
     * @param score 评分（0-100）
     */
    public void updateBloodViscosityScore(int score) {
        // Clamps to 0–100 like the indicator, so 130 becomes 100 and -5 becomes 0, then redraws
        // the ring with that score's band colour.
        this.bloodViscosityScore = Math.max(0, Math.min(score, 100));
        setupCircularProgressView();
    }

    /**
     * 更新血液黏度评估信息
     * @param result 评估结果
     * @param symptoms 常见症状
     * @param diseases 易得疾病
     * @param advice 治疗建议
     */
    public void updateAssessmentInfo(String result, String symptoms, String diseases, String advice) {
        // The four strings are stored as given and written straight to the bound views, so this
        // only works after onCreate has run initViews.
        this.assessmentResult = result;
        this.commonSymptoms = symptoms;
        this.proneDiseases = diseases;
        this.treatmentAdvice = advice;
        
        tvBloodViscosityResult.setText(assessmentResult);
        tvBloodViscositySymptoms.setText(commonSymptoms);
        tvBloodViscosityDiseases.setText(proneDiseases);
        tvBloodViscosityAdvice.setText(treatmentAdvice);
    }
    
    /**
     * 获取当前血液黏度分数
     * @return 当前分数
     */
    public int getBloodViscosityScore() {
        // Returns the stored field, which is not the pzsde score that initViews put on the ring.
        return bloodViscosityScore;
    }

}
