/*
 * Draws a score ring with a clockwise arc from the top for progress/maxProgress. In the middle it
 * shows the number followed by the unit "分", which has its own paint so the two can differ in
 * size. The ring width lives only in the two ring paints: setStrokeWidth changes both, and onDraw
 * reads it back from progressPaint to inset the radius. Every setter calls invalidate.
 */
package com.velrilio.android.demo.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.belrabex.app.R;

/**
 * 评分圆环：圆环进度 + 中央分数，分数后的单位"分"可单独设置字号
 */
public class CircularProgressViewThree extends View {

    private Paint backgroundPaint;
    private Paint progressPaint;
    private Paint textPaint;
    private Paint unitPaint;
    private RectF rectF = new RectF();

    private int progress = 0;
    private int maxProgress = 100;

    public CircularProgressViewThree(Context context) {
        super(context);
        init();
    }

    public CircularProgressViewThree(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        backgroundPaint.setColor(getResources().getColor(R.color.progress_bg));
        backgroundPaint.setStyle(Paint.Style.STROKE);
        backgroundPaint.setStrokeWidth(12);

        progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        progressPaint.setColor(getResources().getColor(R.color.progress_color));
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(12);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);

        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(getResources().getColor(R.color.text_primary));
        textPaint.setTextSize(48);
        textPaint.setFakeBoldText(true);

        unitPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        unitPaint.setColor(getResources().getColor(R.color.text_primary));
        unitPaint.setTextSize(24);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float centerX = getWidth() / 2f;
        float centerY = getHeight() / 2f;
        // The radius is inset by the full stroke width taken from progressPaint. For example, a
        // 200 px square view with stroke 12 gives radius 88.
        float radius = Math.min(getWidth(), getHeight()) / 2f - progressPaint.getStrokeWidth();
        rectF.set(centerX - radius, centerY - radius, centerX + radius, centerY + radius);

        canvas.drawCircle(centerX, centerY, radius, backgroundPaint);
        // maxProgress is never below 1, so this division is always defined. For example, progress
        // 25 of 100 sweeps 90 degrees.
        canvas.drawArc(rectF, -90, 360f * progress / maxProgress, false, progressPaint);

        // 分数和单位并排居中
        String value = String.valueOf(progress);
        String unit = "分";
        float valueWidth = textPaint.measureText(value);
        // Both text paints use default left alignment, so drawing starts at the centre minus half
        // the combined width. For example, widths of 54 and 24 put the number at centerX - 39 and
        // the unit at centerX + 15.
        float left = centerX - (valueWidth + unitPaint.measureText(unit)) / 2;
        // The baseline is centred using only the number's font metrics. The smaller unit shares
        // that baseline, so it sits level with the bottom of the number instead of being centred
        // on its own.
        float baseline = centerY - (textPaint.descent() + textPaint.ascent()) / 2;
        canvas.drawText(value, left, baseline, textPaint);
        canvas.drawText(unit, left + valueWidth, baseline, unitPaint);
    }

    public void setProgress(int progress) {
        // Clamped against the current maxProgress, so a later setMaxProgress does not re-clamp a
        // stored value.
        this.progress = Math.max(0, Math.min(progress, maxProgress));
        invalidate();
    }

    public void setMaxProgress(int maxProgress) {
        // The floor of 1 keeps the sweep division in onDraw defined.
        this.maxProgress = Math.max(1, maxProgress);
        invalidate();
    }

    public void setProgressColor(int color) {
        progressPaint.setColor(color);
        invalidate();
    }

    public void setStrokeWidth(float width) {
        backgroundPaint.setStrokeWidth(width);
        progressPaint.setStrokeWidth(width);
        invalidate();
    }

    public void setTextSize(float size) {
        textPaint.setTextSize(size);
        invalidate();
    }

    public void setUnitTextSize(float size) {
        unitPaint.setTextSize(size);
        invalidate();
    }
}
