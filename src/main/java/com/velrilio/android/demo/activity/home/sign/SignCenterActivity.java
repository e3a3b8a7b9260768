/*
 * Sign-in screen. Three requests fill it: today's state sets the button, and this month's signed
 * dates draw a calendar grid. Signing in posts to the server, and only after success records the
 * day in SignDataManager, updates the button and reloads the month. The continuous-day count shown
 * comes from SignDataManager, not from the server. Every request is added to disposables, so
 * BaseActivity's onDestroy cancels any still running.
 */
package com.velrilio.android.demo.activity.home.sign;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.GridLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velrilio.android.demo.activity.BaseActivity;
import com.velrilio.android.demo.network.RetrofitUtil;
import com.velrilio.android.demo.utils.DateUtil;
import com.velrilio.android.demo.utils.RxUtil;
import com.velrilio.android.demo.utils.SignDataManager;
import com.belrabex.app.R;

import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * 签到中心：今日签到状态、本月已签到日期、连续签到天数，以及签到
 */
public class SignCenterActivity extends BaseActivity {

    private TextView signBtn, monthView, continuousView;
    private GridLayout calendarView;
    private SignDataManager signDataManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_center);

        findViewById(R.id.iv_back).setOnClickListener(v -> finish());
        signBtn = findViewById(R.id.btn_sign_now);
        monthView = findViewById(R.id.tv_current_month);
        continuousView = findViewById(R.id.tv_continuous_days);
        calendarView = findViewById(R.id.calendar_view);

        // The stored count is updated before any request completes, since setSignState reads
        // getContinuousSignDays.
        signDataManager = SignDataManager.getInstance(this);
        signDataManager.checkAndUpdateContinuousSignDays();
        signBtn.setOnClickListener(v -> signToday());

        todaySignInfo();
        getSignList();
    }

    private void todaySignInfo() {
        disposables.add(RetrofitUtil.getInstance().getApi().todaySign()
                .compose(RxUtil.ioToMain())
                .subscribe(response -> {
                    // The server code is compared as the string "200"; any other code shows the
                    // server's message.
                    if (response.getCode().equals("200")) {
                        setSignState(response.getData().isSign);
                    } else {
                        Toast.makeText(this, response.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                }, this::handleNetworkError));
    }

    private void signToday() {
        // 请求期间禁用按钮，避免重复签到
        signBtn.setEnabled(false);
        // On success the button stays disabled through setSignState(true). Only the two failure
        // paths enable it again, so the user can retry.
        disposables.add(RetrofitUtil.getInstance().getApi().signToday()
                .compose(RxUtil.ioToMain())
                .subscribe(response -> {
                    if (response.getCode().equals("200")) {
                        // Recorded locally before setSignState so the continuous-day text already
                        // counts today.
                        signDataManager.signToday();
                        setSignState(true);
                        Toast.makeText(this, "签到成功", Toast.LENGTH_SHORT).show();
                        // Reloaded so today's date turns blue in the calendar.
                        getSignList();
                    } else {
                        signBtn.setEnabled(true);
                        Toast.makeText(this, response.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                }, throwable -> {
                    signBtn.setEnabled(true);
                    handleNetworkError(throwable);
                }));
    }

    private void setSignState(boolean isSign) {
        // A signed state disables the button and turns it grey; an unsigned state enables it and
        // turns it blue.
        signBtn.setEnabled(!isSign);
        signBtn.setText(isSign ? "今日已签到" : "立即签到");
        signBtn.setBackgroundResource(isSign ? R.drawable.bg_btn_gray_round : R.drawable.bg_btn_blue_round);
        continuousView.setText("已连续签到" + signDataManager.getContinuousSignDays() + "天");
    }

    private void getSignList() {
        // The same month string goes to the request and to the date keys in showMonth, so both
        // must use one format.
        String month = DateUtil.getCurrentYearMonth();
        monthView.setText(month);
        disposables.add(RetrofitUtil.getInstance().getApi().signList(month)
                .compose(RxUtil.ioToMain())
                .subscribe(response -> {
                    if (response.getCode().equals("200")) {
                        showMonth(month, response.getData());
                    } else {
                        Toast.makeText(this, response.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                }, this::handleNetworkError));
    }

    /**
     * 本月日历：按星期排开，已签到的日期标蓝
     */
    private void showMonth(String month, List<String> signedDates) {
        // Cleared first, because getSignList runs again after signing and would otherwise append a
        // second month.
        calendarView.removeAllViews();
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        // DAY_OF_WEEK counts Sunday as 1, so a month starting on Sunday has 0 leading blanks and
        // one starting on Wednesday (4) has 3. With 30 days that gives 33 cells, and cell 3 shows
        // day 1.
        int blanks = calendar.get(Calendar.DAY_OF_WEEK) - 1;
        int days = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        for (int i = 0; i < blanks + days; i++) {
            TextView dayView = new TextView(this);
            GridLayout.LayoutParams params = new GridLayout.LayoutParams(
                    GridLayout.spec(GridLayout.UNDEFINED), GridLayout.spec(GridLayout.UNDEFINED, 1f));
            // Zero width with column weight 1 shares the row's width equally among cells.
            params.width = 0;
            // 40dp in pixels; at density 3.0 that is 120px.
            params.height = (int) (40 * getResources().getDisplayMetrics().density);
            dayView.setLayoutParams(params);
            dayView.setGravity(Gravity.CENTER);
            if (i >= blanks) {
                int day = i - blanks + 1;
                dayView.setText(String.valueOf(day));
                // Dates are matched as the month string plus a two-digit day; for example, day 7
                // matches the month followed by "-07". A null list marks no day.
                if (signedDates != null && signedDates.contains(String.format(Locale.CHINA, "%s-%02d", month, day))) {
                    dayView.setBackgroundResource(R.drawable.bg_btn_blue_round);
                    dayView.setTextColor(Color.WHITE);
                }
            }
            calendarView.addView(dayView);
        }
    }
}
