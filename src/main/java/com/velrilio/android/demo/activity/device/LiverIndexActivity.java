/*
 * Displays one health report, a MedicalReportData read from the launching intent's "model" extra,
 * as a liver score bar followed by six scored sections: sleep, rhythm, sympathetic,
 * parasympathetic, emotion and cerebral. onCreate stops with a toast when the report is missing.
 * Otherwise initViews binds every view and copies the report's texts and scores into them, and
 * setupListeners then wires the back icon and the info icons. Each section is filled inside its
 * own try block, so a failure in one section leaves the others intact. The info icons open
 * NoticeDialogs with fixed explanatory text that does not depend on the report.
 */
package com.velrilio.android.demo.activity.device;

import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velrilio.android.demo.activity.BaseActivity;
import com.velrilio.android.demo.network.response.MedicalReportData;
import com.velrilio.android.demo.widget.CircularProgressView;
import com.velrilio.android.demo.widget.dialog.NoticeDialog;
import com.belrabex.app.R;

/**
 * 肝脏指标页面
 */
public class LiverIndexActivity extends BaseActivity {


    //设置一个对象
    MedicalReportData reportData;

    // 头部控件
    private ImageView ivBack;
    private TextView tvTitle;

    // 肝脏疏泄功能评分
    private TextView tvLiverTitle;
    private ImageView ivLiverInfo;
    /**
     * Its measured width limits how far the indicator can travel; that width is read only after
     * layout, in setProgressIndicatorPosition.
     */
    private RelativeLayout rlLiverProgressContainer;
    /**
     * Moved by setting its leftMargin, so its layout params must be RelativeLayout.LayoutParams;
     * otherwise the cast in setProgressIndicatorPosition throws ClassCastException outside any try
     * block.
     */
    private View viewProgressIndicator;
    private ProgressBar pbLiverScore;
    private TextView tvLiverScore;

    // 睡眠质量评分
    private TextView tvSleepTitle;
    private ImageView ivSleepInfo;
    private TextView tvSleepResult;
    private TextView tvSleepSymptoms;
    private TextView tvSleepDiseases;
    private TextView tvSleepAdvice;
    /**
     * Receives the sleep score twice, as the arc progress and, through getsColor, as the arc
     * colour; the other five CircularProgressView fields are used the same way.
     */
    private CircularProgressView cpvSleepScore;

    // 生命节律评分
    private TextView tvRhythmTitle;
    private ImageView ivRhythmInfo;
    private TextView tvRhythmResult;
    private TextView tvRhythmSymptoms;
    private TextView tvRhythmDiseases;
    private TextView tvRhythmAdvice;
    private CircularProgressView cpvRhythmScore;

    // 交感神经兴奋性评分
    private TextView tvSympatheticTitle;
    private ImageView ivSympatheticInfo;
    private TextView tvSympatheticResult;
    private TextView tvSympatheticSymptoms;
    private TextView tvSympatheticDiseases;
    private TextView tvSympatheticAdvice;
    private CircularProgressView cpvSympatheticScore;

    // 副交感神经兴奋性评分
    private TextView tvParasympatheticTitle;
    private ImageView ivParasympatheticInfo;
    private TextView tvParasympatheticResult;
    private TextView tvParasympatheticSymptoms;
    private TextView tvParasympatheticDiseases;
    private TextView tvParasympatheticAdvice;
    private CircularProgressView cpvParasympatheticScore;

    // 情绪稳定性评分
    private TextView tvEmotionTitle;
    private ImageView ivEmotionInfo;
    private TextView tvEmotionResult;
    private TextView tvEmotionSymptoms;
    private TextView tvEmotionDiseases;
    private TextView tvEmotionAdvice;
    private CircularProgressView cpvEmotionScore;

    // 脑血管供血评分
    private TextView tvCerebralTitle;
    private ImageView ivCerebralInfo;
    private TextView tvCerebralResult;
    private TextView tvCerebralSymptoms;
    private TextView tvCerebralDiseases;
    private TextView tvCerebralAdvice;
    private CircularProgressView cpvCerebralScore;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must define every id looked up in initViews. A missing view yields null; the
        // try blocks catch that for the data-filling calls, but not for the listener setup in
        // setupListeners.
        setContentView(R.layout.activity_liver_index);

        // 获取传递过来的数据
        reportData = (MedicalReportData) getIntent().getSerializableExtra("model");
        
        // 检查数据是否存在
        if (reportData == null) {
            Toast.makeText(this, "报告数据异常，无法查看详情", Toast.LENGTH_SHORT).show();
            // finish() does not end onCreate, so the return after it is what keeps initViews from
            // dereferencing a null reportData.
            finish();
            return;
        }

        // initViews must come first because setupListeners attaches listeners to icon fields that
        // initViews assigns; in the reverse order those fields would still be null.
        initViews();
        setupListeners();
    }

    private void initViews() {
        // 头部
        ivBack = findViewById(R.id.iv_back);
        tvTitle = findViewById(R.id.tv_title);

        // 肝脏疏泄功能评分
        rlLiverProgressContainer = findViewById(R.id.rl_liver_progress_container);
        viewProgressIndicator = findViewById(R.id.view_progress_indicator);
        tvLiverTitle = findViewById(R.id.tv_liver_title);
        ivLiverInfo = findViewById(R.id.iv_liver_info);
        pbLiverScore = findViewById(R.id.pb_liver_score);
        tvLiverScore = findViewById(R.id.tv_liver_score);

        //肝脏疏泄功能指数 及详情
        try {
            // The score is clamped here, but the indicator moves only after the next layout pass.
            // Any exception from the getter or the view calls is printed and skipped, leaving the
            // layout's default text. Example: a score of 72 shows "72分".
            setProgressIndicatorPosition(reportData.getLiverMultiScore());
            tvLiverScore.setText(reportData.getLiverMultiScore() + "分");
        } catch (Exception e) {
            e.printStackTrace();
        }


        // 睡眠质量评分
        tvSleepTitle = findViewById(R.id.tv_sleep_title);
        ivSleepInfo = findViewById(R.id.iv_sleep_info);
        tvSleepResult = findViewById(R.id.tv_sleep_result);
        tvSleepSymptoms = findViewById(R.id.tv_sleep_symptoms);
        tvSleepDiseases = findViewById(R.id.tv_sleep_diseases);
        tvSleepAdvice = findViewById(R.id.tv_sleep_advice);
        cpvSleepScore = findViewById(R.id.cpv_sleep_score);

        //睡眠质量
        try {
            // Each section maps the report's conclusion, symptom, warning and suggestion strings
            // onto the result, symptoms, diseases and advice views, in that order. If one call
            // throws, the later calls in the same block are skipped, while earlier ones keep their
            // values.
            tvSleepResult.setText(reportData.getSleepQualityConclusion());
            tvSleepSymptoms.setText(reportData.getSleepQualitySymptom());
            tvSleepDiseases.setText(reportData.getSleepQualityWarning());
            tvSleepAdvice.setText(reportData.getSleepQualitySuggestion());
            cpvSleepScore.setProgress(reportData.getSleepQualityScore());
            // The same score drives both progress and colour, so getsColor picks the arc colour
            // from the score alone.
            cpvSleepScore.setProgressColor(getsColor(reportData.getSleepQualityScore()));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 生命节律评分
        tvRhythmTitle = findViewById(R.id.tv_rhythm_title);
        ivRhythmInfo = findViewById(R.id.iv_rhythm_info);
        tvRhythmResult = findViewById(R.id.tv_rhythm_result);
        tvRhythmSymptoms = findViewById(R.id.tv_rhythm_symptoms);
        tvRhythmDiseases = findViewById(R.id.tv_rhythm_diseases);
        tvRhythmAdvice = findViewById(R.id.tv_rhythm_advice);
        cpvRhythmScore = findViewById(R.id.cpv_rhythm_score);

        //生命节律
        try {
            // Same pattern for the rhythm section, using the DiurnalRhythm getters.
            tvRhythmResult.setText(reportData.getDiurnalRhythmConclusion());
            tvRhythmSymptoms.setText(reportData.getDiurnalRhythmSymptom());
            tvRhythmDiseases.setText(reportData.getDiurnalRhythmWarning());
            tvRhythmAdvice.setText(reportData.getDiurnalRhythmSuggestion());
            cpvRhythmScore.setProgress(reportData.getDiurnalRhythmScore());
            cpvRhythmScore.setProgressColor(getsColor(reportData.getDiurnalRhythmScore()));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 交感神经兴奋性评分
        tvSympatheticTitle = findViewById(R.id.tv_sympathetic_title);
        ivSympatheticInfo = findViewById(R.id.iv_sympathetic_info);
        tvSympatheticResult = findViewById(R.id.tv_sympathetic_result);
        tvSympatheticSymptoms = findViewById(R.id.tv_sympathetic_symptoms);
        tvSympatheticDiseases = findViewById(R.id.tv_sympathetic_diseases);
        tvSympatheticAdvice = findViewById(R.id.tv_sympathetic_advice);
        cpvSympatheticScore = findViewById(R.id.cpv_sympathetic_score);

        //设置交感神经兴奋性文本信息
        try {
            // The sympathetic section reads the Syn getters; the parasympathetic section below
            // mirrors it with the Pyn getters.
            tvSympatheticResult.setText(reportData.getSynConclusion());
            tvSympatheticSymptoms.setText(reportData.getSynSymptom());
            tvSympatheticDiseases.setText(reportData.getSynWarning());
            tvSympatheticAdvice.setText(reportData.getSynSuggestion());
            cpvSympatheticScore.setProgress(reportData.getSynScore());
            cpvSympatheticScore.setProgressColor(getsColor(reportData.getSynScore()));
        } catch (Exception e) {
            e.printStackTrace();
        }



        // 副交感神经兴奋性评分
        tvParasympatheticTitle = findViewById(R.id.tv_parasympathetic_title);
        ivParasympatheticInfo = findViewById(R.id.iv_parasympathetic_info);
        tvParasympatheticResult = findViewById(R.id.tv_parasympathetic_result);
        tvParasympatheticSymptoms = findViewById(R.id.tv_parasympathetic_symptoms);
        tvParasympatheticDiseases = findViewById(R.id.tv_parasympathetic_diseases);
        tvParasympatheticAdvice = findViewById(R.id.tv_parasympathetic_advice);
        cpvParasympatheticScore = findViewById(R.id.cpv_parasympathetic_score);

        //副交感神经兴奋性文本信息
        try {
            tvParasympatheticResult.setText(reportData.getPynConclusion());
            tvParasympatheticSymptoms.setText(reportData.getPynSymptom());
            tvParasympatheticDiseases.setText(reportData.getPynWarning());
            tvParasympatheticAdvice.setText(reportData.getPynSuggestion());
            cpvParasympatheticScore.setProgress(reportData.getPynScore());
            cpvParasympatheticScore.setProgressColor(getsColor(reportData.getPynScore()));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 情绪稳定性评分
        tvEmotionTitle = findViewById(R.id.tv_emotion_title);
        ivEmotionInfo = findViewById(R.id.iv_emotion_info);
        tvEmotionResult = findViewById(R.id.tv_emotion_result);
        tvEmotionSymptoms = findViewById(R.id.tv_emotion_symptoms);
        tvEmotionDiseases = findViewById(R.id.tv_emotion_diseases);
        tvEmotionAdvice = findViewById(R.id.tv_emotion_advice);
        cpvEmotionScore = findViewById(R.id.cpv_emotion_score);

        //情绪稳定性
        try {
            tvEmotionResult.setText(reportData.getAutonersConclusion());
            tvEmotionSymptoms.setText(reportData.getAutonersSymptom());
            tvEmotionDiseases.setText(reportData.getAutonersWarning());
            tvEmotionAdvice.setText(reportData.getAutonersSuggestion());
            // Unlike the other sections, the emotion score comes from getAutoners rather than from
            // a getter ending in Score.
            cpvEmotionScore.setProgress(reportData.getAutoners());
            cpvEmotionScore.setProgressColor(getsColor(reportData.getAutoners()));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 脑血管供血评分
        tvCerebralTitle = findViewById(R.id.tv_cerebral_title);
        ivCerebralInfo = findViewById(R.id.iv_cerebral_info);
        tvCerebralResult = findViewById(R.id.tv_cerebral_result);
        tvCerebralSymptoms = findViewById(R.id.tv_cerebral_symptoms);
        tvCerebralDiseases = findViewById(R.id.tv_cerebral_diseases);
        tvCerebralAdvice = findViewById(R.id.tv_cerebral_advice);
        cpvCerebralScore = findViewById(R.id.cpv_cerebral_score);

        //设置脑血管供血评分文本
        try {
            // The cerebral section reads the Gzsb getters, using the same four-texts-plus-score
            // layout.
            tvCerebralResult.setText(reportData.getGzsbConclusion());
            tvCerebralSymptoms.setText(reportData.getGzsbSymptom());
            tvCerebralDiseases.setText(reportData.getGzsbWarning());
            tvCerebralAdvice.setText(reportData.getGzsbSuggestion());
            cpvCerebralScore.setProgress(reportData.getGzsbScore());
            cpvCerebralScore.setProgressColor(getsColor(reportData.getGzsbScore()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 根据评分设置进度指示器位置
     * @param score 0-100的评分
     */
    private void setProgressIndicatorPosition(int score) {
        // 确保评分在0-100范围内
        final int progress = Math.max(0, Math.min(100, score));

        // 延迟执行，确保视图已经布局完成
        rlLiverProgressContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            // Runs after a layout pass, when getWidth() returns measured sizes; before layout both
            // widths would be 0 and the margin would always be 0. The score is already clamped, so
            // 150 arrives as 100 and -5 arrives as 0.
            @Override
            public void onGlobalLayout() {
                // Removing the listener first makes it fire only once. setLayoutParams below
                // requests another layout, which would otherwise call this method again on every
                // pass.
                rlLiverProgressContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                // 获取容器宽度
                int containerWidth = rlLiverProgressContainer.getWidth();
                // 计算进度指示器应该放置的位置
                float position = (float) progress / 100;
                // Subtracting the indicator's own width keeps it inside the container at 100.
                // Example: a 1000 px container, a 40 px indicator and a score of 72 give 0.72 ×
                // 960 = 691.2, which the cast truncates to a left margin of 691. A score of 100
                // gives 960, putting the indicator's right edge at 1000.
                int leftMargin = (int) (position * (containerWidth - viewProgressIndicator.getWidth()));

                // 设置指示器的位置
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) viewProgressIndicator.getLayoutParams();
                params.leftMargin = leftMargin;
                // Writing leftMargin alone does not move the view; setLayoutParams reapplies the
                // params and requests a new layout.
                viewProgressIndicator.setLayoutParams(params);
            }
        });
    }

    /**
     * Every handler here forwards to finish() or to a show…InfoDialog method, and all the icon
     * fields it uses must already be assigned by initViews.
     */
    private void setupListeners() {
        // 返回按钮
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes this screen and returns to the previous activity in the back stack.
                finish();
            }
        });

        // 肝脏信息图标
        ivLiverInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap on an info icon builds and shows a new dialog; nothing is kept between
                // taps.
                showLiverInfoDialog();
            }
        });

        // 睡眠质量信息图标
        ivSleepInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSleepInfoDialog();
            }
        });

        // 生命节律信息图标
        ivRhythmInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showRhythmInfoDialog();
            }
        });

        // 交感神经兴奋性信息图标
        ivSympatheticInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSympatheticInfoDialog();
            }
        });

        // 副交感神经兴奋性信息图标
        ivParasympatheticInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showParasympatheticInfoDialog();
            }
        });

        // 情绪稳定性信息图标
        ivEmotionInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showEmotionInfoDialog();
            }
        });

        // 脑血管供血信息图标
        ivCerebralInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCerebralInfoDialog();
            }
        });
    }

    /**
     * 显示肝脏指标信息对话框
     */
    private void showLiverInfoDialog() {
        String title = "中医肝藏的疏泄功能";
        String content = "肝藏的疏泄功能是指内脏神经系统产生和传导内脏感觉和运动信号支配内脏运动，下意识神经系统产生下意识精神活动，情绪神经系统产生内心体验的功能。其中，内脏神经系统由内脏神经和内脏神经连属的中枢部组成；下意识神经系统由产生下意识精神活动的中枢神经系统组成，情绪神经系统由使人对外来刺激产生内心体验的中枢神经系统组成。";
        // Title and content are constant strings, so the dialog reads the same whatever scores
        // reportData holds.
        new NoticeDialog(this, title, content).show();
    }

    /**
     * 显示睡眠质量信息对话框
     */
    private void showSleepInfoDialog() {
        String title = "睡眠质量释义";
        String content = "睡眠质量是关于睡眠时长、睡眠深度和多梦易醒的综合反应。睡眠质量好的人，常表现为睡眠时间长、睡眠深沉、睡眠期间觉醒较少；睡眠质量差的人，常表现为入睡困难、早醒、睡眠时间短、多梦、睡眠轻浅";
        // Opened by the sleep info icon; like the other info dialogs, it passes this activity as
        // the dialog's context.
        new NoticeDialog(this, title, content).show();
    }

    /**
     * 显示生命节律信息对话框
     */
    private void showRhythmInfoDialog() {
        String title = "生命节律释义";
        String content = "生命节律即昼夜节律。生命节律好的人表现为白天精力充沛，夜间睡眠深沉，常见于儿童。生命节律不好的人表现为白天精神萎靡不振，夜间睡眠轻浅，常见于老年人。";
        // Wired to the rhythm info icon. Editing this text changes only the dialog, not the
        // section contents, which come from reportData.
        new NoticeDialog(this, title, content).show();
    }

    /**
     * 显示交感神经兴奋性信息对话框
     */
    private void showSympatheticInfoDialog() {
        String title = "交感神经兴奋性";
        String content = "交感神经兴奋性即交感神经的兴奋状态。交感神经过度兴奋常表现为口干、鼻干、多汗、食欲不振、腹胀、男子阳痿早泄、大便次数少、小便次数少、体温偏高但畏寒怕冷、血糖偏高、脉数有力、头目胀痛、头重脚轻、面红目赤、耳鸣如潮、多语多动、手足冷汗、坐立不安、咽如物梗。";
        // Wired to the sympathetic info icon; the parasympathetic dialog below follows the same
        // title-plus-content form.
        new NoticeDialog(this, title, content).show();
    }

    /**
     * 显示副交感神经兴奋性信息对话框
     */
    private void showParasympatheticInfoDialog() {
        String title = "副交感神经兴奋性";
        String content = "副交感神经兴奋性即副交感神经的兴奋状态。副交感神经过度兴奋常表现为流口水、流涕、流泪、胸闷气、多食易饥、男子阳强、大便次数多、小便次数多、体温偏低、血糖偏低、少语少动、脉迟无力。";
        new NoticeDialog(this, title, content).show();
    }

    /**
     * 显示情绪稳定性信息对话框
     */
    private void showEmotionInfoDialog() {
        String title = "情绪稳定性";
        String content = "情绪 (emotion) 是指刺激信号 (如人际关系、社会动乱、自然灾害胃肠不适) 与自身需求相比较产生的内心体验。情绪稳定性差常表现为易激惹 (irritability) 和情绪脆弱 (emotionalfragility)。易激惹是指对一般甚至轻微的刺激即引起强烈而不愉快的情绪，表现为愤怒争吵、声音发颤、手脚发抖、心跳加快、脸颊涨红，常见于双相障碍中的躁狂、分离障碍和器质性精神障碍，也见于甲亢等某些躯体疾病，情绪脆弱是指因微不足道的小事而悲痛欲哭、提心吊胆、多疑善虑、多愁善感、自卑自责，常见于抑郁症、神经衰弱等疾病。";
        // Wired to the emotion info icon; this is the longest of the fixed texts passed to
        // NoticeDialog.
        new NoticeDialog(this, title, content).show();
    }

    /**
     * 显示脑血管供血信息对话框
     */
    private void showCerebralInfoDialog() {
        String title = "脑血管供血";
        String content = "脑血管供血即大脑和脊髓的供血状态。脑血管供血不好的人，常出现痴呆、头沉头蒙、肢体麻木、头摇肢颤眩晕耳鸣、视物昏花、舌强语謇、口眼歪斜、半身不遂。";
        // Wired to the cerebral info icon, the last of the seven info icons set up in
        // setupListeners.
        new NoticeDialog(this, title, content).show();
    }

}
