/*
 * Draws a ring gauge with a background circle, a clockwise arc from the top covering progress
 * percent of a full turn, and the percentage text centred inside. setProgress clamps progress to
 * 0..100. setStrokeWidth updates the field and both ring paints together, so the radius inset in
 * onDraw matches the stroke that is actually drawn.
 */
package com.velrilio.android.demo.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 百分比圆环：背景圆环 + 进度圆弧 + 中央百分比文字
 */
public class PercentView extends View {

    private int progress = 0;
    private float strokeWidth = 10f;

    private Paint backgroundPaint;
    private Paint progressPaint;
    private Paint textPaint;
    private final RectF progressRect = new RectF();

    public PercentView(Context context) {
        this(context, null);
    }

    public PercentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        backgroundPaint.setStyle(Paint.Style.STROKE);
        backgroundPaint.setStrokeWidth(strokeWidth);
        backgroundPaint.setColor(Color.parseColor("#EDEDED"));

        progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(strokeWidth);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setColor(Color.parseColor("#004EFF"));

        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(Color.parseColor("#333333"));
        textPaint.setTextSize(36f);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float centerX = getWidth() / 2f;
        float centerY = getHeight() / 2f;
        // Insetting by half the stroke puts the stroke's outer edge on the view's shorter side.
        // For example, a 200 px wide, taller view with stroke 10 gives radius 95.
        float radius = Math.min(getWidth(), getHeight()) / 2f - strokeWidth / 2f;
        progressRect.set(centerX - radius, centerY - radius, centerX + radius, centerY + radius);

        canvas.drawCircle(centerX, centerY, radius, backgroundPaint);
        // The arc starts at -90 degrees, which is 12 o'clock. Progress 25 sweeps 90 degrees
        // clockwise.
        canvas.drawArc(progressRect, -90, progress * 360f / 100, false, progressPaint);

        // ascent is negative, so subtracting half of descent plus ascent lowers the baseline until
        // the glyphs are vertically centred on centerY.
        float textY = centerY - (textPaint.descent() + textPaint.ascent()) / 2;
        canvas.drawText(progress + "%", centerX, textY, textPaint);
    }

    public void setStrokeWidth(float width) {
        strokeWidth = width;
        backgroundPaint.setStrokeWidth(width);
        progressPaint.setStrokeWidth(width);
        invalidate();
    }

    /**
     * 百分比进度，超出0-100的值按边界处理
     */
    public void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(progress, 100));
        invalidate();
    }
}
