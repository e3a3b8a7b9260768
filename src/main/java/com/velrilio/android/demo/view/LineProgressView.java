/*
 * Draws a horizontal bar with fully rounded ends: a full-width background, then a fill whose width
 * is the share value/max of the view's width. setProgress and setProgressColor change state and
 * call invalidate, so onDraw repaints with the new values.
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
 * 横向圆角进度条：灰色底条 + 按 value/max 填充的彩色条
 */
public class LineProgressView extends View {

    private int value = 0;
    private int max = 100;

    private Paint backgroundPaint;
    private Paint progressPaint;
    private final RectF rect = new RectF();

    public LineProgressView(Context context) {
        this(context, null);
    }

    public LineProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        backgroundPaint.setColor(Color.parseColor("#EDEDED"));
        progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        progressPaint.setColor(Color.parseColor("#68D89E"));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Using half the height as the corner radius turns both ends into semicircles.
        float radius = getHeight() / 2f;
        rect.set(0, 0, getWidth(), getHeight());
        canvas.drawRoundRect(rect, radius, radius, backgroundPaint);

        // The ratio is clamped to 0..1 and is 0 when max is not positive, which avoids a division
        // by zero. For example, value 30 and max 120 give 0.25, so on a 400 px wide view the fill
        // is 100 px wide.
        float fraction = max > 0 ? Math.max(0f, Math.min(1f, (float) value / max)) : 0f;
        // With nothing to fill, no second shape is drawn, so only the background shows.
        if (fraction > 0) {
            rect.set(0, 0, getWidth() * fraction, getHeight());
            canvas.drawRoundRect(rect, radius, radius, progressPaint);
        }
    }

    public void setProgress(int value, int max) {
        this.value = value;
        this.max = max;
        invalidate();
    }

    public void setProgressColor(int color) {
        progressPaint.setColor(color);
        invalidate();
    }
}
