/*
 * Draws a step-goal ring. It shows a track, a round-capped arc proportional to the current value
 * over the target, a running icon at the arc's end, and the current count above a goal line in the
 * centre. Colours and stroke width come from XML attributes, with defaults; the paints are built
 * once in the constructor. Each setter stores its value and calls invalidate, and onDraw computes
 * everything from the current fields.
 */
package com.velrilio.android.demo.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.belrabex.app.R;

/**
 * 步数圆环：背景圆环 + 进度圆弧（当前值/目标值）+ 弧端跑步图标 + 中央步数
 */
public class CircularProgressView extends View {

    /**
     * Colour of the unfilled ring, applied through backgroundPaint rather than the view
     * background.
     */
    private int backgroundColor = Color.parseColor("#EDEDED");
    private int progressColor = Color.parseColor("#2196F3");
    private float strokeWidth = 20f;
    private int currentValue = 0;
    /**
     * A target of 0 means no goal, and onDraw then draws no arc.
     */
    private int targetValue = 0;
    private Drawable runningIcon;

    private Paint backgroundPaint;
    private Paint progressPaint;
    private Paint textPaint;
    private Paint hintPaint;
    private final RectF progressRect = new RectF();

    public CircularProgressView(Context context) {
        this(context, null);
    }

    public CircularProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CircularProgressView);
            try {
                backgroundColor = typedArray.getColor(R.styleable.CircularProgressView_backgroundColor, backgroundColor);
                progressColor = typedArray.getColor(R.styleable.CircularProgressView_progressColor, progressColor);
                strokeWidth = typedArray.getDimension(R.styleable.CircularProgressView_strokeWidth, strokeWidth);
            } finally {
                typedArray.recycle();
            }
        }
        backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        backgroundPaint.setStyle(Paint.Style.STROKE);
        backgroundPaint.setStrokeWidth(strokeWidth);
        backgroundPaint.setColor(backgroundColor);

        progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(strokeWidth);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setColor(progressColor);

        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(Color.parseColor("#333333"));
        textPaint.setTextSize(48f);
        textPaint.setFakeBoldText(true);
        textPaint.setTextAlign(Paint.Align.CENTER);

        hintPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        hintPaint.setColor(Color.parseColor("#999999"));
        hintPaint.setTextSize(26f);
        hintPaint.setTextAlign(Paint.Align.CENTER);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float centerX = getWidth() / 2f;
        float centerY = getHeight() / 2f;
        // 圆环内缩一个线宽，弧端图标（线宽的1.5倍）不出界
        float radius = Math.min(getWidth(), getHeight()) / 2f - strokeWidth;
        progressRect.set(centerX - radius, centerY - radius, centerX + radius, centerY + radius);

        canvas.drawCircle(centerX, centerY, radius, backgroundPaint);

        // Capped at 1, so going past the goal fills the ring only once. 3000 of 6000 gives 0.5, a
        // 180-degree sweep. Checking for a target of 0 avoids dividing by zero.
        float fraction = targetValue > 0 ? Math.min(1f, (float) currentValue / targetValue) : 0f;
        float sweepAngle = fraction * 360f;
        canvas.drawArc(progressRect, -90, sweepAngle, false, progressPaint);

        // 跑步图标画在圆弧末端
        if (runningIcon != null) {
            // The angle is measured from the top, like the arc, so a 90-degree sweep puts the icon
            // at three o'clock.
            double angle = Math.toRadians(-90 + sweepAngle);
            int iconX = (int) (centerX + radius * Math.cos(angle));
            int iconY = (int) (centerY + radius * Math.sin(angle));
            // A half-size of 0.75 strokes makes the icon 1.5 strokes wide, which is 30 px for the
            // default 20 px stroke.
            int half = (int) (strokeWidth * 0.75f);
            runningIcon.setBounds(iconX - half, iconY - half, iconX + half, iconY + half);
            runningIcon.draw(canvas);
        }

        // The baseline sits on the centre line, so the number is drawn just above the middle.
        canvas.drawText(String.valueOf(currentValue), centerX, centerY, textPaint);
        // The goal line is placed 1.5 hint text sizes below the centre, which is 39 px for the
        // size of 26.
        canvas.drawText("目标 " + targetValue + "步", centerX, centerY + hintPaint.getTextSize() * 1.5f, hintPaint);
    }

    public void setRunningIcon(int resId) {
        runningIcon = ContextCompat.getDrawable(getContext(), resId);
        invalidate();
    }

    /**
     * 未填充圆环的颜色
     */
    @Override
    public void setBackgroundColor(int color) {
        // Does not call super, so the view's own background stays as it was.
        backgroundColor = color;
        backgroundPaint.setColor(color);
        invalidate();
    }

    public void setCurrentValue(int currentValue) {
        // Not clamped: a value above the target still shows the true count while the arc stays
        // full.
        this.currentValue = currentValue;
        invalidate();
    }

    public void setTargetValue(int targetValue) {
        this.targetValue = targetValue;
        invalidate();
    }
}
