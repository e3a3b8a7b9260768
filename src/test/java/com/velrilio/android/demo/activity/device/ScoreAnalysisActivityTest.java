/*
 * Robolectric tests for the score analysis screen, which charts a month of scores for the user or
 * the ward in BarChartView widgets. The chart is checked against a direct call to the same score
 * endpoint. The tests also cover stopping a running fling with a touch, and bringing back a series
 * that one answer left out. Month and person are picked through the helpers from
 * ReportListActivityTest, which wait for the network to settle.
 */
package com.velrilio.android.demo.activity.device;

import static com.velrilio.android.demo.activity.device.ReportListActivityTest.pickMonth;
import static com.velrilio.android.demo.activity.device.ReportListActivityTest.pickPerson;
import static com.velrilio.android.demo.activity.device.ReportListActivityTest.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.belrabex.app.R;
import com.velrilio.android.demo.AppTestBase;
import com.velrilio.android.demo.network.RetrofitUtil;
import com.velrilio.android.demo.widget.BarChartView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

public class ScoreAnalysisActivityTest extends AppTestBase {

    @Test
    public void chartsTheScoresOfAMonthForSelfOrWard() {
        loginAs("13800000001", "123456");
        String ward = RetrofitUtil.getInstance().getApi().bjhr("1", "100", null).blockingFirst()
                .getData().getRecords().get(0).getUserIdTo();
        ScoreAnalysisActivity activity = Robolectric.buildActivity(ScoreAnalysisActivity.class).setup().get();
        // The view is looked up once and reused, so each later assertion checks the same chart as
        // its data is replaced.
        BarChartView mentalState = activity.findViewById(R.id.chart_mental_state);
        settle();

        pickMonth(activity, 2026, 11);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_content).getVisibility());
        // Only the bar values are compared, so labels and their formatting do not affect the
        // result.
        assertEquals(mentalStateScores(null, "2026-11"), values(mentalState.getData()));

        pickPerson(activity.findViewById(R.id.spinner_relationship), 1);
        assertEquals(mentalStateScores(ward, "2026-11"), values(mentalState.getData()));

        pickMonth(activity, 2026, 10);
        // For the ward, October has no scores, so the whole content block is hidden and the empty
        // block is shown.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_empty).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.ll_content).getVisibility());
    }

    @Test
    public void aTouchStopsTheChartsFling() {
        loginAs("13800000001", "123456");
        ScoreAnalysisActivity activity = Robolectric.buildActivity(ScoreAnalysisActivity.class).setup().get();
        settle();
        pickMonth(activity, 2026, 11);
        // A month of daily scores is wider than the screen, so the chart scrolls.
        BarChartView chart = activity.findViewById(R.id.chart_mental_state);
        // Thirty bars are labelled "11-1" through "11-30", with values 61 to 90. Passing them to
        // setData replaces the server's bars.
        List<BarChartView.BarData> month = new ArrayList<>();
        for (int day = 1; day <= 30; day++) {
            month.add(new BarChartView.BarData("11-" + day, 60 + day));
        }
        chart.setData(month);

        long t = SystemClock.uptimeMillis();
        float y = chart.getHeight() / 2f;
        // The loop sends DOWN at x=250, MOVE at 200 and 150, and UP at 100, spaced 10 ms apart.
        // That is a 150 px drag to the left in 30 ms, fast enough to start a fling.
        for (int i = 0; i <= 3; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 3 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            chart.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, action, 250 - i * 50, y, 0));
        }
        // Idling the main looper for 50 ms lets the fling advance its scroll for a while after the
        // finger lifts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        int flung = offset(chart);
        // Past the 150px dragged: the fling is running.
        assertTrue(flung > 150);

        // This new DOWN arrives 80 ms after the gesture began, at a different x, while the fling
        // is still moving.
        chart.dispatchTouchEvent(MotionEvent.obtain(t + 80, t + 80, MotionEvent.ACTION_DOWN, 100, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        // If the touch had not stopped the fling, 300 ms more of looper time would have moved the
        // offset past flung.
        assertEquals(flung, offset(chart));
    }

    /** Draws the chart and returns how far its bars are scrolled to the left. */
    private static int offset(BarChartView chart) {
        float[] dx = {0};
        // The draw calls are captured by a Canvas subclass. Each translate stores the negated x,
        // so a shift of -180 is recorded as an offset of 180. Only the last translate call is
        // kept.
        chart.draw(new Canvas(Bitmap.createBitmap(chart.getWidth(), chart.getHeight(), Bitmap.Config.ARGB_8888)) {
            @Override
            public void translate(float x, float y) {
                dx[0] = -x;
            }
        });
        // The result is truncated toward zero, so 180.7 becomes 180.
        return (int) dx[0];
    }

    @Test
    public void aSeriesMissingFromOneAnswerIsChartedAgainWhenALaterOneHasIt() {
        loginAs("13800000001", "123456");
        String ward = RetrofitUtil.getInstance().getApi().bjhr("1", "100", null).blockingFirst()
                .getData().getRecords().get(0).getUserIdTo();
        // omit is called with the score path and the series name, so the first score answer lacks
        // the mental state series and its chart is hidden.
        server.omit("/api/report/score/parse", "spiritStateScoreList");
        ScoreAnalysisActivity activity = Robolectric.buildActivity(ScoreAnalysisActivity.class).setup().get();
        BarChartView mentalState = activity.findViewById(R.id.chart_mental_state);
        settle();
        pickMonth(activity, 2026, 11);
        assertEquals(View.GONE, mentalState.getVisibility());

        // omit is called again with the path alone, so the next answer carries the series, and the
        // chart must show again with the ward's scores.
        server.omit("/api/report/score/parse");
        pickPerson(activity.findViewById(R.id.spinner_relationship), 1);
        assertEquals(View.VISIBLE, mentalState.getVisibility());
        assertEquals(mentalStateScores(ward, "2026-11"), values(mentalState.getData()));
    }

    private static List<Integer> mentalStateScores(String userIdTo, String month) {
        return values(RetrofitUtil.getInstance().getApi().scoreParese(userIdTo, month).blockingFirst()
                .getData().getSpiritStateScoreList());
    }

    private static List<Integer> values(List<BarChartView.BarData> bars) {
        // Maps each bar to its value field, so lists of chart data and server data compare by
        // score alone.
        return bars.stream().map(bar -> bar.value).collect(Collectors.toList());
    }
}
