/*
 * Shows a full-width dialog with two wheels, one for the year and one for the month, and reports
 * the chosen pair through OnDateSelectListener when the user confirms. The constructor fills the
 * label lists and the default selection from the current date. onCreate inflates the layout,
 * builds both wheels from those lists and wires the buttons. Each wheel callback parses its label
 * back into selectedYear or selectedMonth, and confirm reads those two fields. setDefaultDate
 * forces creation first, so the wheels exist before it moves them.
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

public class DatePickerYueDialog extends Dialog {
    
    private Context context;
    private OnDateSelectListener listener;
    
    private TextView tvCancel;
    private TextView tvConfirm;
    private WheelView wheelViewYear;
    private WheelView wheelViewMonth;
    
    private FrameLayout containerYear;
    private FrameLayout containerMonth;
    
    // 日期数据
    private List<String> yearList;
    private List<String> monthList;
    
    /**
     * Captured once in the constructor; initData and initWheelViews both read it, so the initial
     * wheel positions reflect the date at construction, not at show time.
     */
    private Calendar calendar;
    /**
     * Numeric selection read on confirm, with the month 1-based (1-12); wheel callbacks and
     * setDefaultDate both write these fields.
     */
    private int selectedYear;
    private int selectedMonth;
    
    public interface OnDateSelectListener {
        /**
         * 日期选择完成回调
         * @param year 年份
         * @param month 月份（1-12）
         */
        void onDateSelected(int year, int month);
    }
    
    public DatePickerYueDialog(Context context, OnDateSelectListener listener) {
        super(context);
        this.context = context;
        this.listener = listener;
        this.calendar = Calendar.getInstance();
        
        initData();
    }
    
    /**
     * 初始化日期数据
     */
    private void initData() {
        // 初始化年份列表（当前年份前后10年）
        yearList = new ArrayList<>();
        int currentYear = calendar.get(Calendar.YEAR);
        // Builds 21 entries from currentYear-10 to currentYear+10 inclusive, so the current year Y
        // sits at index 10; initWheelViews hard-codes that index.
        for (int i = currentYear - 10; i <= currentYear + 10; i++) {
            // The "年" suffix must match what the year callback and setDefaultDate strip or look
            // up, or parsing and indexOf will fail.
            yearList.add(i + "年");
        }
        
        // 初始化月份列表（1-12月）
        monthList = new ArrayList<>();
        for (int i = 1; i <= 12; i++) {
            monthList.add(i + "月");
        }
        
        // 设置默认选中项（当前年月）
        selectedYear = currentYear;
        selectedMonth = calendar.get(Calendar.MONTH) + 1; // Calendar.MONTH从0开始
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because Android rejects window feature requests once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_date_yue_picker);
        
        // 设置对话框宽度占满屏幕
        Window window = getWindow();
        if (window != null) {
            // Set after setContentView so the dialog spans the screen width while its height
            // follows the layout.
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(layoutParams);
        }
        
        initViews();
        initWheelViews();
        setListeners();
    }
    
    private void initViews() {
        tvCancel = findViewById(R.id.tv_cancel);
        tvConfirm = findViewById(R.id.tv_confirm);
        
        containerYear = findViewById(R.id.container_year);
        containerMonth = findViewById(R.id.container_month);
    }
    
    private void initWheelViews() {
        // 初始化年份wheelView
        wheelViewYear = createWheelView();
        wheelViewYear.setAdapter(new StringWheelAdapter(yearList));
        // Index 10 is only correct because initData starts the list at currentYear-10; if the
        // range in initData changes, this index must change with it.
        wheelViewYear.setCurrentItem(10); // 选中当前年份（前后10年，所以索引为10）
        containerYear.addView(wheelViewYear);
        
        // 初始化月份wheelView
        wheelViewMonth = createWheelView();
        wheelViewMonth.setAdapter(new StringWheelAdapter(monthList));
        // The 0-based Calendar.MONTH equals the monthList index directly, because "1月" is at index
        // 0; e.g. MONTH 4 selects "5月".
        wheelViewMonth.setCurrentItem(calendar.get(Calendar.MONTH)); // 选中当前月
        containerMonth.addView(wheelViewMonth);
        
        // 设置选择监听器
        wheelViewYear.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                String yearSelected = yearList.get(index);
                // Turns the label back into a number, e.g. the entry at index 10 gives the current
                // year, and index 0 gives the current year minus 10.
                selectedYear = Integer.parseInt(yearSelected.replace("年", ""));
            }
        });
        
        wheelViewMonth.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                String monthSelected = monthList.get(index);
                // e.g. index 4 is "5月", which parses to 5, keeping selectedMonth 1-based.
                selectedMonth = Integer.parseInt(monthSelected.replace("月", ""));
            }
        });
    }
    
    /**
     * Gives both wheels the same style: non-cyclic, three visible rows with doubled line spacing,
     * and fading outer rows; each call returns a new view, so each container gets its own wheel.
     */
    private WheelView createWheelView() {
        WheelView wheelView = new WheelView(context);
        wheelView.setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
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
     * 获取当月天数
     */
    private int getDaysInMonth(int year, int month) {
        // Setting DAY_OF_MONTH to 1 keeps the date valid inside the target month before asking for
        // its maximum; e.g. year 2024, month 2 gives 29, and month 4 gives 30.
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.YEAR, year);
        cal.set(Calendar.MONTH, month - 1); // Calendar.MONTH从0开始
        cal.set(Calendar.DAY_OF_MONTH, 1);
        return cal.getActualMaximum(Calendar.DAY_OF_MONTH);
    }
    
    private void setListeners() {
        tvCancel.setOnClickListener(v -> dismiss());
        
        // The listener is optional; confirm always dismisses, even when no one is listening.
        tvConfirm.setOnClickListener(v -> {
            if (listener != null) {
                listener.onDateSelected(selectedYear, selectedMonth);
            }
            dismiss();
        });
    }
    
    /**
     * 设置默认日期
     * @param year 年份
     * @param month 月份（1-12）
     * @param day 日期（未使用）
     */
    public void setDefaultDate(int year, int month, int day) {
        // The wheels are built in onCreate, so the dialog is created first when not yet shown.
        create();
        // 设置年份默认选择
        int yearIndex = yearList.indexOf(year + "年");
        // Looks up the label rather than computing an offset, so a year outside the ±10 range gets
        // -1 and leaves both the wheel and selectedYear unchanged.
        if (yearIndex >= 0) {
            wheelViewYear.setCurrentItem(yearIndex);
            // Written directly as well, because the code does not rely on setCurrentItem firing
            // the item-selected callback.
            selectedYear = year;
        }
        
        // 设置月份默认选择
        int monthIndex = monthList.indexOf(month + "月");
        // A month outside 1-12 has no label, so it is ignored in the same way.
        if (monthIndex >= 0) {
            wheelViewMonth.setCurrentItem(monthIndex);
            selectedMonth = month;
        }
    }
    
    /**
     * 简单的字符串WheelView适配器
     */
    private static class StringWheelAdapter implements WheelAdapter {
        /**
         * Holds the dialog's list by reference, so the adapter reads the same list object that the
         * callbacks index into.
         */
        private List<String> dataList;
        
        public StringWheelAdapter(List<String> dataList) {
            this.dataList = dataList;
        }
        
        @Override
        public int getItemsCount() {
            // A null list counts as an empty wheel rather than throwing.
            return dataList != null ? dataList.size() : 0;
        }
        
        @Override
        public Object getItem(int index) {
            // Returns null for out-of-range indexes instead of throwing.
            if (dataList != null && index >= 0 && index < dataList.size()) {
                return dataList.get(index);
            }
            return null;
        }
        
        @Override
        public int indexOf(Object o) {
            if (dataList != null && o != null) {
                // Returns -1 for a null argument, the same as for an item that is not present.
                return dataList.indexOf(o);
            }
            return -1;
        }
    }
}
