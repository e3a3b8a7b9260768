/*
 * Shows a kidney-index report built from a MedicalReportData object passed in the launching intent
 * under the key "model", and closes at once with a toast when that object is absent. onCreate
 * binds and fills the views through initViews, then setupListeners wires the back button and four
 * info icons, so the views must be bound before listeners are attached. The kidney score moves an
 * indicator along a bar once layout has measured it, and three further sections each get text plus
 * a circular score. The nested static classes form a separate assessment model that the update
 * methods read through the assessmentData field.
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
 * 肾藏指数 页面
 */
public class KindeIndexActivity extends BaseActivity {

    /**
     * Read by updateVitalityAssessment, updatePhysicalFormAssessment and updateQiVigorAssessment,
     * which call getters on it and on the object each getter returns with no null checks, so it
     * and the matching nested assessment must be set before any of them runs.
     */
    private KidneyAssessmentData assessmentData;

    /**
     * Bound in initViews; tapping it finishes the activity.
     */
    private ImageView ivBack;
    private TextView tvTitle;

    // 中医肾藏功能
    private TextView tvKidneyQiTitle;
    /**
     * Each of the four info icons opens a NoticeDialog with fixed text, wired in setupListeners.
     */
    private ImageView ivKidneyQiInfo;
    /**
     * Parent of the indicator; its measured width sets how far the indicator can travel, and its
     * ViewTreeObserver reports when that width is known.
     */
    private RelativeLayout rlKidneyQiProgressContainer;
    private View viewKidneyQiGradientBackground;
    /**
     * Must sit directly in a RelativeLayout, because the positioning code casts its layout params
     * to RelativeLayout.LayoutParams.
     */
    private View viewKidneyQiProgressIndicator;
    private TextView tvKidneyQiScore;

    // 生命活力
    private TextView tvVitalityTitle;
    private ImageView ivVitalityInfo;
    /**
     * Receives a progress value and a colour, either from report scores in initViews or from
     * assessmentData in updateVitalityAssessment.
     */
    private CircularProgressView cpvVitalityScore;
    private TextView tvVitalityResult;
    private TextView tvVitalitySymptoms;
    private TextView tvVitalityDiseases;
    private TextView tvVitalityAdvice;

    // 形之盛衰
    private TextView tvPhysicalFormTitle;
    private ImageView ivPhysicalFormInfo;
    private CircularProgressView cpvPhysicalFormScore;
    private TextView tvPhysicalFormResult;
    private TextView tvPhysicalFormSymptoms;
    private TextView tvPhysicalFormDiseases;
    private TextView tvPhysicalFormAdvice;

    // 气之盛衰
    private TextView tvQiVigorTitle;
    private ImageView ivQiVigorInfo;
    private CircularProgressView cpvQiVigorScore;
    private TextView tvQiVigorResult;
    private TextView tvQiVigorSymptoms;
    private TextView tvQiVigorDiseases;
    private TextView tvQiVigorAdvice;

    /**
     * Assigned only in onCreate, before initViews runs; every fill step in initViews reads it, so
     * it must be non-null by then.
     */
    MedicalReportData reportData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews, since findViewById searches this content view
        // and would otherwise return null.
        setContentView(R.layout.activity_kidney_index);

        // getSerializableExtra returns null when the key is missing, which the check below
        // handles; an extra of another type would instead throw ClassCastException at this cast.
        reportData =  (MedicalReportData) getIntent().getSerializableExtra("model");
        if (reportData == null) {
            Toast.makeText(this, "报告数据异常，无法查看详情", Toast.LENGTH_SHORT).show();
            // finish() does not end onCreate, so the return is needed; without it initViews would
            // dereference a null reportData.
            finish();
            return;
        }

        // Order matters: setupListeners sets listeners on fields that initViews assigns.
        initViews();
        setupListeners();
    }

    private void initViews() {
        // 顶部导航
        ivBack = findViewById(R.id.iv_back);
        tvTitle = findViewById(R.id.tv_title);

        // 中医肾藏功能
        tvKidneyQiTitle = findViewById(R.id.tv_kidney_qi_title);
        ivKidneyQiInfo = findViewById(R.id.iv_kidney_qi_info);
        rlKidneyQiProgressContainer = findViewById(R.id.rl_kidney_qi_progress_container);
        viewKidneyQiGradientBackground = findViewById(R.id.view_kidney_qi_gradient_background);
        viewKidneyQiProgressIndicator = findViewById(R.id.view_kidney_qi_progress_indicator);
        tvKidneyQiScore = findViewById(R.id.tv_kidney_qi_score);

        // Each section fills inside its own try block, so an exception from a getter or a view is
        // printed and the later sections still fill; within a block, the steps after the failing
        // one are skipped.
        try {
            // The indicator moves only after the next layout pass, while the score text below is
            // set right away, e.g. a score of 72 shows "72分".
            setKidneyQiProgressIndicatorPosition(reportData.getKidneyMultiScore());
            tvKidneyQiScore.setText(reportData.getKidneyMultiScore() + "分");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 生命活力
        tvVitalityTitle = findViewById(R.id.tv_vitality_title);
        ivVitalityInfo = findViewById(R.id.iv_vitality_info);
        tvVitalityResult = findViewById(R.id.tv_vitality_result);
        tvVitalitySymptoms = findViewById(R.id.tv_vitality_symptoms);
        tvVitalityDiseases = findViewById(R.id.tv_vitality_diseases);
        tvVitalityAdvice = findViewById(R.id.tv_vitality_advice);
        cpvVitalityScore = findViewById(R.id.cpv_vitality_score);

        try {
            // Conclusion, symptom, warning and suggestion go to the matching text views; the
            // colour comes from getsColor for the same score that sets the progress.
            tvVitalityResult.setText(reportData.getEnergyConclusion());
            tvVitalitySymptoms.setText(reportData.getEnergySymptom());
            tvVitalityDiseases.setText(reportData.getEnergyWarning());
            tvVitalityAdvice.setText(reportData.getEnergySuggestion());
            cpvVitalityScore.setProgress(reportData.getEnergyScore());
            cpvVitalityScore.setProgressColor( getsColor(reportData.getEnergyScore()));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 形之盛衰
        tvPhysicalFormTitle = findViewById(R.id.tv_physical_form_title);
        ivPhysicalFormInfo = findViewById(R.id.iv_physical_form_info);
        tvPhysicalFormResult = findViewById(R.id.tv_physical_form_result);
        tvPhysicalFormSymptoms = findViewById(R.id.tv_physical_form_symptoms);
        tvPhysicalFormDiseases = findViewById(R.id.tv_physical_form_diseases);
        tvPhysicalFormAdvice = findViewById(R.id.tv_physical_form_advice);
        cpvPhysicalFormScore = findViewById(R.id.cpv_physical_form_score);

        try {
            // Same fill pattern as the vitality block, using the BMI fields of the report.
            tvPhysicalFormResult.setText(reportData.getBmiConclusion());
            tvPhysicalFormSymptoms.setText(reportData.getBmiSymptom());
            tvPhysicalFormDiseases.setText(reportData.getBmiWarning());
            tvPhysicalFormAdvice.setText( reportData.getBmiSuggestion());
            cpvPhysicalFormScore.setProgress(reportData.getBmiScore());
            cpvPhysicalFormScore.setProgressColor( getsColor(reportData.getBmiScore()));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 气之盛衰
        tvQiVigorTitle = findViewById(R.id.tv_qi_vigor_title);
        ivQiVigorInfo = findViewById(R.id.iv_qi_vigor_info);
        tvQiVigorResult = findViewById(R.id.tv_qi_vigor_result);
        tvQiVigorSymptoms = findViewById(R.id.tv_qi_vigor_symptoms);
        tvQiVigorDiseases = findViewById(R.id.tv_qi_vigor_diseases);
        tvQiVigorAdvice = findViewById(R.id.tv_qi_vigor_advice);
        cpvQiVigorScore = findViewById(R.id.cpv_qi_vigor_score);
        try {
            // Same pattern with the qi fields; a failure here leaves this section's remaining
            // views at their layout defaults.
            tvQiVigorResult.setText(reportData.getQiConclusion());
            tvQiVigorSymptoms.setText(reportData.getQiSymptom());
            tvQiVigorDiseases.setText(reportData.getQiWarning());
            tvQiVigorAdvice.setText(reportData.getQiSuggestion());
            cpvQiVigorScore.setProgress(reportData.getQiScore());
            cpvQiVigorScore.setProgressColor( getsColor(reportData.getQiScore()));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * 设置进度指示器位置
     */
    private void setProgressIndicatorPosition(int progress) {
        // 确保进度值在有效范围内
        progress = Math.max(0, Math.min(100, progress));

        // The clamp above bounds the value to 0..100, e.g. 130 becomes 100 and -5 becomes 0; the
        // copy is final so the anonymous listener can capture it.
        final int finalProgress = progress;

        // 使用ViewTreeObserver确保视图布局完成后再获取宽度
        rlKidneyQiProgressContainer.getViewTreeObserver().addOnGlobalLayoutListener(new android.view.ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // 移除监听器避免重复调用
                rlKidneyQiProgressContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                // 计算进度指示器的左边距
                int containerWidth = rlKidneyQiProgressContainer.getWidth();
                // getWidth returns 0 before layout, which is why these reads wait for
                // onGlobalLayout; the listener was removed first, so this runs once per call.
                int indicatorWidth = viewKidneyQiProgressIndicator.getWidth();
                int maxLeftMargin = containerWidth - indicatorWidth;

                // The indicator's left edge travels from 0 to the container width minus its own
                // width, so it stops flush with the right end; e.g. a 300 px container and 20 px
                // indicator give 280, and progress 50 gives 140. The int cast truncates the float
                // product toward zero.
                int leftMargin = (int) (maxLeftMargin * (finalProgress / 100.0f));

                // 更新进度指示器的位置
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) viewKidneyQiProgressIndicator.getLayoutParams();
                // setLayoutParams requests a new layout, so the changed margin takes effect.
                layoutParams.leftMargin = leftMargin;
                viewKidneyQiProgressIndicator.setLayoutParams(layoutParams);
            }
        });
    }

    /**
     * 设置监听器
     */
    private void setupListeners() {
        // 返回按钮
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the page without setting a result.
                finish();
            }
        });

        // 中医肾藏功能信息图标
        ivKidneyQiInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap builds a new NoticeDialog instance.
                showKidneyQiInfoDialog();
            }
        });

        // 生命活力信息图标
        ivVitalityInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showVitalityInfoDialog();
            }
        });

        // 形之盛衰信息图标
        ivPhysicalFormInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPhysicalFormInfoDialog();
            }
        });

        // 气之盛衰信息图标
        ivQiVigorInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showQiVigorInfoDialog();
            }
        });
    }

    /**
     * Called from initViews with the report's kidney score; the clamping, one-shot layout listener
     * and margin arithmetic match setProgressIndicatorPosition, so both give the same position for
     * the same input.
     */
    private void setKidneyQiProgressIndicatorPosition(int progress) {
        // 确保进度值在有效范围内
        progress = Math.max(0, Math.min(100, progress));

        final int finalProgress = progress;

        // 使用ViewTreeObserver确保视图布局完成后再获取宽度
        rlKidneyQiProgressContainer.getViewTreeObserver().addOnGlobalLayoutListener(new android.view.ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // 移除监听器避免重复调用
                rlKidneyQiProgressContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                // 计算进度指示器的左边距
                int containerWidth = rlKidneyQiProgressContainer.getWidth();
                int indicatorWidth = viewKidneyQiProgressIndicator.getWidth();
                // If the container is narrower than the indicator this is negative, and so is the
                // resulting margin.
                int maxLeftMargin = containerWidth - indicatorWidth;

                // Example: a 360 px container and 24 px indicator give 336, and progress 75 gives
                // 252.
                int leftMargin = (int) (maxLeftMargin * (finalProgress / 100.0f));

                // 更新进度指示器的位置
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) viewKidneyQiProgressIndicator.getLayoutParams();
                layoutParams.leftMargin = leftMargin;
                // Runs inside the layout callback; the new margin is applied in the following
                // layout pass.
                viewKidneyQiProgressIndicator.setLayoutParams(layoutParams);
            }
        });
    }

    /**
     * 更新生命活力显示
     */
    private void updateVitalityAssessment() {
        // Reads from assessmentData rather than reportData, and colours the progress with a fixed
        // resource colour instead of a score-based one.
        KindeIndexActivity.VitalityAssessment vitality = assessmentData.getVitalityAssessment();

        // 设置圆形进度
        cpvVitalityScore.setProgress(vitality.getScore());
        // The progress_sleep colour is used whatever the score.
        cpvVitalityScore.setProgressColor(getResources().getColor(R.color.progress_sleep));

        // 设置详细信息
        tvVitalityResult.setText(vitality.getResult());
        tvVitalitySymptoms.setText(vitality.getSymptoms());
        tvVitalityDiseases.setText(vitality.getDiseases());
        tvVitalityAdvice.setText(vitality.getAdvice());
    }

    /**
     * 更新形之盛衰显示
     */
    private void updatePhysicalFormAssessment() {
        // Same steps as updateVitalityAssessment with the physical-form section and the
        // progress_rhythm colour.
        KindeIndexActivity.PhysicalFormAssessment physicalForm = assessmentData.getPhysicalFormAssessment();

        // 设置圆形进度
        cpvPhysicalFormScore.setProgress(physicalForm.getScore());
        cpvPhysicalFormScore.setProgressColor(getResources().getColor(R.color.progress_rhythm));

        // 设置详细信息
        tvPhysicalFormResult.setText(physicalForm.getResult());
        tvPhysicalFormSymptoms.setText(physicalForm.getSymptoms());
        tvPhysicalFormDiseases.setText(physicalForm.getDiseases());
        tvPhysicalFormAdvice.setText(physicalForm.getAdvice());
    }

    /**
     * 更新气之盛衰显示
     */
    private void updateQiVigorAssessment() {
        // Same steps with the qi section and the progress_orange colour.
        KindeIndexActivity.QiVigorAssessment qiVigor = assessmentData.getQiVigorAssessment();

        // 设置圆形进度
        cpvQiVigorScore.setProgress(qiVigor.getScore());
        cpvQiVigorScore.setProgressColor(getResources().getColor(R.color.progress_orange));

        // 设置详细信息
        tvQiVigorResult.setText(qiVigor.getResult());
        tvQiVigorSymptoms.setText(qiVigor.getSymptoms());
        tvQiVigorDiseases.setText(qiVigor.getDiseases());
        tvQiVigorAdvice.setText(qiVigor.getAdvice());
    }

    /**
     * 显示中医肾藏功能信息对话框
     */
    private void showKidneyQiInfoDialog() {
        // Title and body are fixed strings, and the dialog gets this activity as its context.
        NoticeDialog dialog = new NoticeDialog(this, "中医肾藏的气化功能",
                "中医肾藏的气化功能是指能量代谢系统产生、存贮和分解供能物质，转移能量的功能。" +
                        "其中，能量代谢系统由供能物质的产生和存贮结构、释能结构、贮能结构、载热结构、散热结构、保热结构、化学能和热能组成。");
        dialog.show();
    }

    /**
     * 显示生命活力信息对话框
     */
    private void showVitalityInfoDialog() {
        NoticeDialog dialog = new NoticeDialog(this, "生命活力释义",
                "生命活力是关于用户精力的评估，生命活力好的人表现为精力充沛、动作灵活，如儿童。" +
                        "生命活力不好的人表现为精力不足、动作迟缓，如老年人。");
        dialog.show();
    }

    /**
     * 显示形之盛衰信息对话框
     */
    private void showPhysicalFormInfoDialog() {
        NoticeDialog dialog = new NoticeDialog(this, "形之盛衰",
                "形之盛衰是关于用户肾藏气化功能的供能物质多少的评估，表达了用户的胖瘦或体内供能物质 " +
                        "(糖原、脂肪和蛋白质) 的存储量，即阴精。");
        dialog.show();
    }

    /**
     * 显示气之盛衰信息对话框
     */
    private void showQiVigorInfoDialog() {
        NoticeDialog dialog = new NoticeDialog(this, "气之盛衰",
                "气之盛衰是关于用户肾藏气化功能的产生阳气多少的评估。阳气包括元阳和元气，元阳是单位时间内人体产生的热能。" +
                        "热能的过低或过高，传统称寒和热。元气是单位时间内人体产生的化学能。化学能的过低或过高，传统称虚和实。");
        dialog.show();
    }

    /**
     * 根据分数设置圆形进度条颜色
     */
    private void setCircularProgressColorByScore(CircularProgressView progressView, int score) {
        // Picks both the progress and text colour from fixed bands, then also applies the score as
        // progress, so callers need not call setProgress separately.
        int progressColor;
        int textColor;

        // Bands include their lower edge: 90 and up green, 80 to 89 blue, 70 to 79 orange, and
        // anything below 70 red, negatives included; a score above 100 lands in green, as there is
        // no upper check.
        if (score >= 90) {
            progressColor = Color.parseColor("#4CAF50"); // 绿色
            textColor = Color.parseColor("#2E7D32");     // 深绿色
        } else if (score >= 80) {
            progressColor = Color.parseColor("#2196F3"); // 蓝色
            textColor = Color.parseColor("#1565C0");     // 深蓝色
        } else if (score >= 70) {
            progressColor = Color.parseColor("#FF9800"); // 橙色
            textColor = Color.parseColor("#F57C00");     // 深橙色
        } else {
            progressColor = Color.parseColor("#F44336"); // 红色
            textColor = Color.parseColor("#C62828");     // 深红色
        }

        progressView.setProgress(score);
        progressView.setProgressColor(progressColor);
        progressView.setTextColor(textColor);
    }


    /**
     * 肾藏指数数据结构
     */
    public static class KidneyAssessmentData {
        /**
         * Plain holder with no validation; the int defaults to 0 and the three references stay
         * null until their setters run, while the update methods require the matching reference to
         * be set.
         */
        private int kidneyQiScore; // 中医肾藏的气化功能评分
        private KindeIndexActivity.VitalityAssessment vitalityAssessment;
        private KindeIndexActivity.PhysicalFormAssessment physicalFormAssessment;
        private KindeIndexActivity.QiVigorAssessment qiVigorAssessment;

        public int getKidneyQiScore() {
            return kidneyQiScore;
        }

        public void setKidneyQiScore(int kidneyQiScore) {
            this.kidneyQiScore = kidneyQiScore;
        }

        public KindeIndexActivity.VitalityAssessment getVitalityAssessment() {
            return vitalityAssessment;
        }

        public void setVitalityAssessment(KindeIndexActivity.VitalityAssessment vitalityAssessment) {
            this.vitalityAssessment = vitalityAssessment;
        }

        public KindeIndexActivity.PhysicalFormAssessment getPhysicalFormAssessment() {
            return physicalFormAssessment;
        }

        public void setPhysicalFormAssessment(KindeIndexActivity.PhysicalFormAssessment physicalFormAssessment) {
            this.physicalFormAssessment = physicalFormAssessment;
        }

        public KindeIndexActivity.QiVigorAssessment getQiVigorAssessment() {
            return qiVigorAssessment;
        }

        public void setQiVigorAssessment(KindeIndexActivity.QiVigorAssessment qiVigorAssessment) {
            this.qiVigorAssessment = qiVigorAssessment;
        }
    }

    /**
     * 生命活力评估数据结构
     */
    public static class VitalityAssessment {
        /**
         * score goes straight to setProgress in updateVitalityAssessment with no range check; the
         * strings stay null until set.
         */
        private int score;
        private String result;
        private String symptoms;
        private String diseases;
        private String advice;

        public int getScore() {
            return score;
        }

        public void setScore(int score) {
            this.score = score;
        }

        public String getResult() {
            return result;
        }

        public void setResult(String result) {
            this.result = result;
        }

        public String getSymptoms() {
            return symptoms;
        }

        public void setSymptoms(String symptoms) {
            this.symptoms = symptoms;
        }

        public String getDiseases() {
            return diseases;
        }

        public void setDiseases(String diseases) {
            this.diseases = diseases;
        }

        public String getAdvice() {
            return advice;
        }

        public void setAdvice(String advice) {
            this.advice = advice;
        }
    }

    /**
     * 形之盛衰评估数据结构
     */
    public static class PhysicalFormAssessment {
        /**
         * Same shape as VitalityAssessment; read by updatePhysicalFormAssessment.
         */
        private int score;
        private String result;
        private String symptoms;
        private String diseases;
        private String advice;

        public int getScore() {
            return score;
        }

        public void setScore(int score) {
            this.score = score;
        }

        public String getResult() {
            return result;
        }

        public void setResult(String result) {
            this.result = result;
        }

        public String getSymptoms() {
            return symptoms;
        }

        public void setSymptoms(String symptoms) {
            this.symptoms = symptoms;
        }

        public String getDiseases() {
            return diseases;
        }

        public void setDiseases(String diseases) {
            this.diseases = diseases;
        }

        public String getAdvice() {
            return advice;
        }

        public void setAdvice(String advice) {
            this.advice = advice;
        }
    }

    /**
     * 气之盛衰评估数据结构
     */
    public static class QiVigorAssessment {
        /**
         * Same shape again; read by updateQiVigorAssessment.
         */
        private int score;
        private String result;
        private String symptoms;
        private String diseases;
        private String advice;

        public int getScore() {
            return score;
        }

        /**
         * Stores any int, including values outside 0..100.
         */
        public void setScore(int score) {
            this.score = score;
        }

        public String getResult() {
            return result;
        }

        public void setResult(String result) {
            this.result = result;
        }

        public String getSymptoms() {
            return symptoms;
        }

        public void setSymptoms(String symptoms) {
            this.symptoms = symptoms;
        }

        public String getDiseases() {
            return diseases;
        }

        public void setDiseases(String diseases) {
            this.diseases = diseases;
        }

        public String getAdvice() {
            return advice;
        }

        public void setAdvice(String advice) {
            // Stored as given; a null is accepted and later handed to setText.
            this.advice = advice;
        }
    }
}
