/*
 * Draws a circular score gauge: a light grey ring, a coloured arc over it sized to score out of
 * 100 that starts at 12 o'clock and runs clockwise, and the score text centred inside. setScore
 * updates all three and redraws.
 */
package com.velrilio.android.demo.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class CircleProgressView extends View {
    private int score = 0;
    private int color = 0xFF00BFFF;
    private String text = "0分";

    public CircleProgressView(Context context) {
        super(context);
    }

    public CircleProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScore(int score, int color) {
        this.score = score;
        this.color = color;
        this.text = score + "分";
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        int size = Math.min(width, height);
        int radius = size / 2;
        // Everything scales from the shorter side and is drawn in the top-left square of that
        // size; the stroke is a tenth of it.
        int strokeWidth = size / 10;

        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        paint.setColor(0xFFE0E0E0); // 浅灰色
        canvas.drawCircle(radius, radius, radius - strokeWidth, paint);

        paint.setColor(color);
        // Example: a score of 25 gives a 90 degree sweep.
        float sweep = 360f * score / 100;
        // Bounds inset by strokeWidth give an oval of radius radius - strokeWidth, the same circle
        // as the grey ring.
        canvas.drawArc(
            strokeWidth, strokeWidth,
            size - strokeWidth, size - strokeWidth,
            -90, sweep, false, paint
        );

        // 文字
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0xFF333333);
        paint.setTextSize(size / 3);
        paint.setTextAlign(Paint.Align.CENTER);
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        // ascent is negative, so subtracting the average of ascent and descent centres the glyphs
        // vertically on radius.
        float baseline = radius - (fontMetrics.ascent + fontMetrics.descent) / 2;
        canvas.drawText(text, radius, baseline, paint);
    }
}
