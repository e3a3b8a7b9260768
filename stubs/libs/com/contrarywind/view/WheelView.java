// Stand-in for com.contrarywind:wheelview's WheelView: a vertical wheel that draws its adapter's
// items around the current one and settles a drag, fling or tap on the nearest item.
package com.contrarywind.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.DecelerateInterpolator;

import com.contrarywind.adapter.WheelAdapter;
import com.contrarywind.listener.OnItemSelectedListener;

public class WheelView extends View {

    /** FILL: the lines around the current item span the view; WRAP: they span the widest item. */
    public enum DividerType { FILL, WRAP }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int touchSlop;
    private WheelAdapter adapter;
    private OnItemSelectedListener listener;
    private int currentItem;
    // Scroll position in items: equals currentItem at rest, fractional while moving.
    private float position;
    private boolean cyclic = true;
    private boolean isOptions;
    private boolean alphaGradient;
    private int textColorCenter = 0xFF2A2A2A;
    private int textColorOut = 0xFFA8A8A8;
    private int dividerColor = 0xFFD5D5D5;
    private DividerType dividerType = DividerType.FILL;
    private float lineSpacingMultiplier = 1.6f;
    private int itemsVisibleCount = 7;
    private float textWidth;
    private VelocityTracker velocityTracker;
    private ValueAnimator animator;
    private float downY, lastY;
    private boolean dragged;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        paint.setTextAlign(Paint.Align.CENTER);
        setTextSize(16);
    }

    /** Keeps the current item if the new list still has it, else moves to its last item. */
    public void setAdapter(WheelAdapter adapter) {
        this.adapter = adapter;
        stopAnimation();
        if (currentItem >= getCount()) {
            currentItem = Math.max(0, getCount() - 1);
        }
        position = currentItem;
        requestLayout();
        invalidate();
    }

    public void setCurrentItem(int index) {
        stopAnimation();
        currentItem = index;
        position = index;
        invalidate();
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        invalidate();
    }

    /** Size in sp. */
    public void setTextSize(float size) {
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size, getResources().getDisplayMetrics()));
        requestLayout();
        invalidate();
    }

    public void setTextColorCenter(int color) {
        textColorCenter = color;
        invalidate();
    }

    public void setTextColorOut(int color) {
        textColorOut = color;
        invalidate();
    }

    public void setDividerColor(int color) {
        dividerColor = color;
        invalidate();
    }

    public void setDividerType(DividerType type) {
        dividerType = type;
        invalidate();
    }

    /** Row height as a multiple of the text size (at least 1.2). */
    public void setLineSpacingMultiplier(float multiplier) {
        lineSpacingMultiplier = multiplier;
        requestLayout();
        invalidate();
    }

    /**
     * The library's WheelView makes an even count odd and adds two rows for the edges; this stub
     * keeps the count exactly as given.
     */
    public void setItemsVisibleCount(int count) {
        itemsVisibleCount = count;
        requestLayout();
        invalidate();
    }

    /** Options wheels draw their current item in bold. */
    public void setIsOptions(boolean isOptions) {
        this.isOptions = isOptions;
        invalidate();
    }

    /** Fades items out with their distance from the current one. */
    public void setAlphaGradient(boolean alphaGradient) {
        this.alphaGradient = alphaGradient;
        invalidate();
    }

    private int getCount() {
        return adapter == null ? 0 : adapter.getItemsCount();
    }

    private String getText(int index) {
        Object item = adapter.getItem(index);
        return item == null ? "" : item.toString();
    }

    private float getItemHeight() {
        return paint.getTextSize() * Math.max(1.2f, lineSpacingMultiplier);
    }

    private float clamp(float p) {
        return cyclic ? p : Math.max(0, Math.min(getCount() - 1, p));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        textWidth = 0;
        for (int i = 0; i < getCount(); i++) {
            textWidth = Math.max(textWidth, paint.measureText(getText(i)));
        }
        int w = (int) Math.ceil(textWidth + getItemHeight()) + getPaddingLeft() + getPaddingRight();
        int h = (int) Math.ceil(getItemHeight() * itemsVisibleCount) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = getCount();
        if (count == 0) {
            return;
        }
        float itemHeight = getItemHeight();
        float centerX = getWidth() / 2f;
        float centerY = getHeight() / 2f;
        Paint.FontMetrics fm = paint.getFontMetrics();
        float baseline = -(fm.ascent + fm.descent) / 2;
        int half = itemsVisibleCount / 2 + 1;
        int first = (int) Math.floor(position);
        for (int i = first - half; i <= first + half + 1; i++) {
            int index = cyclic ? ((i % count) + count) % count : i;
            if (index < 0 || index >= count) {
                continue;
            }
            float distance = Math.abs(i - position);
            boolean center = distance < 0.5f;
            paint.setColor(center ? textColorCenter : textColorOut);
            paint.setFakeBoldText(isOptions && center);
            if (alphaGradient) {
                paint.setAlpha((int) (paint.getAlpha() * Math.max(0.2f, 1f - distance / half)));
            }
            canvas.drawText(getText(index), centerX, centerY + (i - position) * itemHeight + baseline, paint);
        }
        paint.setColor(dividerColor);
        paint.setFakeBoldText(false);
        float left = 0;
        float right = getWidth();
        if (dividerType == DividerType.WRAP) {
            left = Math.max(0, centerX - textWidth / 2 - itemHeight / 4);
            right = Math.min(getWidth(), centerX + textWidth / 2 + itemHeight / 4);
        }
        canvas.drawLine(left, centerY - itemHeight / 2, right, centerY - itemHeight / 2, paint);
        canvas.drawLine(left, centerY + itemHeight / 2, right, centerY + itemHeight / 2, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getCount() == 0) {
            return false;
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        float itemHeight = getItemHeight();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                stopAnimation();
                downY = lastY = event.getY();
                dragged = false;
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(event.getY() - downY) > touchSlop) {
                    dragged = true;
                }
                if (dragged) {
                    position = clamp(position + (lastY - event.getY()) / itemHeight);
                    invalidate();
                }
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                float target = position;
                if (dragged) {
                    // A fling carries on for about a quarter second of its speed.
                    velocityTracker.computeCurrentVelocity(1000);
                    target -= velocityTracker.getYVelocity() * 0.25f / itemHeight;
                } else if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                    // A tap brings the tapped item to the centre.
                    target += (event.getY() - getHeight() / 2f) / itemHeight;
                }
                velocityTracker.recycle();
                velocityTracker = null;
                settle(Math.round(clamp(target)));
                break;
        }
        return true;
    }

    private void settle(final int target) {
        stopAnimation();
        animator = ValueAnimator.ofFloat(position, target);
        animator.setDuration(Math.min(600, 150 + (long) (Math.abs(target - position) * 30)));
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(a -> {
            position = (float) a.getAnimatedValue();
            invalidate();
        });
        animator.addListener(new AnimatorListenerAdapter() {
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator a) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator a) {
                if (!cancelled) {
                    select(target);
                }
            }
        });
        animator.start();
    }

    private void select(int target) {
        int count = getCount();
        if (count == 0) {
            return;
        }
        currentItem = ((target % count) + count) % count;
        position = currentItem;
        invalidate();
        if (listener != null) {
            listener.onItemSelected(currentItem);
        }
    }

    private void stopAnimation() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        stopAnimation();
        super.onDetachedFromWindow();
    }
}
