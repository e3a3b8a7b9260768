/*
 * Draws a circular score gauge: a full track ring, a coloured arc that starts at the top and
 * sweeps clockwise in proportion to progress over maxProgress, a filled inner disc with a thin
 * border set in from the ring, and the score followed by 分 in the centre. Values start from the
 * defaults and are then overridden by XML attributes in initAttributes, after which init copies
 * them into five Paint objects. onSizeChanged works out the centre, radius and arc bounds that
 * onDraw reads, and each setter updates its field, updates the matching Paint where one exists,
 * and requests a redraw.
 */
package com.velrilio.android.demo.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.belrabex.app.R;

/**
 * 分数进度条显示组件
 * 特点：圆环进度条 + 内部实心圆 + 中央显示分数
 */
public class ScoreProgressView extends View {

    // 默认值
    private static final int DEFAULT_SCORE = 60;
    private static final int DEFAULT_PROGRESS = 75;
    private static final int DEFAULT_MAX_PROGRESS = 100;
    private static final int DEFAULT_INNER_CIRCLE_COLOR = Color.parseColor("#E8F5E8");
    private static final int DEFAULT_PROGRESS_COLOR = Color.parseColor("#4CAF50");
    private static final int DEFAULT_BACKGROUND_COLOR = Color.parseColor("#F0F0F0");
    private static final int DEFAULT_TEXT_COLOR = Color.parseColor("#424242");
    /**
     * These fallbacks are raw pixels, because getDimension returns pixels and hands the default
     * back unchanged; a dp value given in XML is converted, but these constants are not.
     */
    private static final float DEFAULT_STROKE_WIDTH = 20f;
    private static final float DEFAULT_TEXT_SIZE = 40f;
    private static final float DEFAULT_INNER_MARGIN = 10f; // 内部圆与进度条的间距
    private static final float DEFAULT_INNER_BORDER_WIDTH = 2f; // 默认内部圆边框宽度

    // 属性
    private int score = DEFAULT_SCORE;
    private int progress = DEFAULT_PROGRESS;
    private int maxProgress = DEFAULT_MAX_PROGRESS;
    private int innerCircleColor = DEFAULT_INNER_CIRCLE_COLOR;
    private int progressColor = DEFAULT_PROGRESS_COLOR;
    private int backgroundColor = DEFAULT_BACKGROUND_COLOR;
    private int textColor = DEFAULT_TEXT_COLOR;
    private float strokeWidth = DEFAULT_STROKE_WIDTH;
    private float textSize = DEFAULT_TEXT_SIZE;
    private float innerMargin = DEFAULT_INNER_MARGIN; // 内部圆与进度条的间距
    private float innerBorderWidth = DEFAULT_INNER_BORDER_WIDTH; // 内部圆边框宽度
    /**
     * Falls back to DEFAULT_INNER_CIRCLE_COLOR, not to whatever innerCircleColor was set to, so
     * with no border attribute the border matches only the default fill colour.
     */
    private int innerBorderColor =   DEFAULT_INNER_CIRCLE_COLOR; // 内部圆边框颜色

    // 画笔
    private Paint backgroundPaint;
    private Paint progressPaint;
    private Paint innerCirclePaint;
    private Paint innerBorderPaint; // 内部圆边框画笔
    private Paint textPaint;

    // 绘制区域
    private RectF progressRect;
    /**
     * centerX, centerY and radius stay 0 until onSizeChanged runs for the first laid-out size.
     */
    private float centerX;
    private float centerY;
    private float radius;

    /**
     * With no AttributeSet nothing is read, so every value keeps its default.
     */
    public ScoreProgressView(Context context) {
        super(context);
        init();
    }

    public ScoreProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Attributes must be read before init, because init copies the field values into the
        // Paints when it creates them; in the reverse order the Paints would keep the defaults.
        initAttributes(attrs);
        init();
    }

    public ScoreProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(attrs);
        init();
    }

    /**
     * Each attribute is read with its DEFAULT_ constant as the fallback, so one missing from XML
     * keeps the default; recycle in finally releases the TypedArray even if a read throws.
     */
    private void initAttributes(AttributeSet attrs) {
        if (attrs != null) {
            TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.CircularScoreView);
            try {
                score = typedArray.getInteger(R.styleable.CircularScoreView_score, DEFAULT_SCORE);
                progress = typedArray.getInteger(R.styleable.CircularScoreView_progress, DEFAULT_PROGRESS);
                maxProgress = typedArray.getInteger(R.styleable.CircularScoreView_maxProgress, DEFAULT_MAX_PROGRESS);

                innerCircleColor = typedArray.getColor(R.styleable.CircularScoreView_innerCircleColor, DEFAULT_INNER_CIRCLE_COLOR);
                progressColor = typedArray.getColor(R.styleable.CircularScoreView_ssprogressColor, DEFAULT_PROGRESS_COLOR);
                backgroundColor = typedArray.getColor(R.styleable.CircularScoreView_ssackgroundColor, DEFAULT_BACKGROUND_COLOR);
                textColor = typedArray.getColor(R.styleable.CircularScoreView_textColor, DEFAULT_TEXT_COLOR);

                strokeWidth = typedArray.getDimension(R.styleable.CircularScoreView_ssstrokeWidth, DEFAULT_STROKE_WIDTH);
                textSize = typedArray.getDimension(R.styleable.CircularScoreView_textSize, DEFAULT_TEXT_SIZE);
                innerMargin = typedArray.getDimension(R.styleable.CircularScoreView_innerMargin, DEFAULT_INNER_MARGIN);

                innerBorderWidth = typedArray.getDimension(R.styleable.CircularScoreView_innerBorderWidth, DEFAULT_INNER_BORDER_WIDTH);
                innerBorderColor = typedArray.getColor(R.styleable.CircularScoreView_innerBorderColor,DEFAULT_INNER_CIRCLE_COLOR);

            } finally {
                typedArray.recycle();
            }
        }
    }

    /**
     * The Paints take the field values at this moment. A later change to a colour or width reaches
     * the drawing only through a setter that also updates the matching Paint.
     */
    private void init() {
        // 背景进度条画笔
        backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        backgroundPaint.setStyle(Paint.Style.STROKE);
        backgroundPaint.setColor(backgroundColor);
        backgroundPaint.setStrokeWidth(strokeWidth);

        // 进度条画笔
        progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setColor(progressColor);
        progressPaint.setStrokeWidth(strokeWidth);
        // Round caps reach past each end of the arc by half the stroke width, so a very small
        // sweep still shows as a dot.
        progressPaint.setStrokeCap(Paint.Cap.ROUND); // 圆角端点

        // 内部圆画笔
        innerCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        innerCirclePaint.setStyle(Paint.Style.FILL);
        innerCirclePaint.setColor(innerCircleColor);

        // 内部圆边框画笔
        innerBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        innerBorderPaint.setStyle(Paint.Style.STROKE);
        innerBorderPaint.setColor(innerBorderColor);
        innerBorderPaint.setStrokeWidth(innerBorderWidth);

        // 文字画笔
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(textColor);
        textPaint.setTextSize(textSize);
        // Centre alignment makes drawText's x the middle of the string, which lets onDraw pass
        // centerX directly.
        textPaint.setTextAlign(Paint.Align.CENTER);

        // 初始化绘制区域
        progressRect = new RectF();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // 计算中心点和半径
        centerX = w / 2f;
        centerY = h / 2f;
        // Half the stroke is subtracted because a stroke is centred on its path. For a 200x300
        // view with strokeWidth 20, the radius is 100 - 10 = 90, so the ring's outer edge reaches
        // the shorter side at 100.
        radius = Math.min(w, h) / 2f - strokeWidth / 2f;

        // 设置进度条绘制区域
        progressRect.set(
                centerX - radius,
                centerY - radius,
                centerX + radius,
                centerY + radius
        );
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // 绘制背景进度条
        canvas.drawCircle(centerX, centerY, radius, backgroundPaint);

        // 绘制进度
        float sweepAngle = (float) progress / maxProgress * 360f;
        // The float cast before dividing avoids integer division; with the defaults, 75 / 100 *
        // 360 gives a 270 degree sweep. A start angle of -90 puts the arc's start at 12 o'clock,
        // and useCenter false draws only the arc, not a wedge.
        canvas.drawArc(progressRect, -90, sweepAngle, false, progressPaint);

        // 绘制内部实心圆
        float innerCircleRadius = radius - strokeWidth / 2f - innerMargin;
        // The inner radius steps in from the ring's inner edge by innerMargin: with radius 90,
        // stroke 20 and margin 10 it is 90 - 10 - 10 = 70. The fill is drawn before the border so
        // the border stroke, centred on the same radius, lies on top.
        canvas.drawCircle(centerX, centerY, innerCircleRadius, innerCirclePaint);

        // 绘制内部圆边框
        canvas.drawCircle(centerX, centerY, innerCircleRadius, innerBorderPaint);


        // 绘制中央文字
        String scoreText = score + "分";
        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        // Ascent is negative and descent positive, so subtracting their mean moves the baseline
        // down until the glyphs are centred on centerY. With ascent -37, descent 10 and centerY
        // 150, textY = 150 - (-27 / 2) = 163.5.
        float textY = centerY - (fontMetrics.ascent + fontMetrics.descent) / 2;
        canvas.drawText(scoreText, centerX, textY, textPaint);
    }

    // ==================== Setter 方法 ====================

    /**
     * 设置分数
     */
    public void setScore(int score) {
        // The score has no range check; any int is shown as given.
        this.score = score;
        invalidate(); // 重绘
    }

    /**
     * 获取当前分数
     */
    public int getScore() {
        return score;
    }

    /**
     * 设置进度值
     */
    public void setProgress(int progress) {
        // The value is clamped to between 0 and the current maxProgress; setMaxProgress clamps it
        // again against a lower maximum.
        this.progress = Math.max(0, Math.min(progress, maxProgress));
        invalidate();
    }

    /**
     * 获取当前进度
     */
    public int getProgress() {
        return progress;
    }

    /**
     * 设置最大进度值
     */
    public void setMaxProgress(int maxProgress) {
        // Only the upper bound is applied again here, so raising the maximum leaves progress
        // unchanged. For example, progress 75 with a new maximum of 150 draws a 180 degree sweep.
        this.maxProgress = maxProgress;
        progress = Math.min(progress, maxProgress);
        invalidate();
    }

    /**
     * 获取最大进度值
     */
    public int getMaxProgress() {
        return maxProgress;
    }

    /**
     * 设置内部圆颜色
     */
    public void setInnerCircleColor(int color) {
        this.innerCircleColor = color;
        innerCirclePaint.setColor(color);
        invalidate();
    }

    /**
     * 设置进度条颜色
     */
    public void setProgressColor(int color) {
        this.progressColor = color;
        progressPaint.setColor(color);
        invalidate();
    }

    /**
     * 设置背景颜色
     */
    @Override
    public void setBackgroundColor(int color) {
        // Overrides View.setBackgroundColor without calling super, so it recolours the track ring
        // instead of the view's own background.
        this.backgroundColor = color;
        backgroundPaint.setColor(color);
        invalidate();
    }

    /**
     * 设置文字颜色
     */
    public void setTextColor(int color) {
        this.textColor = color;
        textPaint.setColor(color);
        invalidate();
    }

    /**
     * 设置进度条宽度
     */
    public void setStrokeWidth(float width) {
        // Radius and progressRect depend on the stroke, so they are recomputed for the current size.
        this.strokeWidth = width;
        backgroundPaint.setStrokeWidth(width);
        progressPaint.setStrokeWidth(width);
        onSizeChanged(getWidth(), getHeight(), getWidth(), getHeight());
        invalidate();
    }

    /**
     * 设置内部圆与进度条的间距
     */
    public void setInnerMargin(float margin) {
        // No Paint holds the margin; onDraw reads it on every pass, so invalidate is enough to
        // apply it.
        this.innerMargin = margin;
        invalidate();
    }

    /**
     * 获取内部圆间距
     */
    public float getInnerMargin() {
        return innerMargin;
    }

    /**
     * 设置文字大小
     */
    public void setTextSize(float textSize) {
        this.textSize = textSize;
        textPaint.setTextSize(textSize);
        invalidate();
    }

    /**
     * 设置内部圆边框宽度
     * @param innerBorderWidth 内部圆边框宽度（像素）
     */
    public void setInnerBorderWidth(float innerBorderWidth) {
        this.innerBorderWidth = innerBorderWidth;
        // Changing the border width does not move innerCircleRadius; the stroke stays centred on
        // that radius, half over the fill and half outside it.
        innerBorderPaint.setStrokeWidth(innerBorderWidth);
        invalidate();
    }

    /**
     * 获取内部圆边框宽度
     * @return 内部圆边框宽度（像素）
     */
    public float getInnerBorderWidth() {
        return innerBorderWidth;
    }

    /**
     * 设置内部圆边框颜色
     * @param innerBorderColor 内部圆边框颜色
     */
    public void setInnerBorderColor(int innerBorderColor) {
        this.innerBorderColor = innerBorderColor;
        innerBorderPaint.setColor(innerBorderColor);
        invalidate();
    }

    /**
     * 获取内部圆边框颜色
     * @return 内部圆边框颜色
     */
    public int getInnerBorderColor() {
        return innerBorderColor;
    }
}
