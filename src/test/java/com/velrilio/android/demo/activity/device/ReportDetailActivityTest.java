/*
 * Robolectric tests for the first report detail screen, opened after a login with the extras "id"
 * and "reptime". One test follows the SOS location link into the map screen and checks the
 * nickname, address and coordinates there. The other saves a health log through the dialog. It
 * checks that the log shows on the current report and reaches the server, and that the previous
 * report shows none.
 */
package com.velrilio.android.demo.activity.device;

import static com.velrilio.android.demo.activity.device.ReportDetailTwoActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import com.belrabex.app.R;
import com.velrilio.android.demo.AppTestBase;
import com.velrilio.android.demo.activity.mine.MapActivity;
import com.velrilio.android.demo.network.RetrofitUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class ReportDetailActivityTest extends AppTestBase {

    @Test
    public void showsTheReportAndItsSosPlaceOnTheMapScreen() {
        loginAs("13800000001", "123456");
        // reptime must equal the time the report carries, since the wait compares it with
        // tv_report_time.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReportDetailActivity.class)
                .putExtra("id", "105").putExtra("reptime", "2026-11-16 07:33:51");
        ReportDetailActivity activity = Robolectric.buildActivity(ReportDetailActivity.class, intent).setup().get();
        // The report loads asynchronously; the matching time shows it has arrived.
        await(() -> "2026-11-16 07:33:51".equals(text(activity, R.id.tv_report_time)));
        assertEquals("张三", text(activity, R.id.tv_user_nickname));

        activity.findViewById(R.id.ll_view_location).performClick();
        Intent map = shadowOf(activity).getNextStartedActivity();
        assertEquals(MapActivity.class.getName(), map.getComponent().getClassName());
        // The map screen is started from the intent the tap produced, so it gets the report's
        // location exactly as the detail screen passed it.
        MapActivity place = Robolectric.buildActivity(MapActivity.class, map).setup().get();
        assertEquals("SOS定位", text(place, R.id.tv_title));
        assertEquals("张三", text(place, R.id.tv_nickname));
        assertEquals("北京市东城区景山前街4号", text(place, R.id.tv_address));
        assertEquals("经度 116.397128，纬度 39.916527", text(place, R.id.tv_coordinate));
    }

    @Test
    public void healthLogIsSavedOnTheReportOnScreenAndNotShownOnTheNextOne() {
        loginAs("13800000001", "123456");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReportDetailActivity.class)
                .putExtra("id", "105").putExtra("reptime", "2026-11-16 07:33:51");
        ReportDetailActivity activity = Robolectric.buildActivity(ReportDetailActivity.class, intent).setup().get();
        await(() -> "2026-11-16 07:33:51".equals(text(activity, R.id.tv_report_time)));

        // Tapping the hint opens the dialog used to enter the health log.
        activity.findViewById(R.id.tv_hint).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.tv_content)).setText("晚饭后散步一小时");
        dialog.findViewById(R.id.tv_confirm).performClick();
        await(() -> "晚饭后散步一小时".equals(text(activity, R.id.tv_hint)));
        // Reading the report back from the server shows that the log was saved, not only shown.
        assertEquals("晚饭后散步一小时", RetrofitUtil.getInstance().getApi().reportDetailTwo("105", null, null)
                .blockingFirst().getData().getHealthLog());

        // Moving to the previous report loads another one into the same screen.
        activity.findViewById(R.id.tv_previous_report).performClick();
        await(() -> "2026-11-04 07:30:20".equals(text(activity, R.id.tv_report_time)));
        // An empty hint means the saved log stayed with its own report and was not carried over to
        // the next one shown.
        assertEquals("", text(activity, R.id.tv_hint));
    }
}
