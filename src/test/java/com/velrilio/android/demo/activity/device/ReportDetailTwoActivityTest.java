/*
 * Robolectric tests for the second report detail screen. Each test opens a report through open(),
 * which logs in, starts the screen with the extras the report list uses, and waits for the report
 * and the person drop-down. Helpers turn gestures into view events: pickDay works out where a day
 * sits in the calendar dialog and taps it, drag scrolls a month-picker wheel, and select changes
 * the drop-down. Expected values mostly come from report(), so the screen is compared against the
 * server's own data.
 */
package com.velrilio.android.demo.activity.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.belrabex.app.R;
import com.haibin.calendarview.CalendarView;
import com.velrilio.android.demo.AppTestBase;
import com.velrilio.android.demo.activity.mine.PositionActivity;
import com.velrilio.android.demo.activity.mine.WarningRecordActivity;
import com.velrilio.android.demo.network.RetrofitUtil;
import com.velrilio.android.demo.network.response.MedicalReportData;
import com.velrilio.android.demo.view.ZoomableImageView;
import com.velrilio.android.demo.widget.BarChartView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Calendar;

public class ReportDetailTwoActivityTest extends AppTestBase {

    /** Opens a report as the report list does (extras "id" and "reptime") once user A is logged in. */
    static ReportDetailTwoActivity open(String id, String reptime) {
        // Every call logs in again, so a test that opens a second report still runs as user A.
        loginAs("13800000001", "123456");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReportDetailTwoActivity.class)
                .putExtra("id", id).putExtra("reptime", reptime);
        ReportDetailTwoActivity activity = Robolectric.buildActivity(ReportDetailTwoActivity.class, intent).setup().get();
        Spinner spinner = activity.findViewById(R.id.spinner_relationship);
        // Both conditions are needed: the time shows the report is loaded, and a non-null adapter
        // shows the person list has arrived, which select and the spinner checks rely on.
        await(() -> reptime.equals(text(activity, R.id.tv_report_time)) && spinner.getAdapter() != null);
        // A further 100 ms of looper time lets work posted after loading run before the test acts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return activity;
    }

    static String text(Activity activity, int id) {
        // The id must belong to a TextView in the activity; any other view makes the cast throw.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static MedicalReportData report(String id) {
        // Passes null for the two extra arguments, as every test here does, and blocks until the
        // first answer.
        return RetrofitUtil.getInstance().getApi().reportDetailTwo(id, null, null).blockingFirst().getData();
    }

    /** Taps a day in the calendar dialog that the date in the title opens. */
    private static void pickDay(Activity activity, int year, int month, int day) {
        // The dialog is opened again on each call, so getLatestDialog returns this call's dialog.
        activity.findViewById(R.id.tv_report_time_day).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        CalendarView calendar = dialog.findViewById(R.id.calendarView);
        // Months are compared as year * 12 + month so the steps cross year ends: year 1 month 1
        // gives 13, which is above 12 for year 0 month 12, so one step back is taken. The loop
        // only goes backwards, so the target must not be later than the month shown.
        while (calendar.getYear() * 12 + calendar.getMonth() > year * 12 + month) {
            dialog.findViewById(R.id.tv_prev_month).performClick();
        }
        // Lets the month change settle before the cell is tapped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Calendar first = Calendar.getInstance();
        // Calendar counts months from zero, so month - 1 is needed; getMonth and the helper's
        // parameter count from one.
        first.set(year, month - 1, 1);
        // cell is the day's zero-based index in a grid starting on Sunday, because DAY_OF_WEEK is
        // 1 for Sunday. For example, if the first is a Wednesday (4) then day 15 gives 3 + 14 =
        // 17, which is column 3 of row 2.
        int cell = first.get(Calendar.DAY_OF_WEEK) - 1 + day - 1;
        // Takes each calendar row as 40 dp, turned into pixels with the display density.
        float row = 40 * calendar.getResources().getDisplayMetrics().density;
        float x = calendar.getWidth() / 7f * (cell % 7 + 0.5f);
        // For the example, x is the middle of column 3, and y is 3.5 rows down: row 2, plus half a
        // row to reach its middle, plus one more row above the first week.
        float y = row * (cell / 7 + 1.5f);
        long t = SystemClock.uptimeMillis();
        // Only an UP event is sent, at the computed point.
        calendar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** Chooses a person as the drop-down does; the choice is reported on the next layout. */
    private static void select(Spinner spinner, int position) {
        spinner.setSelection(position);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    @Test
    public void previousAndNextWalkThroughTheReportsAcrossMonths() {
        ReportDetailTwoActivity activity = open("104", "2026-11-04 07:30:20");
        activity.findViewById(R.id.tv_previous_report).performClick();
        // Stepping back crosses into the month before, and the day label follows the new time.
        await(() -> "2026-10-27 07:31:02".equals(text(activity, R.id.tv_report_time)));
        assertEquals("2026-10-27", text(activity, R.id.tv_report_time_day));
        activity.findViewById(R.id.tv_next_report).performClick();
        await(() -> "2026-11-04 07:30:20".equals(text(activity, R.id.tv_report_time)));

        // On the last report the next button is disabled while previous stays enabled.
        ReportDetailTwoActivity last = open("106", "2026-11-28 07:30:05");
        assertFalse(last.findViewById(R.id.tv_next_report).isEnabled());
        assertTrue(last.findViewById(R.id.tv_previous_report).isEnabled());
    }

    @Test
    public void calendarShowsThatDaysReportOrNone() {
        ReportDetailTwoActivity activity = open("105", "2026-11-16 07:33:51");
        pickDay(activity, 2026, 10, 15);
        await(() -> "2026-10-15 07:30:45".equals(text(activity, R.id.tv_report_time)));

        pickDay(activity, 2026, 10, 16);
        // For a day with no report, the time shows "--" and a toast appears. The person's name
        // stays, and previous is disabled because no report is on screen to step back from.
        await(() -> "--".equals(text(activity, R.id.tv_report_time)));
        assertEquals("该用户暂无报告数据", ShadowToast.getTextOfLatestToast());
        assertEquals("张三", text(activity, R.id.tv_user_nickname));
        assertFalse(activity.findViewById(R.id.tv_previous_report).isEnabled());
    }

    @Test
    public void anotherPersonShowsTheWardsLatestReport() {
        ReportDetailTwoActivity activity = open("105", "2026-11-16 07:33:51");
        Spinner spinner = activity.findViewById(R.id.spinner_relationship);
        // Position 1 of the drop-down is ward B.
        assertEquals("李四", spinner.getAdapter().getItem(1));
        select(spinner, 1);
        await(() -> "2026-11-22 07:38:40".equals(text(activity, R.id.tv_report_time)));
        assertEquals("李四", text(activity, R.id.tv_user_nickname));
        // Another person's report takes no health log.
        assertEquals(View.GONE, activity.findViewById(R.id.tv_hint).getVisibility());

        select(spinner, 0);
        // Going back to position 0 loads user A's latest report, not the one the screen opened on.
        await(() -> "2026-11-28 07:30:05".equals(text(activity, R.id.tv_report_time)));
    }

    @Test
    public void trendChartFollowsThePickedMonth() {
        ReportDetailTwoActivity activity = open("105", "2026-11-16 07:33:51");
        BarChartView chart = activity.findViewById(R.id.chart_mental_state);
        // On opening, the chart holds three bars for the report's month.
        assertEquals(3, chart.getData().size());
        assertEquals("2026-11", text(activity, R.id.tv_chart_date));

        // The month picker opens on the current month; drag it to 2026-10.
        Calendar now = Calendar.getInstance();
        activity.findViewById(R.id.tv_chart_date).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        // Each wheel moves by target minus current, so the drag depends on today's date, and a
        // wheel already on the target is left alone.
        drag(((ViewGroup) picker.findViewById(R.id.container_year)).getChildAt(0), 2026 - now.get(Calendar.YEAR));
        drag(((ViewGroup) picker.findViewById(R.id.container_month)).getChildAt(0), 10 - (now.get(Calendar.MONTH) + 1));
        picker.findViewById(R.id.tv_confirm).performClick();
        // The chart reloads asynchronously, so the label, the bar count and the first bar's date
        // are awaited together.
        await(() -> "2026-10".equals(text(activity, R.id.tv_chart_date)) && chart.getData().size() == 3
                && "10-06".equals(chart.getData().get(0).date));
        // The first bar's value is checked against the score the server holds for report 101.
        assertEquals(report("101").getScore(), chart.getData().get(0).value);
    }

    /** Drags a wheel of the month picker by whole rows (a row is twice its 18sp text) and lets it settle. */
    private static void drag(View wheel, int rows) {
        // A zero count sends no events at all.
        if (rows == 0) {
            return;
        }
        // The minus sign makes a positive count drag upward. For example, where 18 sp is 36 px,
        // rows = 3 gives dy = -3 * 2 * 36 = -216 px.
        float dy = -rows * 2 * TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, wheel.getResources().getDisplayMetrics());
        long t = SystemClock.uptimeMillis();
        // The drag starts at y = 500 in the wheel's coordinates and keeps x at 0.
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, 500, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_MOVE, 0, 500 + dy, 0));
        // The second MOVE repeats the end point half a second later, so the finger rests there
        // before the UP.
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_MOVE, 0, 500 + dy, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, 0, 500 + dy, 0));
        // One second of looper time lets the wheel finish scrolling before the caller reads or
        // confirms it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void healthLogIsSavedOnTheReportOnScreen() {
        ReportDetailTwoActivity activity = open("105", "2026-11-16 07:33:51");
        // Moving to another report by calendar first shows that the log goes to the report on
        // screen, not the one the screen opened with.
        pickDay(activity, 2026, 11, 4);
        await(() -> "2026-11-04 07:30:20".equals(text(activity, R.id.tv_report_time)));

        activity.findViewById(R.id.tv_hint).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.tv_content)).setText("晚饭后散步一小时");
        dialog.findViewById(R.id.tv_confirm).performClick();
        await(() -> "晚饭后散步一小时".equals(text(activity, R.id.tv_hint)));
        // Once saved, the hint is disabled, so the log cannot be edited from the screen.
        assertFalse(activity.findViewById(R.id.tv_hint).isEnabled());
        assertEquals("晚饭后散步一小时", report("104").getHealthLog());
        // The report the screen opened on keeps an empty log.
        assertEquals("", report("105").getHealthLog());
    }

    @Test
    public void curveImagesOpenFullScreenAndNoticesOpenTheirPicture() {
        ReportDetailTwoActivity activity = open("105", "2026-11-16 07:33:51");
        activity.findViewById(R.id.iv_jct_img).performClick();
        Dialog preview = ShadowDialog.getLatestDialog();
        ZoomableImageView image = preview.findViewById(R.id.iv_preview_image);
        // The full-screen image loads asynchronously, so its drawable is awaited.
        await(() -> image.getDrawable() != null);
        preview.findViewById(R.id.iv_close).performClick();
        assertFalse(preview.isShowing());

        activity.findViewById(R.id.iv_sandian_notice).performClick();
        Dialog notice = ShadowDialog.getLatestDialog();
        // The notice's picture is set when the dialog opens, so it is checked without waiting.
        assertNotNull(((ImageView) notice.findViewById(R.id.iv_preview_image)).getDrawable());
    }

    @Test
    public void organAreasOpenTheirScreensWithTheReport() {
        ReportDetailTwoActivity activity = open("105", "2026-11-16 07:33:51");
        MedicalReportData data = report("105");
        int[] areas = {R.id.ll_heart_layout, R.id.ll_liver_section_layout, R.id.ll_pz_layout, R.id.ll_sz_section_right};
        Class<?>[] screens = {HeartIndexActivity.class, LiverIndexActivity.class, PzIndexActivity.class, KindeIndexActivity.class};
        // The spleen and kidney screens both show their score in the view tv_kidney_qi_score.
        int[] scoreIds = {R.id.tv_main_pulse_score, R.id.tv_liver_score, R.id.tv_kidney_qi_score, R.id.tv_kidney_qi_score};
        int[] scores = {data.getHeartMultiScore(), data.getLiverMultiScore(), data.getSpleenMultiScore(), data.getKidneyMultiScore()};
        int[] resultIds = {R.id.tv_heart_function_result, R.id.tv_sleep_result, R.id.tv_blood_viscosity_result, R.id.tv_vitality_result};
        String[] results = {data.getSpiritStateConclusion(), data.getSleepQualityConclusion(), data.getPzsdeConclusion(), data.getEnergyConclusion()};
        for (int i = 0; i < areas.length; i++) {
            activity.findViewById(areas[i]).performClick();
            Intent intent = shadowOf(activity).getNextStartedActivity();
            assertEquals(screens[i].getName(), intent.getComponent().getClassName());
            @SuppressWarnings("unchecked")
            Activity screen = Robolectric.buildActivity((Class<Activity>) screens[i], intent).setup().get();
            // Scores are ints, shown with the suffix "分"; each result must match the server's
            // conclusion field for that organ.
            assertEquals(scores[i] + "分", text(screen, scoreIds[i]));
            assertEquals(results[i], text(screen, resultIds[i]));
        }
    }

    @Test
    public void warningRecordsOpenForThePersonOnScreen() {
        ReportDetailTwoActivity activity = open("105", "2026-11-16 07:33:51");
        activity.findViewById(R.id.ll_warning_records).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(WarningRecordActivity.class.getName(), intent.getComponent().getClassName());
        // userId travels as a string extra; "1" is the id the test server gives user A.
        assertEquals("1", intent.getStringExtra("userId"));
        assertEquals("张三", intent.getStringExtra("nickname"));
    }

    @Test
    public void sosShowsTheDevicesLastPlaceOnlyWhenPositioningIsOn() {
        ReportDetailTwoActivity activity = open("105", "2026-11-16 07:33:51");
        activity.findViewById(R.id.ll_view_location).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(PositionActivity.class.getName(), intent.getComponent().getClassName());
        PositionActivity place = Robolectric.buildActivity(PositionActivity.class, intent).setup().get();
        assertEquals("张三", text(place, R.id.tv_nickname));
        assertEquals("北京市东城区景山前街4号", text(place, R.id.tv_address));
        assertEquals("经度 116.397128，纬度 39.916527", text(place, R.id.tv_coordinate));
        // The position time is the device's last fix, not the report's time.
        assertEquals("2026-11-30 18:20:00", text(place, R.id.tv_position_time));

        // Ward B has positioning off.
        select(activity.findViewById(R.id.spinner_relationship), 1);
        await(() -> "李四".equals(text(activity, R.id.tv_user_nickname)));
        activity.findViewById(R.id.ll_view_location).performClick();
        assertEquals("用户未开启定位功能", ShadowToast.getTextOfLatestToast());
        // With positioning off, only a toast appears and no screen is started.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
