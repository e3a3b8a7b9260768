/*
 * Image view that pinch-zooms between 1x and 4x around the fingers' focus point and can be dragged
 * while zoomed in. The first touch with a drawable switches to MATRIX scale type and seeds the
 * shared matrix from the current fitted display. The scale listener and the drag code both edit
 * that one matrix. Lifting the last finger at 1x returns to FIT_CENTER.
 */
package com.velrilio.android.demo.view;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * 可双指缩放（1~4倍）、放大后可拖动的图片控件；缩回原大小时恢复居中显示
 */
public class ZoomableImageView extends AppCompatImageView {

    private static final float MAX_SCALE = 4f;

    private final Matrix matrix = new Matrix();
    private final ScaleGestureDetector scaleDetector;
    /**
     * Accumulated zoom level kept alongside the matrix. It is read to clamp pinches and to decide
     * whether dragging is allowed.
     */
    private float scale = 1f;
    private float lastX, lastY;
    private int lastPointerCount;

    public ZoomableImageView(Context context) {
        this(context, null);
    }

    public ZoomableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Clamps the accumulated scale to [1, MAX_SCALE] and applies only the ratio to the
                // old scale. For example, at 3.5x a factor of 1.5 targets 5.25, which is clamped
                // to 4, so the matrix is scaled by 4/3.5.
                float target = Math.max(1f, Math.min(scale * detector.getScaleFactor(), MAX_SCALE));
                float factor = target / scale;
                scale = target;
                matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                setImageMatrix(matrix);
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getDrawable() == null) {
            return super.onTouchEvent(event);
        }
        // Once the view is back at FIT_CENTER, the next touch reseeds the matrix from the fitted
        // display, so drift left over from earlier drags is discarded.
        if (getScaleType() != ScaleType.MATRIX) {
            // 从当前居中显示的矩阵开始缩放
            matrix.set(getImageMatrix());
            setScaleType(ScaleType.MATRIX);
            setImageMatrix(matrix);
        }
        scaleDetector.onTouchEvent(event);

        // 多指时以各手指的中点拖动
        float x = 0, y = 0;
        int count = event.getPointerCount();
        for (int i = 0; i < count; i++) {
            x += event.getX(i);
            y += event.getY(i);
        }
        x /= count;
        y /= count;
        // Drags only on a move whose finger count matches the previous event. Adding or lifting a
        // finger shifts the midpoint, and this check stops that shift from making the image jump.
        // At 1x no dragging happens at all.
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE && count == lastPointerCount && scale > 1f) {
            matrix.postTranslate(x - lastX, y - lastY);
            setImageMatrix(matrix);
        }
        lastX = x;
        lastY = y;
        lastPointerCount = count;

        if (event.getActionMasked() == MotionEvent.ACTION_UP && scale <= 1f) {
            setScaleType(ScaleType.FIT_CENTER);
        }
        // The event is always consumed, so this view keeps receiving the rest of the gesture.
        return true;
    }
}
