/*
 * Shows the same three-wheel year, month and day picker as a dialog and reports the confirmed date
 * to a listener, starting from the date at construction. Its year list is a window of eighty years
 * back and ten ahead around the current year. onCreate builds the wheels straight onto today's
 * positions, and the item listeners keep the selected fields and the shared day list in step.
 * setDefaultDate forces creation so it can move the wheels directly, updating each stored field
 * only when that wheel accepts the value.
 */
package com.velrilio.android.demo.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.contrarywind.adapter.WheelAdapter;
import com.contrarywind.listener.OnItemSelectedListener;
import com.contrarywind.view.WheelView;
import com.belrabex.app.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Variant that always starts on today; setDefaultDate here updates the wheels directly, creating
 * the dialog first if it has not been shown yet.
 */
public class DatePickerDialogTwo extends Dialog {

    private Context context;
    private OnDateSelectListener listener;
    /**
     * Read by initData and by initWheelViews to set today's starting positions.
     */
    private Calendar calendar;

    private WheelView wheelViewYear, wheelViewMonth, wheelViewDay;
    private TextView tvCancel, tvConfirm;
    private FrameLayout containerYear, containerMonth, containerDay;

    private List<String> yearList, monthList, dayList;
    /**
     * The confirmed result, with a 1-based month.
     */
    private int selectedYear, selectedMonth, selectedDay;

    public interface OnDateSelectListener {
        void onDateSelected(int year, int month, int day);
    }

    /**
     * All label lists and the starting selection are prepared here; the wheels are built later in
     * onCreate.
     */
    public DatePickerDialogTwo(Context context, OnDateSelectListener listener) {
        super(context);
        this.context = context;
        this.listener = listener;
        this.calendar = Calendar.getInstance();
        initData();
    }

    private void initData() {
        // 年份数据（前80年到后10年）
        yearList = new ArrayList<>();
        // With current year C the list runs from C - 80 to C + 10, which is 91 entries with C at
        // index 80.
        int currentYear = calendar.get(Calendar.YEAR);
        for (int i = currentYear - 80; i <= currentYear + 10; i++) {
            yearList.add(i + "年");
        }

        // 月份数据（1-12月）
        monthList = new ArrayList<>();
        for (int i = 1; i <= 12; i++) {
            monthList.add(i + "月");
        }

        // 日期数据（根据年月动态计算）
        dayList = new ArrayList<>();
        // Day labels are sized for the current month before the day adapter is built from this
        // same list.
        updateDayList(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1);

        // 默认选择当前日期
        selectedYear = currentYear;
        // Calendar.MONTH is zero-based, so one is added for the 1-based field.
        selectedMonth = calendar.get(Calendar.MONTH) + 1;
        selectedDay = calendar.get(Calendar.DAY_OF_MONTH);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The feature request has to come before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_date_picker);

        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(params);
        }

        // The containers must be found before initWheelViews adds wheels to them, and setListeners
        // needs the text views.
        initViews();
        initWheelViews();
        setListeners();
    }

    private void initViews() {
        tvCancel = findViewById(R.id.tv_cancel);
        tvConfirm = findViewById(R.id.tv_confirm);
        containerYear = findViewById(R.id.container_year);
        containerMonth = findViewById(R.id.container_month);
        containerDay = findViewById(R.id.container_day);
    }

    private void initWheelViews() {
        // 年份WheelView
        wheelViewYear = createWheelView();
        wheelViewYear.setAdapter(new StringWheelAdapter(yearList));
        // Index 80 is the current year because the list starts eighty years earlier.
        wheelViewYear.setCurrentItem(80); // 默认当前年份
        containerYear.addView(wheelViewYear);

        // 月份WheelView
        wheelViewMonth = createWheelView();
        wheelViewMonth.setAdapter(new StringWheelAdapter(monthList));
        // The zero-based Calendar month is used directly as the index, since index 0 holds month
        // 1.
        wheelViewMonth.setCurrentItem(calendar.get(Calendar.MONTH)); // 默认当前月份
        containerMonth.addView(wheelViewMonth);

        // 日期WheelView（需要动态更新）
        wheelViewDay = createWheelView();
        wheelViewDay.setAdapter(new StringWheelAdapter(dayList));
        // Day d sits at index d - 1.
        wheelViewDay.setCurrentItem(calendar.get(Calendar.DAY_OF_MONTH) - 1); // 默认当前日期
        containerDay.addView(wheelViewDay);

        // 设置选择监听器
        wheelViewYear.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                // Strips the suffix to get the year, e.g. index 0 gives C - 80.
                selectedYear = Integer.parseInt(yearList.get(index).replace("年", ""));
                updateDayList(selectedYear, selectedMonth);
                // The list was refilled in place; a new adapter makes the wheel take up the new
                // count.
                wheelViewDay.setAdapter(new StringWheelAdapter(dayList));
                // 调整日期选择（如果超出新月份的最大天数）
                if (selectedDay > dayList.size()) {
                    // Clamps to the month's last day, e.g. a selected 31 in a 30-day month becomes
                    // 30 at index 29.
                    selectedDay = dayList.size();
                    wheelViewDay.setCurrentItem(selectedDay - 1);
                }
            }
        });

        wheelViewMonth.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                // Parses the label, so index 0 becomes month 1.
                selectedMonth = Integer.parseInt(monthList.get(index).replace("月", ""));
                updateDayList(selectedYear, selectedMonth);
                wheelViewDay.setAdapter(new StringWheelAdapter(dayList));
                // 调整日期选择（如果超出新月份的最大天数）
                if (selectedDay > dayList.size()) {
                    selectedDay = dayList.size();
                    wheelViewDay.setCurrentItem(selectedDay - 1);
                }
            }
        });

        wheelViewDay.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                // Only the day field changes; month and year stay as they are.
                selectedDay = Integer.parseInt(dayList.get(index).replace("日", ""));
            }
        });
    }

    /**
     * The same wheel styling as the other dialog: non-cyclic, three visible rows, grey divider.
     */
    private WheelView createWheelView() {
        WheelView wheelView = new WheelView(context);
        wheelView.setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
        ));
        wheelView.setCyclic(false);
        wheelView.setTextSize(18);
        wheelView.setTextColorCenter(context.getResources().getColor(android.R.color.black));
        wheelView.setTextColorOut(context.getResources().getColor(android.R.color.darker_gray));
        wheelView.setDividerColor(context.getResources().getColor(android.R.color.darker_gray));
        wheelView.setDividerType(WheelView.DividerType.WRAP);
        wheelView.setLineSpacingMultiplier(2.0f);
        wheelView.setItemsVisibleCount(3);
        wheelView.setIsOptions(true);
        wheelView.setAlphaGradient(true);
        return wheelView;
    }

    /**
     * Clears and refills in place, so any adapter already wrapping dayList sees the new days.
     */
    private void updateDayList(int year, int month) {
        dayList.clear();
        int daysInMonth = getDaysInMonth(year, month);
        for (int i = 1; i <= daysInMonth; i++) {
            dayList.add(i + "日");
        }
    }

    /**
     * Setting day 1 stops a current day such as 31 from rolling a shorter month over before its
     * maximum is read.
     */
    private int getDaysInMonth(int year, int month) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month - 1);
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    private void setListeners() {
        tvCancel.setOnClickListener(v -> dismiss());

        // Reports the stored fields, which the listeners and setDefaultDate keep current.
        tvConfirm.setOnClickListener(v -> {
            if (listener != null) {
                listener.onDateSelected(selectedYear, selectedMonth, selectedDay);
            }
            dismiss();
        });
    }

    /**
     * The wheel fields are built in onCreate, so the dialog is created first when not yet shown.
     */
    public void setDefaultDate(int year, int month, int day) {
        // After this call the wheel fields are set, so the lines below can use them directly.
        create();
        // A year outside the 91-year window is skipped, leaving both the wheel and selectedYear
        // unchanged.
        int yearIndex = yearList.indexOf(year + "年");
        if (yearIndex >= 0) {
            wheelViewYear.setCurrentItem(yearIndex);
            selectedYear = year;
        }

        int monthIndex = monthList.indexOf(month + "月");
        if (monthIndex >= 0) {
            wheelViewMonth.setCurrentItem(monthIndex);
            selectedMonth = month;
        }

        // Rebuilt from whichever year and month ended up selected, which may be the earlier ones
        // if the arguments were skipped.
        updateDayList(selectedYear, selectedMonth);
        wheelViewDay.setAdapter(new StringWheelAdapter(dayList));

        // A day past the month's end leaves selectedDay unchanged, e.g. day 31 with month 4 is
        // ignored.
        if (day >= 1 && day <= dayList.size()) {
            wheelViewDay.setCurrentItem(day - 1);
            selectedDay = day;
        }
    }

    /**
     * Wraps the label list itself, without copying it, so in-place refills show through.
     */
    private static class StringWheelAdapter implements WheelAdapter {
        private List<String> dataList;

        public StringWheelAdapter(List<String> dataList) {
            this.dataList = dataList;
        }

        @Override
        public int getItemsCount() {
            return dataList != null ? dataList.size() : 0;
        }

        @Override
        public Object getItem(int index) {
            // Out-of-range indexes give null instead of throwing.
            if (dataList != null && index >= 0 && index < dataList.size()) {
                return dataList.get(index);
            }
            return null;
        }

        @Override
        public int indexOf(Object o) {
            // Returns -1 for a null list or item, otherwise whatever List.indexOf returns.
            return dataList != null && o != null ? dataList.indexOf(o) : -1;
        }
    }
}
