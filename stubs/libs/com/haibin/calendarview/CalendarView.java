// Stand-in for com.haibin:calendarview's CalendarView: a month grid (weeks start on Sunday) that
// marks today and the chosen day; tapping a day chooses it.
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.Calendar;

public class CalendarView extends View {

    /** month is 1-12. */
    public interface OnCalendarSelectListener {
        /**
         * The library's listener is told a Calendar object and whether it was a click; this stub
         * passes year, month and day as ints.
         */
        void onCalendarSelect(int year, int month, int day);
    }

    private static final String[] WEEK = {"日", "一", "二", "三", "四", "五", "六"};

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private final int todayYear, todayMonth, todayDay;
    private int year, month;
    private int selectedYear, selectedMonth, selectedDay;
    private OnCalendarSelectListener listener;

    public CalendarView(Context context) {
        this(context, null);
    }

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(14 * density);
        Calendar today = Calendar.getInstance();
        todayYear = year = today.get(Calendar.YEAR);
        todayMonth = month = today.get(Calendar.MONTH) + 1;
        todayDay = today.get(Calendar.DAY_OF_MONTH);
    }

    public void setOnCalendarSelectListener(OnCalendarSelectListener listener) {
        this.listener = listener;
    }

    /** The shown month's year. */
    public int getYear() {
        return year;
    }

    /** The shown month, 1-12. */
    public int getMonth() {
        return month;
    }

    public void scrollToPre() {
        showMonth(-1);
    }

    public void scrollToNext() {
        showMonth(1);
    }

    private void showMonth(int step) {
        Calendar c = Calendar.getInstance();
        c.set(year, month - 1 + step, 1);
        year = c.get(Calendar.YEAR);
        month = c.get(Calendar.MONTH) + 1;
        invalidate();
    }

    /** Column of the 1st (0 = Sunday) and the number of days of the shown month. */
    private int[] monthShape() {
        Calendar c = Calendar.getInstance();
        c.set(year, month - 1, 1);
        return new int[]{c.get(Calendar.DAY_OF_WEEK) - 1, c.getActualMaximum(Calendar.DAY_OF_MONTH)};
    }

    private float rowHeight() {
        return 40 * density;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A row of week names and six rows of days.
        setMeasuredDimension(resolveSize((int) (7 * rowHeight()), widthMeasureSpec),
                resolveSize((int) (7 * rowHeight()), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cellWidth = getWidth() / 7f;
        float rowHeight = rowHeight();
        float baseline = -(paint.ascent() + paint.descent()) / 2;
        paint.setColor(Color.GRAY);
        for (int i = 0; i < 7; i++) {
            canvas.drawText(WEEK[i], cellWidth * (i + 0.5f), rowHeight / 2 + baseline, paint);
        }
        int[] shape = monthShape();
        for (int day = 1; day <= shape[1]; day++) {
            int cell = shape[0] + day - 1;
            float cx = cellWidth * (cell % 7 + 0.5f);
            float cy = rowHeight * (cell / 7 + 1.5f);
            boolean selected = year == selectedYear && month == selectedMonth && day == selectedDay;
            boolean today = year == todayYear && month == todayMonth && day == todayDay;
            if (selected) {
                paint.setColor(0xFF004EFF);
                canvas.drawCircle(cx, cy, Math.min(cellWidth, rowHeight) * 0.4f, paint);
            }
            paint.setColor(selected ? Color.WHITE : today ? 0xFF004EFF : Color.BLACK);
            paint.setFakeBoldText(today);
            canvas.drawText(String.valueOf(day), cx, cy + baseline, paint);
            paint.setFakeBoldText(false);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            int row = (int) (event.getY() / rowHeight()) - 1;
            int column = (int) (event.getX() / (getWidth() / 7f));
            int[] shape = monthShape();
            int day = row * 7 + column - shape[0] + 1;
            if (row >= 0 && column >= 0 && column < 7 && day >= 1 && day <= shape[1]) {
                selectedYear = year;
                selectedMonth = month;
                selectedDay = day;
                invalidate();
                if (listener != null) {
                    listener.onCalendarSelect(year, month, day);
                }
            }
        }
        return true;
    }
}
