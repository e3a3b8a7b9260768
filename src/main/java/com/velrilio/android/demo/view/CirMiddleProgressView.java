/*
 * Draws a circular progress indicator from 0 to 100, made of a full track, a round-capped arc that
 * starts at the top, and an optional icon in the centre. Colours, stroke width and icon size come
 * from XML attributes, with built-in defaults. The paints are built once in the constructor, and
 * each setter stores its value and calls invalidate so that onDraw repaints.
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

import com.belrabex.app.R;

/**
 * 中号圆环进度（0-100）：背景圆环 + 进度圆弧 + 中央图标
 */
public class CirMiddleProgressView extends View {

    private int backgroundRingColor = Color.parseColor("#EDEDED");
    private int progressColor = Color.parseColor("#A999FF");
    /**
     * In pixels, as getDimension returns them, so the defaults are raw pixels rather than dp.
     */
    private float strokeWidth = 12f;
    private float iconSize = 48f;
    /**
     * Always kept between 0 and 100 by setProgress.
     */
    private int progress = 0;
    private Drawable centerIcon;

    private Paint backgroundPaint;
    private Paint progressPaint;
    /**
     * Reused on every frame so that onDraw allocates nothing.
     */
    private final RectF progressRect = new RectF();

    public CirMiddleProgressView(Context context) {
        this(context, null);
    }

    public CirMiddleProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CirMiddleProgressView);
            try {
                backgroundRingColor = typedArray.getColor(R.styleable.CirMiddleProgressView_mbackgroundColor, backgroundRingColor);
                progressColor = typedArray.getColor(R.styleable.CirMiddleProgressView_mprogressColor, progressColor);
                strokeWidth = typedArray.getDimension(R.styleable.CirMiddleProgressView_mstrokeWidth, strokeWidth);
                iconSize = typedArray.getDimension(R.styleable.CirMiddleProgressView_miconSize, iconSize);
            } finally {
                // Recycling in finally releases the TypedArray even if reading an attribute
                // throws.
                typedArray.recycle();
            }
        }
        backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        backgroundPaint.setStyle(Paint.Style.STROKE);
        // The stroke width is fixed once here, because no setter changes it later.
        backgroundPaint.setStrokeWidth(strokeWidth);
        backgroundPaint.setColor(backgroundRingColor);

        progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(strokeWidth);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setColor(progressColor);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float centerX = getWidth() / 2f;
        float centerY = getHeight() / 2f;
        // Subtracting half the stroke keeps the ring inside the view: a 200 by 120 px view with a
        // 12 px stroke gives radius 54.
        float radius = Math.min(getWidth(), getHeight()) / 2f - strokeWidth / 2f;
        progressRect.set(centerX - radius, centerY - radius, centerX + radius, centerY + radius);

        canvas.drawCircle(centerX, centerY, radius, backgroundPaint);
        // Starts at -90 degrees, the top, and sweeps clockwise: progress 25 gives a 90-degree arc,
        // and 0 draws nothing visible.
        canvas.drawArc(progressRect, -90, progress * 360f / 100, false, progressPaint);

        if (centerIcon != null) {
            // The icon is a square iconSize wide, centred on the view; the default 48 gives bounds
            // 24 px on each side of the centre.
            int half = (int) (iconSize / 2);
            centerIcon.setBounds((int) centerX - half, (int) centerY - half, (int) centerX + half, (int) centerY + half);
            centerIcon.draw(canvas);
        }
    }

    public void setCenterIcon(Drawable icon) {
        centerIcon = icon;
        invalidate();
    }

    public void setBackgroundRingColor(int color) {
        backgroundRingColor = color;
        // Updates the paint too, since onDraw reads the paint and not the field.
        backgroundPaint.setColor(color);
        invalidate();
    }

    /**
     * 百分比进度，超出0-100的值按边界处理
     */
    public void setProgress(int progress) {
        // Clamped, so 130 gives a full ring and -5 gives an empty one.
        this.progress = Math.max(0, Math.min(progress, 100));
        invalidate();
    }
}
