/*
 * Builds the calendar dialog on its first show and reuses it afterwards. Each show resets
 * dateSelected. The select callback sets that flag before it dismisses, so the dismiss listener
 * can tell a pick from a cancel. The listener therefore gets either onDateSelected or onCancelled
 * for each close. destroy clears every reference, so a later showCalendarDialog returns at its
 * first check.
 */
package com.velrilio.android.demo.help;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.belrabex.app.R;
import com.haibin.calendarview.CalendarView;

import java.util.Locale;

/**
 * 日历弹框助手：弹出月历，点选某一天后以 yyyy-MM-dd 回调；未选日期就关闭时回调 onCancelled
 */
public class CalendarDialogHelper {

    private Activity activity;
    private Dialog calendarDialog;
    private CalendarView calendarView;
    private TextView tvCurrentMonth;
    private OnDateSelectedListener listener;
    // 本次弹出后是否已选日期
    private boolean dateSelected;

    public interface OnDateSelectedListener {
        /**
         * @param date 选中的日期，格式 yyyy-MM-dd
         */
        void onDateSelected(String date);

        void onCancelled();
    }

    public CalendarDialogHelper(Activity activity) {
        this.activity = activity;
    }

    public void setOnDateSelectedListener(OnDateSelectedListener listener) {
        this.listener = listener;
    }

    public void showCalendarDialog() {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (calendarDialog == null) {
            initDialog();
        }
        // Reset on every show because the dialog object is reused; without this, a date picked on
        // an earlier show would suppress onCancelled now.
        dateSelected = false;
        calendarDialog.show();
    }

    private void initDialog() {
        calendarDialog = new Dialog(activity, R.style.CustomDialog);
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_calendar_picker, null);
        calendarDialog.setContentView(view);

        // 宽度为屏幕宽度的90%
        Window window = calendarDialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            // For example, a screen 1080 pixels wide gives 972 pixels; the cast drops any
            // fraction.
            params.width = (int) (activity.getResources().getDisplayMetrics().widthPixels * 0.9);
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            window.setAttributes(params);
        }

        calendarView = view.findViewById(R.id.calendarView);
        tvCurrentMonth = view.findViewById(R.id.tv_current_month);
        // Set once from the calendar's current position and again after each arrow tap, because
        // scrolling alone does not update this label.
        updateMonthTitle();

        view.findViewById(R.id.tv_prev_month).setOnClickListener(v -> {
            calendarView.scrollToPre();
            updateMonthTitle();
        });
        view.findViewById(R.id.tv_next_month).setOnClickListener(v -> {
            calendarView.scrollToNext();
            updateMonthTitle();
        });
        view.findViewById(R.id.tv_cancel).setOnClickListener(v -> calendarDialog.dismiss());

        calendarView.setOnCalendarSelectListener((year, month, day) -> {
            // Must be set before dismiss(), which runs the dismiss listener; that listener has to
            // see the pick already in order to skip onCancelled.
            dateSelected = true;
            calendarDialog.dismiss();
            if (listener != null) {
                // Locale.US keeps ASCII digits; year, month and day are zero-padded to four, two
                // and two digits.
                listener.onDateSelected(String.format(Locale.US, "%04d-%02d-%02d", year, month, day));
            }
        });

        // 关闭时没有选日期，视为取消
        calendarDialog.setOnDismissListener(dialog -> {
            if (!dateSelected && listener != null) {
                listener.onCancelled();
            }
        });
    }

    private void updateMonthTitle() {
        tvCurrentMonth.setText(calendarView.getYear() + "年" + calendarView.getMonth() + "月");
    }

    /**
     * Activity销毁时调用，关闭弹框并释放引用
     */
    public void destroy() {
        // Nulled before the dismiss below, so closing a still-open dialog sends no onCancelled to
        // a caller that is going away.
        listener = null;
        if (calendarDialog != null && calendarDialog.isShowing()) {
            calendarDialog.dismiss();
        }
        calendarDialog = null;
        calendarView = null;
        // With activity null, showCalendarDialog returns early instead of rebuilding the dialog.
        activity = null;
    }
}
