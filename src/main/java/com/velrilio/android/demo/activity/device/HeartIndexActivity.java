/*
 * Shows a heart assessment screen built from the report passed in the launching Intent: a main
 * pulse bar plus four sections, each with result, symptoms, diseases and advice text and a
 * circular score ring. onCreate rejects a missing report, then initViews binds the views and fills
 * them from the report, then setupListeners wires the back button and the info icons to
 * NoticeDialog explanations. A second path, updateUI and its update methods, fills the same views
 * from the nested HeartAssessmentData holder, using fixed ring colors instead of score-based ones.
 * The main pulse indicator is positioned only after layout, because its offset depends on measured
 * widths.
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

public class HeartIndexActivity extends BaseActivity {

	private ImageView ivBack;
	private TextView tvTitle;
	
	// 主脉区域
	private TextView tvMainPulseTitle;
	/**
	 * Each info icon opens an explanatory dialog through the listeners set in setupListeners.
	 */
	private ImageView ivMainPulseInfo;
	/**
	 * Parent whose measured width sets how far the indicator can travel; its layout listener
	 * positions the indicator.
	 */
	private RelativeLayout rlMainPulseProgressContainer;
	private View viewMainPulseGradientBackground;
	/**
	 * Its LayoutParams are cast to RelativeLayout.LayoutParams when positioning, so its parent
	 * must be a RelativeLayout or that cast throws.
	 */
	private View viewMainPulseProgressIndicator;
	private TextView tvMainPulseScore;
	
	// 心脏功能区域
	private TextView tvHeartFunctionTitle;
	private ImageView ivHeartFunctionInfo;
	private TextView tvHeartFunctionResult;
	private TextView tvHeartFunctionSymptoms;
	private TextView tvHeartFunctionDiseases;
	private TextView tvHeartFunctionAdvice;
	/**
	 * Tapping it opens the explanation built by jsztInfoDialog.
	 */
	private ImageView jsztpgImgView;
	/**
	 * On the report path its color comes from getsColor for the section score; on the update path
	 * it is a fixed resource color.
	 */
	private CircularProgressView cpvHeartFunctionScore;
	
	// 心肌收缩力区域
	private TextView tvMyocardialTitle;
	private ImageView ivMyocardialInfo;
	private TextView tvMyocardialResult;
	private TextView tvMyocardialSymptoms;
	private TextView tvMyocardialDiseases;
	private TextView tvMyocardialAdvice;
	private CircularProgressView cpvMyocardialScore;
	
	// 心搏混沌性区域
	private TextView tvHeartbeatVariabilityTitle;
	private ImageView ivHeartbeatVariabilityInfo;
	private TextView tvHeartbeatVariabilityResult;
	private TextView tvHeartbeatVariabilitySymptoms;
	private TextView tvHeartbeatVariabilityDiseases;
	private TextView tvHeartbeatVariabilityAdvice;
	private CircularProgressView cpvHeartbeatVariabilityScore;
	
	// 血压顺应性区域
	private TextView tvBloodPressureTitle;
	private ImageView ivBloodPressureInfo;
	private TextView tvBloodPressureResult;
	private TextView tvBloodPressureSymptoms;
	private TextView tvBloodPressureDiseases;
	private TextView tvBloodPressureAdvice;
	private CircularProgressView cpvBloodPressureScore;

	/**
	 * Read by updateUI and every update method without a null check, so it and its nested
	 * assessments must be set before any of them runs.
	 */
	private HeartAssessmentData assessmentData;
	/**
	 * Report taken from the Intent extra "model"; it is non-null whenever initViews runs, because
	 * onCreate returns early otherwise.
	 */
	MedicalReportData reportData;
	
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_heart_index);
		
		// getSerializableExtra yields null when the extra is absent, and the cast throws
		// ClassCastException if another Serializable type was stored under this key.
		reportData = (MedicalReportData) getIntent().getSerializableExtra("model");
		// Without a report every section would be empty, so the screen shows a short message and
		// closes; the return keeps initViews from dereferencing null.
		if(reportData == null){
			Toast.makeText(this, "报告数据异常，无法查看详情", Toast.LENGTH_SHORT).show();
			finish();
			return;
		}

		// initViews must come first: setupListeners calls setOnClickListener on view fields that
		// only initViews assigns, and would throw NullPointerException otherwise.
		initViews();
		setupListeners();
	}

	private void initViews() {
		ivBack = findViewById(R.id.iv_back);
		tvTitle = findViewById(R.id.tv_title);
		
		// 主脉区域
		tvMainPulseTitle = findViewById(R.id.tv_main_pulse_title);
		ivMainPulseInfo = findViewById(R.id.iv_main_pulse_info);
		rlMainPulseProgressContainer = findViewById(R.id.rl_main_pulse_progress_container);
		viewMainPulseGradientBackground = findViewById(R.id.view_main_pulse_gradient_background);
		viewMainPulseProgressIndicator = findViewById(R.id.view_main_pulse_progress_indicator);
		tvMainPulseScore = findViewById(R.id.tv_main_pulse_score);
		// Each section sits in its own try block, so an exception from one getter or view leaves
		// the remaining sections filled; the error is only printed.
		try {
			// The helper clamps the indicator to 0..100, but the text below shows the raw score,
			// so 120 prints as 120分 with the indicator at the right end.
			setMainPulseProgressIndicatorPosition(reportData.getHeartMultiScore());
			tvMainPulseScore.setText(reportData.getHeartMultiScore() + "分");
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// 心脏功能区域
		tvHeartFunctionTitle = findViewById(R.id.tv_heart_function_title);
		ivHeartFunctionInfo = findViewById(R.id.iv_heart_function_info);
		tvHeartFunctionResult = findViewById(R.id.tv_heart_function_result);
		tvHeartFunctionSymptoms = findViewById(R.id.tv_heart_function_symptoms);
		tvHeartFunctionDiseases = findViewById(R.id.tv_heart_function_diseases);
		tvHeartFunctionAdvice = findViewById(R.id.tv_heart_function_advice);
		cpvHeartFunctionScore = findViewById(R.id.cpv_heart_function_score);
		try {
			// The heart function views take the report's SpiritState values; ring progress and
			// ring color both come from the same score, the color being whatever getsColor returns
			// for it.
			tvHeartFunctionResult.setText(reportData.getSpiritStateConclusion());
			tvHeartFunctionSymptoms.setText(reportData.getSpiritStateSymptom());
			tvHeartFunctionDiseases.setText(reportData.getSpiritStateWarning());
			tvHeartFunctionAdvice.setText(reportData.getSpiritStateSuggestion());
			cpvHeartFunctionScore.setProgress(reportData.getSpiritStateScore());
			cpvHeartFunctionScore.setProgressColor(getsColor(reportData.getSpiritStateScore()));
		} catch (Exception e) {
			e.printStackTrace();
			
		}
		jsztpgImgView = findViewById(R.id.iv_jsztpj_view);

		
		// 心肌收缩力区域
		tvMyocardialTitle = findViewById(R.id.tv_myocardial_title);
		ivMyocardialInfo = findViewById(R.id.iv_myocardial_info);
		tvMyocardialResult = findViewById(R.id.tv_myocardial_result);
		tvMyocardialSymptoms = findViewById(R.id.tv_myocardial_symptoms);
		tvMyocardialDiseases = findViewById(R.id.tv_myocardial_diseases);
		tvMyocardialAdvice = findViewById(R.id.tv_myocardial_advice);
		cpvMyocardialScore = findViewById(R.id.cpv_myocardial_score);
		try {
			// Same pattern as above, fed by the report's Cardcon values.
			tvMyocardialResult.setText(reportData.getCardconConclusion());
			tvMyocardialSymptoms.setText(reportData.getCardconSymptom());
			tvMyocardialDiseases.setText(reportData.getCardconWarning());
			tvMyocardialAdvice.setText(reportData.getCardconSuggestion());
			cpvMyocardialScore.setProgress(reportData.getCardconScore());
			cpvMyocardialScore.setProgressColor(getsColor(reportData.getCardconScore()));
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		
		// 心搏混沌性区域
		tvHeartbeatVariabilityTitle = findViewById(R.id.tv_heartbeat_variability_title);
		ivHeartbeatVariabilityInfo = findViewById(R.id.iv_heartbeat_variability_info);
		tvHeartbeatVariabilityResult = findViewById(R.id.tv_heartbeat_variability_result);
		tvHeartbeatVariabilitySymptoms = findViewById(R.id.tv_heartbeat_variability_symptoms);
		tvHeartbeatVariabilityDiseases = findViewById(R.id.tv_heartbeat_variability_diseases);
		tvHeartbeatVariabilityAdvice = findViewById(R.id.tv_heartbeat_variability_advice);
		cpvHeartbeatVariabilityScore = findViewById(R.id.cpv_heartbeat_variability_score);
		try {
			// Same pattern, fed by the report's Hrcha values.
			tvHeartbeatVariabilityResult.setText(reportData.getHrchaConclusion());
			tvHeartbeatVariabilitySymptoms.setText(reportData.getHrchaSymptom());
			tvHeartbeatVariabilityDiseases.setText(reportData.getHrchaWarning());
			tvHeartbeatVariabilityAdvice.setText(reportData.getHrchaSuggestion());
			cpvHeartbeatVariabilityScore.setProgress(reportData.getHrchaScore());
			cpvHeartbeatVariabilityScore.setProgressColor(getsColor(reportData.getHrchaScore()));
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// 血压顺应性区域
		tvBloodPressureTitle = findViewById(R.id.tv_blood_pressure_title);
		ivBloodPressureInfo = findViewById(R.id.iv_blood_pressure_info);
		tvBloodPressureResult = findViewById(R.id.tv_blood_pressure_result);
		tvBloodPressureSymptoms = findViewById(R.id.tv_blood_pressure_symptoms);
		tvBloodPressureDiseases = findViewById(R.id.tv_blood_pressure_diseases);
		tvBloodPressureAdvice = findViewById(R.id.tv_blood_pressure_advice);
		cpvBloodPressureScore = findViewById(R.id.cpv_blood_pressure_score);
		try {
			// Same pattern, fed by the report's Bpcomp values.
			tvBloodPressureResult.setText(reportData.getBpcompConclusion());
			tvBloodPressureSymptoms.setText(reportData.getBpcompSymptom());
			tvBloodPressureDiseases.setText(reportData.getBpcompWarning());
			tvBloodPressureAdvice.setText(reportData.getBpcompSuggestion());
			cpvBloodPressureScore.setProgress(reportData.getBpcompScore());
			cpvBloodPressureScore.setProgressColor(getsColor(reportData.getBpcompScore()));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Each tap creates a fresh NoticeDialog; nothing is cached, so the texts can be edited in
	 * place.
	 */
	private void setupListeners() {
		// 返回按钮
		ivBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		// 心脏功能信息
		ivHeartFunctionInfo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Built inline with the same title and text as showMainPulseInfoDialog; the two
				// copies are separate, so editing one leaves the other unchanged.
				new NoticeDialog(HeartIndexActivity.this, "中医心藏的藏神功能", "中医心藏的藏神功能是指有意识神经系统产生有意识精神活动的功能。其中，有意识神经系统由产生有意识精神活动的中权神经系统组成。该功能异常时，或表现为精神不振、健忘甚至表情淡漠、目光呆滞、动作迟缓、意识模糊、昏睡、昏迷,传统中医称少神、失神，或表现为心烦、谵语，甚至狂躁妄动、打人毁物、胡言乱语，传统中医称神乱，(狂证)；或表现为喃喃自语、语无伦次、行为怪异、幻听幻视、哭笑无常，传统中医称神乱(癫证)。").show();
			}
		});
		
		// 精神状态显示图片
		jsztpgImgView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				jsztInfoDialog();
			}
		});
		

		// 主脉信息
		ivMainPulseInfo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showMainPulseInfoDialog();
			}
		});
		
		// 心肌收缩力信息
		ivMyocardialInfo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showMyocardialInfoDialog();
			}
		});
		
		// 心搏混沌性信息
		ivHeartbeatVariabilityInfo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showHeartbeatVariabilityInfoDialog();
			}
		});
		
		// 血压顺应性信息
		ivBloodPressureInfo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showBloodPressureInfoDialog();
			}
		});
	}

	/**
	 * Fills every section from assessmentData; each called method touches only its own views, so
	 * their order does not affect the result.
	 */
	private void updateUI() {
		updateHeartFunctionAssessment();
		updateMainPulseAssessment();
		updateMyocardialAssessment();
		updateHeartbeatVariabilityAssessment();
		updateBloodPressureAssessment();
	}

	/**
	 * Unlike initViews, the ring color here is a fixed resource color and does not vary with the
	 * score.
	 */
	private void updateHeartFunctionAssessment() {
		HeartFunctionAssessment assessment = assessmentData.getHeartFunctionAssessment();

		cpvHeartFunctionScore.setProgress(assessment.getScore());
		cpvHeartFunctionScore.setProgressColor(getResources().getColor(R.color.progress_green));
		
		tvHeartFunctionResult.setText(assessment.getResult());
		tvHeartFunctionSymptoms.setText(assessment.getSymptoms());
		tvHeartFunctionDiseases.setText(assessment.getDiseases());
		tvHeartFunctionAdvice.setText(assessment.getAdvice());
	}

	/**
	 * Passes the unclamped score on; clamping happens only for the indicator position, so the text
	 * can show values outside 0..100.
	 */
	private void updateMainPulseAssessment() {
		int score = assessmentData.getMainPulseScore();

		setMainPulseProgressIndicatorPosition(score);

		tvMainPulseScore.setText(score+"分");
		tvMainPulseScore.setTextColor(Color.parseColor("#FF9800"));
	}
	
	/**
	 * Converts a score to a left margin along the bar once layout has measured the container and
	 * indicator; for example, container 600px, indicator 40px and score 75 give (600 - 40) * 0.75
	 * = 420px.
	 */
	private void setMainPulseProgressIndicatorPosition(final int score) {
		// Clamps to 0..100 so the indicator never leaves the bar: 130 becomes 100 (margin 560px in
		// the example above) and -5 becomes 0.
		final int finalScore = Math.max(0, Math.min(100, score));
		
		// Widths read as zero before the container is measured, so the work waits for the next
		// global layout pass.
		rlMainPulseProgressContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				// Removed first so the listener runs only once; otherwise every later layout,
				// including the one caused by setLayoutParams below, would call it again.
				rlMainPulseProgressContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);

				float progressRatio = finalScore / 100.0f;
				int containerWidth = rlMainPulseProgressContainer.getWidth();
				int indicatorWidth = viewMainPulseProgressIndicator.getWidth();

				// Travel is container width minus indicator width, so at 100 the indicator's right
				// edge meets the container's; the int cast truncates any fractional pixel.
				int leftMargin = (int) ((containerWidth - indicatorWidth) * progressRatio);

				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) viewMainPulseProgressIndicator.getLayoutParams();
				params.leftMargin = leftMargin;
				// Reassigning the params requests a new layout so the changed margin takes effect.
				viewMainPulseProgressIndicator.setLayoutParams(params);
			}
		});
	}
	
	/**
	 * Same steps as updateHeartFunctionAssessment for the myocardial section, with its own fixed
	 * ring color.
	 */
	private void updateMyocardialAssessment() {
		MyocardialAssessment assessment = assessmentData.getMyocardialAssessment();

		cpvMyocardialScore.setProgress(assessment.getScore());
		cpvMyocardialScore.setProgressColor(getResources().getColor(R.color.progress_blue));

		tvMyocardialResult.setText(assessment.getResult());
		tvMyocardialSymptoms.setText(assessment.getSymptoms());
		tvMyocardialDiseases.setText(assessment.getDiseases());
		tvMyocardialAdvice.setText(assessment.getAdvice());
	}
	
	/**
	 * Same steps for the heartbeat section, with its own fixed ring color.
	 */
	private void updateHeartbeatVariabilityAssessment() {
		HeartbeatVariabilityAssessment assessment = assessmentData.getHeartbeatVariabilityAssessment();

		cpvHeartbeatVariabilityScore.setProgress(assessment.getScore());
		cpvHeartbeatVariabilityScore.setProgressColor(getResources().getColor(R.color.progress_red));


		tvHeartbeatVariabilityResult.setText(assessment.getResult());
		tvHeartbeatVariabilitySymptoms.setText(assessment.getSymptoms());
		tvHeartbeatVariabilityDiseases.setText(assessment.getDiseases());
		tvHeartbeatVariabilityAdvice.setText(assessment.getAdvice());
	}
	
	/**
	 * Same steps for the blood pressure section, with its own fixed ring color.
	 */
	private void updateBloodPressureAssessment() {
		BloodPressureAssessment assessment = assessmentData.getBloodPressureAssessment();

		cpvBloodPressureScore.setProgress(assessment.getScore());

		cpvBloodPressureScore.setProgressColor(getResources().getColor(R.color.progress_orange));


		tvBloodPressureResult.setText(assessment.getResult());
		tvBloodPressureSymptoms.setText(assessment.getSymptoms());
		tvBloodPressureDiseases.setText(assessment.getDiseases());
		tvBloodPressureAdvice.setText(assessment.getAdvice());
	}
	
	/**
	 * Ring color comes from the given resource, while the text color depends only on the score
	 * band: 85 fails the 90 test and passes the 80 test, so it takes the second band; 70 takes the
	 * third; anything below 70, negatives included, takes the last.
	 */
	private void setCircularProgressColorByScore(CircularProgressView progressView, int score, int colorResId) {
		int progressColor = getResources().getColor(colorResId);
		int textColor;
		
		if (score >= 90) {
			textColor = Color.parseColor("#2E7D32");
		} else if (score >= 80) {
			textColor = Color.parseColor("#1565C0");
		} else if (score >= 70) {
			textColor = Color.parseColor("#F57C00");
		} else {
			textColor = Color.parseColor("#C62828");
		}
		
		progressView.setProgress(score);
		progressView.setProgressColor(progressColor);
		progressView.setTextColor(textColor);
	}
	
	private void showHeartFunctionInfoDialog() {
	}
	
	/**
	 * Builds a new dialog on each call with a fixed title and explanation text.
	 */
	private void jsztInfoDialog(){
		String message = "精神状态即用户觉醒期间的精神活动状态。精神状态好的人，常表现为两目灵活、明亮有神、神志清楚、语言清晰、表情自然、动作敏捷，传统中医称\"有神\"或\"得神\"。精神状态不好的人，常表现为目光呆滞、精神不振、思维迟钝、表情淡漠、动作迟缓，传统中医称\"少神\"或\"失神\"。";
		new NoticeDialog(this, "精神状态释义", message).show();
	}
	
	/**
	 * Shows the explanation for the main pulse info icon; the heart function icon shows an
	 * identical copy of this text.
	 */
	private void showMainPulseInfoDialog() {
		String message = "中医心藏的藏神功能是指有意识神经系统产生有意识精神活动的功能。其中，有意识神经系统由产生有意识精神活动的中权神经系统组成。该功能异常时，或表现为精神不振、健忘甚至表情淡漠、目光呆滞、动作迟缓、意识模糊、昏睡、昏迷,传统中医称少神、失神，或表现为心烦、谵语，甚至狂躁妄动、打人毁物、胡言乱语，传统中医称神乱，(狂证)；或表现为喃喃自语、语无伦次、行为怪异、幻听幻视、哭笑无常，传统中医称神乱(癫证)。";
		new NoticeDialog(this, "中医心藏的藏神功能", message).show();
	}
	
	/**
	 * Explains the myocardial score; opened from ivMyocardialInfo.
	 */
	private void showMyocardialInfoDialog() {
		String message = "心肌收缩力即心脏射血的能力。心肌收缩力偏差时，常表现为极度疲乏、少气懒言、动作迟缓、脚踝浮肿、胸心气短、动则气喘，常见于冠心病、缺血性心肌病、限制型心肌病、心脏压塞、心力衰竭。";
		new NoticeDialog(this, "心肌收缩力", message).show();
	}
	
	/**
	 * Explains the heartbeat score; opened from ivHeartbeatVariabilityInfo.
	 */
	private void showHeartbeatVariabilityInfoDialog() {
		String message = "心搏混沌性是指动脉顺应人体需求（如运动、松静、激动、睡眠）而改变的能力。心搏混沌性不好的人，常表现为心悸、胸闷、胸痛、头痛、头晕、四肢凉麻、视力降低、记忆力下降、失眠多梦、血压升高、压差增大。";
		new NoticeDialog(this, "心搏混沌性", message).show();
	}
	
	/**
	 * Explains the blood pressure score; opened from ivBloodPressureInfo.
	 */
	private void showBloodPressureInfoDialog() {
		String message = "血压顺应性即血压顺应人体需求（如运动、松静、激动、睡眠）而改变的能力。动脉硬化、动脉狭窄、循环血量增加、心输出量增加、阻力血管收缩、血液黏度升高均可引发血压顺应性降低，表现为头目胀痛、头晕目眩、耳鸣如潮、面通红、头重脚轻、咽如物梗。";
		new NoticeDialog(this, "血压顺应性", message).show();
	}

	/**
	 * Mutable holder that updateUI reads; unset assessments return null and an unset main pulse
	 * score returns 0, which the update methods would dereference or display as 0分.
	 */
	public static class HeartAssessmentData {
		private HeartFunctionAssessment heartFunctionAssessment;
		private int mainPulseScore;
		private MyocardialAssessment myocardialAssessment;
		private HeartbeatVariabilityAssessment heartbeatVariabilityAssessment;
		private BloodPressureAssessment bloodPressureAssessment;

		public HeartFunctionAssessment getHeartFunctionAssessment() { return heartFunctionAssessment; }
		public void setHeartFunctionAssessment(HeartFunctionAssessment heartFunctionAssessment) { this.heartFunctionAssessment = heartFunctionAssessment; }
		
		public int getMainPulseScore() { return mainPulseScore; }
		public void setMainPulseScore(int mainPulseScore) { this.mainPulseScore = mainPulseScore; }
		
		public MyocardialAssessment getMyocardialAssessment() { return myocardialAssessment; }
		public void setMyocardialAssessment(MyocardialAssessment myocardialAssessment) { this.myocardialAssessment = myocardialAssessment; }
		
		public HeartbeatVariabilityAssessment getHeartbeatVariabilityAssessment() { return heartbeatVariabilityAssessment; }
		public void setHeartbeatVariabilityAssessment(HeartbeatVariabilityAssessment heartbeatVariabilityAssessment) { this.heartbeatVariabilityAssessment = heartbeatVariabilityAssessment; }
		
		public BloodPressureAssessment getBloodPressureAssessment() { return bloodPressureAssessment; }
		public void setBloodPressureAssessment(BloodPressureAssessment bloodPressureAssessment) { this.bloodPressureAssessment = bloodPressureAssessment; }
	}
	
	/**
	 * One section's data: the score drives the ring, and the four strings fill the result,
	 * symptoms, diseases and advice views in that order.
	 */
	public static class HeartFunctionAssessment {
		private int score;
		private String result;
		private String symptoms;
		private String diseases;
		private String advice;

		public int getScore() { return score; }
		public void setScore(int score) { this.score = score; }

		public String getResult() { return result; }
		public void setResult(String result) { this.result = result; }

		public String getSymptoms() { return symptoms; }
		public void setSymptoms(String symptoms) { this.symptoms = symptoms; }

		public String getDiseases() { return diseases; }
		public void setDiseases(String diseases) { this.diseases = diseases; }

		public String getAdvice() { return advice; }
		public void setAdvice(String advice) { this.advice = advice; }
	}
	
	/**
	 * Same shape as HeartFunctionAssessment; read by updateMyocardialAssessment.
	 */
	public static class MyocardialAssessment {
		private int score;
		private String result;
		private String symptoms;
		private String diseases;
		private String advice;

		public int getScore() { return score; }
		public void setScore(int score) { this.score = score; }

		public String getResult() { return result; }
		public void setResult(String result) { this.result = result; }

		public String getSymptoms() { return symptoms; }
		public void setSymptoms(String symptoms) { this.symptoms = symptoms; }

		public String getDiseases() { return diseases; }
		public void setDiseases(String diseases) { this.diseases = diseases; }

		public String getAdvice() { return advice; }
		public void setAdvice(String advice) { this.advice = advice; }
	}
	
	/**
	 * Same shape as HeartFunctionAssessment; read by updateHeartbeatVariabilityAssessment.
	 */
	public static class HeartbeatVariabilityAssessment {
		private int score;
		private String result;
		private String symptoms;
		private String diseases;
		private String advice;

		public int getScore() { return score; }
		public void setScore(int score) { this.score = score; }

		public String getResult() { return result; }
		public void setResult(String result) { this.result = result; }

		public String getSymptoms() { return symptoms; }
		public void setSymptoms(String symptoms) { this.symptoms = symptoms; }

		public String getDiseases() { return diseases; }
		public void setDiseases(String diseases) { this.diseases = diseases; }

		public String getAdvice() { return advice; }
		public void setAdvice(String advice) { this.advice = advice; }
	}
	
	/**
	 * Same shape as HeartFunctionAssessment; read by updateBloodPressureAssessment.
	 */
	public static class BloodPressureAssessment {
		private int score;
		private String result;
		private String symptoms;
		private String diseases;
		private String advice;

		public int getScore() { return score; }
		public void setScore(int score) { this.score = score; }

		public String getResult() { return result; }
		public void setResult(String result) { this.result = result; }

		public String getSymptoms() { return symptoms; }
		public void setSymptoms(String symptoms) { this.symptoms = symptoms; }

		public String getDiseases() { return diseases; }
		public void setDiseases(String diseases) { this.diseases = diseases; }

		public String getAdvice() { return advice; }
		public void setAdvice(String advice) { this.advice = advice; }
	}
}
