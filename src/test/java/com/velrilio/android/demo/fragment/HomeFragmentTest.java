/*
 * Tests the home tab inside a plain FragmentActivity. Loaded values must match the home data call.
 * The sign-in and task labels must change once the sign and finish-task calls succeed and the host
 * is paused and resumed. The report, ranking, task and sign views must each open their screen,
 * with the report id passed along.
 */
package com.velrilio.android.demo.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.belrabex.app.R;
import com.velrilio.android.demo.AppTestBase;
import com.velrilio.android.demo.activity.device.ReportDetailTwoActivity;
import com.velrilio.android.demo.activity.home.HealthRankActivity;
import com.velrilio.android.demo.activity.home.ModeTaskActivity;
import com.velrilio.android.demo.activity.home.sign.SignCenterActivity;
import com.velrilio.android.demo.network.RetrofitUtil;
import com.velrilio.android.demo.network.api.Api;
import com.velrilio.android.demo.network.response.HealthData;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class HomeFragmentTest extends AppTestBase {

    /**
     * Kept as a field so tests can pause and resume the host and read the intents it started.
     */
    private ActivityController<FragmentActivity> host;

    /**
     * Logs in before building the host, then uses a non-empty report time as the sign that the
     * first load has reached the view.
     */
    private View startHome() {
        loginAs("13800000001", "123456");
        host = Robolectric.buildActivity(FragmentActivity.class).setup();
        HomeFragment fragment = new HomeFragment();
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        View view = fragment.getView();
        TextView reportTime = view.findViewById(R.id.tv_report_time);
        await(() -> reportTime.getText().length() > 0);
        return view;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void showsServerDataAndRefreshesOnResume() {
        View view = startHome();
        HealthData data = RetrofitUtil.getInstance().getApi().homeData().blockingFirst().getData();
        assertEquals(data.getHeartMultiScore() + "分", text(view, R.id.heart_rate_view));
        assertEquals("" + data.getMileageKg(), text(view, R.id.mileage_view));
        assertEquals(data.getCalorieTarget() + "千卡", text(view, R.id.calorie_target_view));
        assertEquals(View.VISIBLE, view.findViewById(R.id.banner_data_layout).getVisibility());
        // Awaited on its own, since startHome only waits for the report time.
        await(() -> text(view, R.id.home_qx_view).equals("去完成"));
        assertEquals("签到", text(view, R.id.btn_sign_view));

        Api api = RetrofitUtil.getInstance().getApi();
        // Sign-in and task completion go straight through the API, so only the resume can bring
        // the new state into the labels.
        assertEquals("200", api.signToday().blockingFirst().getCode());
        assertEquals("200", api.finishTask().blockingFirst().getCode());
        // pause then resume drives the fragment through onPause and onResume, where the refresh
        // has to happen.
        host.pause().resume();
        await(() -> text(view, R.id.btn_sign_view).equals("已完成") && text(view, R.id.home_qx_view).equals("已完成"));
    }

    @Test
    public void tapsOpenReportRankingTaskAndSignCenter() {
        View view = startHome();
        String reportId = RetrofitUtil.getInstance().getApi().homeData().blockingFirst().getData().getReportId();
        view.findViewById(R.id.ll_report_layout).performClick();
        Intent report = shadowOf(host.get()).getNextStartedActivity();
        assertEquals(ReportDetailTwoActivity.class.getName(), report.getComponent().getClassName());
        // The report id from the home data must arrive in the id extra.
        assertEquals(reportId, report.getStringExtra("id"));

        // ids and screens are parallel arrays: the view at index i must open the activity at index
        // i.
        int[] ids = {R.id.rl_ranking, R.id.home_qx_view, R.id.btn_sign_view};
        Class<?>[] screens = {HealthRankActivity.class, ModeTaskActivity.class, SignCenterActivity.class};
        for (int i = 0; i < ids.length; i++) {
            view.findViewById(ids[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(host.get()).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
