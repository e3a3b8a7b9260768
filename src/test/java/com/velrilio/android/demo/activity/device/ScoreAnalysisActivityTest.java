package com.velrilio.android.demo.activity.device;

import static com.velrilio.android.demo.activity.device.ReportListActivityTest.pickMonth;
import static com.velrilio.android.demo.activity.device.ReportListActivityTest.pickPerson;
import static com.velrilio.android.demo.activity.device.ReportListActivityTest.settle;
import static org.junit.Assert.assertEquals;

import android.view.View;

import com.belrabex.app.R;
import com.velrilio.android.demo.AppTestBase;
import com.velrilio.android.demo.network.RetrofitUtil;
import com.velrilio.android.demo.widget.BarChartView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;
import java.util.stream.Collectors;

public class ScoreAnalysisActivityTest extends AppTestBase {

    @Test
    public void chartsTheScoresOfAMonthForSelfOrWard() {
        loginAs("13800000001", "123456");
        String ward = RetrofitUtil.getInstance().getApi().bjhr("1", "100", null).blockingFirst()
                .getData().getRecords().get(0).getUserIdTo();
        ScoreAnalysisActivity activity = Robolectric.buildActivity(ScoreAnalysisActivity.class).setup().get();
        BarChartView mentalState = activity.findViewById(R.id.chart_mental_state);
        settle();

        pickMonth(activity, 2026, 11);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_content).getVisibility());
        assertEquals(mentalStateScores(null, "2026-11"), values(mentalState.getData()));

        pickPerson(activity.findViewById(R.id.spinner_relationship), 1);
        assertEquals(mentalStateScores(ward, "2026-11"), values(mentalState.getData()));

        pickMonth(activity, 2026, 10);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_empty).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.ll_content).getVisibility());
    }

    private static List<Integer> mentalStateScores(String userIdTo, String month) {
        return values(RetrofitUtil.getInstance().getApi().scoreParese(userIdTo, month).blockingFirst()
                .getData().getSpiritStateScoreList());
    }

    private static List<Integer> values(List<BarChartView.BarData> bars) {
        return bars.stream().map(bar -> bar.value).collect(Collectors.toList());
    }
}
