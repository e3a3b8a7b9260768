/*
 * Draws a score ring that fills counter-clockwise from the top by progress out of 100, with the
 * bare number centred inside. The paints are final and configured in the constructor. The stroke
 * width is copied into both ring paints at the start of every onDraw, so setStrokeWidth only
 * stores the value and requests a repaint.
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
 * 逆时针绘制的圆形评分环：从顶部开始逆时针画出 progress/100，中间显示分数
 */
public class CircularProgressViewCounterclockwise extends View {

    private final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rectF = new RectF();

    private int progress = 0;
    private float strokeWidth = 12;

    public CircularProgressViewCounterclockwise(Context context) {
        this(context, null);
    }

    public CircularProgressViewCounterclockwise(Context context, AttributeSet attrs) {
        super(context, attrs);
        backgroundPaint.setStyle(Paint.Style.STROKE);
        backgroundPaint.setColor(getResources().getColor(R.color.progress_bg));
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setColor(getResources().getColor(R.color.progress_color));
        textPaint.setColor(getResources().getColor(R.color.text_primary));
        textPaint.setTextSize(48);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setFakeBoldText(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Copying strokeWidth into the paints here keeps both rings in step with the latest
        // setStrokeWidth call before the radius is computed.
        backgroundPaint.setStrokeWidth(strokeWidth);
        progressPaint.setStrokeWidth(strokeWidth);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // The radius is inset by the full stroke, so a 150 px square view with stroke 12 gives
        // radius 63.
        float radius = Math.min(getWidth(), getHeight()) / 2f - strokeWidth;
        rectF.set(cx - radius, cy - radius, cx + radius, cy + radius);
        canvas.drawCircle(cx, cy, radius, backgroundPaint);
        // 负的扫过角度即逆时针
        canvas.drawArc(rectF, -90, -360f * progress / 100, false, progressPaint);
        // The text is the number alone, centred by shifting the baseline by half of descent plus
        // ascent.
        canvas.drawText(String.valueOf(progress), cx, cy - (textPaint.descent() + textPaint.ascent()) / 2, textPaint);
    }

    public void setProgress(int progress) {
        // Clamping keeps the sweep within one turn. For example, progress 40 gives a sweep of -144
        // degrees and 150 gives -360.
        this.progress = Math.max(0, Math.min(progress, 100));
        invalidate();
    }

    public void setProgressColor(int color) {
        progressPaint.setColor(color);
        invalidate();
    }

    public void setTextSize(float size) {
        textPaint.setTextSize(size);
        invalidate();
    }

    public void setStrokeWidth(float width) {
        strokeWidth = width;
        invalidate();
    }

    /**
     * 未填充部分的圆环颜色
     */
    public void setDefaultBackgroundColor(int color) {
        backgroundPaint.setColor(color);
        invalidate();
    }
}
