/*
 * Draws a score ring: a background circle, a clockwise arc from the top covering
 * progress/maxProgress of a full turn, and the value followed by "分" in the middle. All three
 * constructors call init, which builds the paints with resource colors. The setters change
 * progress, range, colors or text size and then call invalidate. setProgressWithColors sets both
 * ring colors and then reuses setProgress for clamping and the repaint.
 */
package com.velrilio.android.demo.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.belrabex.app.R;

public class CircularProgressView extends View {

    private Paint backgroundPaint;
    private Paint progressPaint;
    private Paint textPaint;
    private RectF rectF;

    private int progress = 0;
    private int maxProgress = 100;

    // 硬编码参数
    private int strokeWidth = 12;

    public CircularProgressView(Context context) {
        super(context);
        init();
    }

    public CircularProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CircularProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // 背景圆环画笔
        backgroundPaint = new Paint();
        backgroundPaint.setAntiAlias(true);
        backgroundPaint.setColor(getResources().getColor(R.color.progress_bg));
        backgroundPaint.setStyle(Paint.Style.STROKE);
        backgroundPaint.setStrokeWidth(strokeWidth);
        backgroundPaint.setStrokeCap(Paint.Cap.ROUND);

        // 进度圆环画笔
        progressPaint = new Paint();
        progressPaint.setAntiAlias(true);
        progressPaint.setColor(getResources().getColor(R.color.progress_color));
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(strokeWidth);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);

        // 文字画笔
        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setColor(getResources().getColor(R.color.text_primary));
        textPaint.setTextSize(48);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setFakeBoldText(true);

        rectF = new RectF();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int width = getWidth();
        int height = getHeight();
        int centerX = width / 2;
        int centerY = height / 2;
        // The radius is inset by the full stroke width using integer division, which leaves half a
        // stroke of margin outside the ring. For example, a 200x160 view gives radius 68 around
        // (100, 80).
        int radius = Math.min(width, height) / 2 - strokeWidth;

        // 设置圆环区域
        rectF.set(
                centerX - radius,
                centerY - radius,
                centerX + radius,
                centerY + radius
        );

        // 绘制背景圆环
        canvas.drawCircle(centerX, centerY, radius, backgroundPaint);

        // 绘制进度圆弧
        float sweepAngle = (360f * progress) / maxProgress;
        // progress 30 with maxProgress 60 sweeps 180 degrees, drawing a half ring clockwise from
        // 12 o'clock.
        canvas.drawArc(rectF, -90, sweepAngle, false, progressPaint);

        // 绘制进度文字
        String progressText = progress + "分";
        // Half of descent plus ascent is subtracted so the text sits vertically centred on
        // centerY.
        float textY = centerY - (textPaint.descent() + textPaint.ascent()) / 2;
        canvas.drawText(progressText, centerX, textY, textPaint);
    }

    /**
     * 设置进度
     */
    public void setProgress(int progress) {
        // progress is clamped against the maxProgress in force at the time of the call, so setting
        // the maximum first gives the intended range.
        this.progress = Math.max(0, Math.min(progress, maxProgress));
        invalidate();
    }

    /**
     * 设置最大进度
     */
    public void setMaxProgress(int maxProgress) {
        // The floor of 1 keeps maxProgress positive for the sweep division in onDraw.
        this.maxProgress = Math.max(1, maxProgress);
        invalidate();
    }

    public void setProgressColor(int color) {
        progressPaint.setColor(color);
        invalidate();
    }

    public void setTextColor(int color) {
        textPaint.setColor(color);
        invalidate();
    }

    public void setTextSize(float size) {
        textPaint.setTextSize(size);
        invalidate();
    }

    /**
     * 同时设置进度、进度颜色和背景圆环颜色
     */
    public void setProgressWithColors(int progress, int progressColor, int bgColor) {
        // Both colors are set before setProgress, so its single invalidate repaints everything at
        // once.
        backgroundPaint.setColor(bgColor);
        progressPaint.setColor(progressColor);
        setProgress(progress);
    }

    /**
     * 获取当前进度
     */
    public int getProgress() {
        return progress;
    }
}
