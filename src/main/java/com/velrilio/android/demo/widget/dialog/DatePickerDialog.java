/*
 * Shows a dialog with three wheel pickers for year, month and day, and reports the chosen date to
 * an OnDateSelectListener when confirm is tapped. The constructors fill the label lists and the
 * selected year, month and day fields. onCreate then builds the wheels, and initWheelViews ends by
 * moving them onto the stored selection. setDefaultDate(int, int, int) may be called before or
 * after the dialog is created: it updates the stored fields and the day list, and pushes them to
 * the wheels only once isWheelViewInitialized is set. The wheel listeners keep the selected fields
 * and the shared dayList in step, rebuilding the day labels whenever the year or month changes.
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

public class DatePickerDialog extends Dialog {

    /**
     * Used by createWheelView to construct the wheels and look up their colours.
     */
    private Context context;
    private OnDateSelectListener listener;
    /**
     * Captured once at construction; only the no-argument initData reads it to pick today's date.
     */
    private Calendar calendar;

    private WheelView wheelViewYear, wheelViewMonth, wheelViewDay;
    private TextView tvCancel, tvConfirm;
    private FrameLayout containerYear, containerMonth, containerDay;

    /**
     * Display labels with a suffix character; listeners and lookups convert between a label and
     * its number by adding or stripping that suffix.
     */
    private List<String> yearList, monthList, dayList;
    /**
     * The current selection as plain numbers with a 1-based month; this, not the wheel positions,
     * is what confirm reports.
     */
    private int selectedYear, selectedMonth, selectedDay;

    // 标记WheelView是否已初始化
    private boolean isWheelViewInitialized = false;

    /**
     * Receives the month as 1 to 12, not as a zero-based Calendar month.
     */
    public interface OnDateSelectListener {
        void onDateSelected(int year, int month, int day);
    }

    /**
     * Starts on the date at construction time; the wheels themselves only exist after onCreate.
     */
    public DatePickerDialog(Context context, OnDateSelectListener listener) {
        super(context);
        this.context = context;
        this.listener = listener;
        this.calendar = Calendar.getInstance();
        initData();
    }

    // 自定义构造函数，支持指定默认日期
    public DatePickerDialog(Context context, OnDateSelectListener listener, int defaultYear, int defaultMonth, int defaultDay) {
        // The defaults are stored without range checks; a year or month absent from the wheel
        // lists simply leaves that wheel unmoved when the defaults are applied.
        super(context);
        this.context = context;
        this.listener = listener;
        this.calendar = Calendar.getInstance();
        initData(defaultYear, defaultMonth, defaultDay);
    }

    /**
     * Calendar.MONTH is zero-based, so one is added to match the 1-based month used everywhere
     * else in this class.
     */
    private void initData() {
        // 默认使用当前日期
        initData(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH));
    }

    /**
     * Builds every label list before any view exists, so initWheelViews can hand them straight to
     * adapters.
     */
    private void initData(int defaultYear, int defaultMonth, int defaultDay) {
        // 年份数据：1900年 到 当前年份+50年
        yearList = new ArrayList<>();
        // A fresh Calendar is read here, so the range follows the current year even for the
        // constructor that takes explicit defaults.
        Calendar currentCalendar = Calendar.getInstance();
        int currentYear = currentCalendar.get(Calendar.YEAR);
        int maxYear = currentYear + 50;

        // Year Y sits at index Y - 1900, e.g. 1950 at index 50; a current year C gives C - 1900 +
        // 51 entries.
        for (int i = 1900; i <= maxYear; i++) {
            yearList.add(i + "年");
        }

        // 月份数据（1-12月）
        monthList = new ArrayList<>();
        for (int i = 1; i <= 12; i++) {
            monthList.add(i + "月");
        }

        // 日期数据（根据年月动态计算）
        dayList = new ArrayList<>();
        // The day labels must be sized for the default year and month before the day wheel's
        // adapter is built from this same list.
        updateDayList(defaultYear, defaultMonth);

        // 保存默认值（先保存数据）
        selectedYear = defaultYear;
        // These are the values applyDefaultDateToWheelViews later turns into wheel positions.
        selectedMonth = defaultMonth;
        selectedDay = defaultDay;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A window feature has to be requested before setContentView adds content, so this order
        // must stay.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_date_picker);

        // Widens the dialog to the full screen width while keeping its height to the content.
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(params);
        }

        // initViews must run first because initWheelViews adds the wheels to the containers it
        // finds, and setListeners needs the two text views.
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

    /**
     * Sets no starting positions itself; the stored selection is applied in a single step at the
     * end.
     */
    private void initWheelViews() {
        // 年份WheelView
        wheelViewYear = createWheelView();
        // The adapter holds the list reference itself, so later changes to a list are visible
        // through its adapter.
        wheelViewYear.setAdapter(new StringWheelAdapter(yearList));
        // 注意：不在这里设置当前项，而是在applyDefaultDateToWheelViews中处理
        containerYear.addView(wheelViewYear);

        // 月份WheelView
        wheelViewMonth = createWheelView();
        wheelViewMonth.setAdapter(new StringWheelAdapter(monthList));
        containerMonth.addView(wheelViewMonth);

        // 日期WheelView（需要动态更新）
        wheelViewDay = createWheelView();
        wheelViewDay.setAdapter(new StringWheelAdapter(dayList));
        containerDay.addView(wheelViewDay);

        // 设置选择监听器
        wheelViewYear.setOnItemSelectedListener(new OnItemSelectedListener() {
            // Runs when the year wheel settles, so a year change can alter month 2's length
            // between 28 and 29 days.
            @Override
            public void onItemSelected(int index) {
                // Strips the suffix to recover the number, e.g. the label at index 50 yields 1950.
                selectedYear = Integer.parseInt(yearList.get(index).replace("年", ""));
                updateDayList(selectedYear, selectedMonth);
                // dayList was refilled in place above; a new adapter is set so the wheel takes up
                // the new item count.
                wheelViewDay.setAdapter(new StringWheelAdapter(dayList));
                // 调整日期选择（如果超出新月份的最大天数）
                if (selectedDay > dayList.size()) {
                    // Clamps to the last day of the new month, e.g. a selected 29 in month 2 of a
                    // non-leap year becomes 28 at wheel index 27.
                    selectedDay = dayList.size();
                    wheelViewDay.setCurrentItem(selectedDay - 1);
                }
            }
        });

        wheelViewMonth.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                // Index 0 holds month 1, so the label rather than the index is parsed to get the
                // 1-based month.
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
                // Only the day field changes; the day list needs no rebuilding here.
                selectedDay = Integer.parseInt(dayList.get(index).replace("日", ""));
            }
        });

        // 标记WheelView已初始化
        isWheelViewInitialized = true;

        // 如果之前已经设置了默认日期，现在应用它
        applyDefaultDateToWheelViews();
    }

    /**
     * Gives each of the three wheels the same look: non-cyclic, three visible rows, centre text
     * black and outer text grey.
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
     * Refills the shared list in place, so the day adapter, which holds this same list, sees the
     * new days; callers still reset the adapter afterwards.
     */
    private void updateDayList(int year, int month) {
        dayList.clear();
        int daysInMonth = getDaysInMonth(year, month);
        for (int i = 1; i <= daysInMonth; i++) {
            dayList.add(i + "日");
        }
    }

    /**
     * Uses its own Calendar so the instance field captured at construction is left untouched.
     */
    private int getDaysInMonth(int year, int month) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month - 1);
        // Day 1 keeps a later current day, such as 31, from rolling month 2 into month 3 before
        // the maximum is read; e.g. year 2023, month 2 yields 28.
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    /**
     * Cancel closes the dialog without calling the listener.
     */
    private void setListeners() {
        tvCancel.setOnClickListener(v -> dismiss());

        // Reports the stored fields rather than reading the wheels, so they must be kept current
        // by the item listeners and by setDefaultDate.
        tvConfirm.setOnClickListener(v -> {
            if (listener != null) {
                listener.onDateSelected(selectedYear, selectedMonth, selectedDay);
            }
            dismiss();
        });
    }

    // 设置String类型的默认日期的方法
    public boolean setDefaultDate(String dateString) {
        // Null or blank input logs an error and returns false without touching the current
        // selection.
        if (dateString == null || dateString.trim().isEmpty()) {
            android.util.Log.e("DatePickerDialog", "日期字符串为空");
            return false;
        }

        // 解析日期字符串
        int[] dateParts = parseDateString(dateString.trim());
        // Any string that parses and passes isValidDate goes through the int version, which never
        // fails, so true is returned.
        if (dateParts == null) {
            android.util.Log.e("DatePickerDialog", "无法解析日期字符串: " + dateString);
            return false;
        }

        // The parser returns year, month and day in that order.
        int year = dateParts[0];
        int month = dateParts[1];
        int day = dateParts[2];

        // 调用int版本的setDefaultDate方法
        setDefaultDate(year, month, day);
        return true;
    }

    // 解析日期字符串的方法
    private int[] parseDateString(String dateString) {
        // 支持多种日期格式
        java.util.regex.Pattern[] patterns = {
                // 格式：yyyy-MM-dd
                java.util.regex.Pattern.compile("^(\\d{4})[-](\\d{1,2})[-](\\d{1,2})$"),
                // 格式：yyyy/MM/dd
                java.util.regex.Pattern.compile("^(\\d{4})[/](\\d{1,2})[/](\\d{1,2})$"),
                // 格式：yyyy.MM.dd
                java.util.regex.Pattern.compile("^(\\d{4})[.](\\d{1,2})[.](\\d{1,2})$"),
                // 格式：yyyyMMdd
                java.util.regex.Pattern.compile("^(\\d{4})(\\d{2})(\\d{2})$"),
                // 格式：yyyy年MM月dd日
                java.util.regex.Pattern.compile("^(\\d{4})年(\\d{1,2})月(\\d{1,2})日$")
        };

        // Patterns are tried in order and the first full match decides: a match with an invalid
        // date returns null without trying the rest. For example, "2023/7/4" fails the first
        // pattern and matches the second, giving 2023, 7 and 4.
        for (java.util.regex.Pattern pattern : patterns) {
            java.util.regex.Matcher matcher = pattern.matcher(dateString);
            if (matcher.matches()) {
                try {
                    int year = Integer.parseInt(matcher.group(1));
                    int month = Integer.parseInt(matcher.group(2));
                    int day = Integer.parseInt(matcher.group(3));

                    // 验证日期有效性
                    if (isValidDate(year, month, day)) {
                        // Only a date that is real and whose year is on the year wheel is
                        // returned.
                        return new int[]{year, month, day};
                    } else {
                        android.util.Log.e("DatePickerDialog", String.format("日期无效: %d年%d月%d日", year, month, day));
                        return null;
                    }
                } catch (NumberFormatException e) {
                    android.util.Log.e("DatePickerDialog", "日期解析数字转换失败: " + dateString, e);
                    return null;
                }
            }
        }

        return null;
    }

    // 验证日期有效性
    private boolean isValidDate(int year, int month, int day) {
        // The year must be one the year wheel offers (1900 to the current year plus 50).
        if (!yearList.contains(year + "年") || month < 1 || month > 12 || day < 1 || day > 31) {
            // The checks against 12 and 31 only rule out impossible numbers; the calendar check
            // below rejects dates such as day 31 of month 4.
            return false;
        }

        try {
            Calendar calendar = Calendar.getInstance();
            // A non-lenient Calendar throws on an out-of-range field instead of rolling it over,
            // so month 2 with day 30 fails here rather than turning into a day of month 3.
            calendar.setLenient(false);
            // The month is passed zero-based, as Calendar expects.
            calendar.set(year, month - 1, day);
            calendar.getTime(); // 这会验证日期是否真实存在
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    // 设置int类型的默认日期
    public void setDefaultDate(int year, int month, int day) {
        // 先保存默认值
        selectedYear = year;
        // Stores the values first so that, before onCreate, initWheelViews can apply them when it
        // finishes.
        selectedMonth = month;
        selectedDay = day;

        // 更新日期列表（基于新的年月）
        updateDayList(year, month);

        // 如果WheelView已经初始化，立即应用默认日期
        if (isWheelViewInitialized && wheelViewYear != null && wheelViewMonth != null && wheelViewDay != null) {
            // After creation the wheels move at once; before it, only the stored fields and the
            // day list change.
            applyDefaultDateToWheelViews();
        } else {
            // 如果WheelView还未初始化，会在initWheelViews()完成后应用
            android.util.Log.d("DatePickerDialog", "WheelView未初始化，保存默认日期数据: " + year + "-" + month + "-" + day);
        }
    }

    // 应用默认日期到WheelView的方法
    private void applyDefaultDateToWheelViews() {
        // Returns early when called before the wheels have been built.
        if (wheelViewYear == null || wheelViewMonth == null || wheelViewDay == null) {
            android.util.Log.w("DatePickerDialog", "WheelView为null，无法应用默认日期");
            return;
        }

        try {
            // 设置年份选择
            if (yearList != null) {
                // Finds each position by its label, so a value missing from a list is skipped and
                // that wheel keeps its position.
                int yearIndex = yearList.indexOf(selectedYear + "年");
                if (yearIndex >= 0) {
                    wheelViewYear.setCurrentItem(yearIndex);
                    android.util.Log.d("DatePickerDialog", "设置年份: " + selectedYear + " (index: " + yearIndex + ")");
                }
            }

            // 设置月份选择
            if (monthList != null) {
                int monthIndex = monthList.indexOf(selectedMonth + "月");
                if (monthIndex >= 0) {
                    wheelViewMonth.setCurrentItem(monthIndex);
                    android.util.Log.d("DatePickerDialog", "设置月份: " + selectedMonth + " (index: " + monthIndex + ")");
                }
            }

            // 更新日期列表并设置日期选择
            if (dayList != null) {
                // dayList already matches the stored year and month, so a new adapter gives the
                // day wheel the right number of items.
                wheelViewDay.setAdapter(new StringWheelAdapter(dayList));

                // 设置日期选择
                if (selectedDay >= 1 && selectedDay <= dayList.size()) {
                    // Day d sits at index d - 1; a day beyond the month's length leaves the day
                    // wheel where it was while selectedDay keeps the stored value.
                    wheelViewDay.setCurrentItem(selectedDay - 1);
                    android.util.Log.d("DatePickerDialog", "设置日期: " + selectedDay + " (index: " + (selectedDay - 1) + ")");
                }
            }

        } catch (Exception e) {
            android.util.Log.e("DatePickerDialog", "应用默认日期时发生错误", e);
        }
    }

    /**
     * Passes a fixed string through parseDateString, so it gets the same validation as
     * caller-supplied text; the boolean result is dropped.
     */
    public void setDefaultTo1992915() {
        // 使用String方式设置默认日期
        setDefaultDate("1992-09-15");
    }

    // 便捷方法：创建Dialog并自动设置默认日期
    public static DatePickerDialog createWithDefault1992915(Context context, OnDateSelectListener listener) {
        // Uses the defaults constructor, so the wheels move to this date when initWheelViews runs
        // in onCreate.
        return new DatePickerDialog(context, listener, 1992, 9, 15);
    }

    /**
     * Adapts a list of labels to the wheel; it wraps the given list without copying it.
     */
    private static class StringWheelAdapter implements WheelAdapter {
        private List<String> dataList;

        public StringWheelAdapter(List<String> dataList) {
            this.dataList = dataList;
        }

        @Override
        public int getItemsCount() {
            // A null list counts as empty, so the wheel shows no items.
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
            // Follows List.indexOf, so -1 means not found, and a null list or null item also gives
            // -1.
            return dataList != null && o != null ? dataList.indexOf(o) : -1;
        }
    }
}
