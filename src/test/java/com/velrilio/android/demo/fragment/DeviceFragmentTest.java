/*
 * Tests the device tab hosted alone in a plain FragmentActivity. It checks the bound device's IMEI
 * and MAC, unbinding through the more menu, and the screen each service button opens. It also
 * checks that the device shows again after detach and attach rebuild the fragment's view. The
 * report-guide URL stored in shared preferences must pass through the intent extra into the page
 * loaded by the web screen.
 */
package com.velrilio.android.demo.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.belrabex.app.R;
import com.velrilio.android.demo.AppTestBase;
import com.velrilio.android.demo.activity.WebViewTwoActivity;
import com.velrilio.android.demo.activity.device.AddDeviceActivity;
import com.velrilio.android.demo.activity.device.ImageAnalysisActivity;
import com.velrilio.android.demo.activity.device.ReportListActivity;
import com.velrilio.android.demo.activity.device.ScoreAnalysisActivity;
import com.velrilio.android.demo.network.RetrofitUtil;
import com.velrilio.android.demo.utils.UserSPHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class DeviceFragmentTest extends AppTestBase {

    /**
     * commitNow adds the fragment synchronously, so its views can be found through the activity as
     * soon as this returns; each test logs in before calling it.
     */
    private FragmentActivity showDeviceTab() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new DeviceFragment()).commitNow();
        return activity;
    }

    @Test
    public void showsTheBoundDeviceAndUnbindsIt() {
        loginAs("13800000001", "123456");
        FragmentActivity activity = showDeviceTab();
        TextView imei = activity.findViewById(R.id.tv_imei);
        await(() -> "IMEI：860000000000001".equals(imei.getText().toString()));
        assertEquals("MAC：AA:BB:CC:DD:EE:01", ((TextView) activity.findViewById(R.id.tv_mac)).getText().toString());

        activity.findViewById(R.id.iv_more).performClick();
        // btn_unbind is looked up through the activity, so it must be in the activity's view tree
        // once iv_more has been tapped.
        activity.findViewById(R.id.btn_unbind).performClick();

        await(() -> activity.findViewById(R.id.device_empty_layout).getVisibility() == View.VISIBLE);
        // Confirms the unbind on the server: the device info call then returns null data.
        assertNull(RetrofitUtil.getInstance().getApi().getDeviceInfo().blockingFirst().getData());
    }

    @Test
    public void serviceButtonsOpenTheirScreens() {
        loginAs("13800000001", "123456");
        // Stored before showDeviceTab, so the value is already in preferences when the fragment is
        // created.
        UserSPHelper.setParam(RuntimeEnvironment.getApplication(), "REPORT_URL", "https://report.example/guide");
        FragmentActivity activity = showDeviceTab();

        assertEquals(ReportListActivity.class.getName(), open(activity, R.id.btn_service_report).getComponent().getClassName());
        Intent guide = open(activity, R.id.btn_service_report_read);
        assertEquals(WebViewTwoActivity.class.getName(), guide.getComponent().getClassName());
        assertEquals("https://report.example/guide", guide.getStringExtra("url"));
        WebViewTwoActivity web = Robolectric.buildActivity(WebViewTwoActivity.class, guide).setup().get();
        assertEquals("https://report.example/guide", shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());
        assertEquals(ImageAnalysisActivity.class.getName(), open(activity, R.id.btn_service_shape).getComponent().getClassName());
        assertEquals(ScoreAnalysisActivity.class.getName(), open(activity, R.id.btn_service_score).getComponent().getClassName());
        // Adding a device asks for the camera first and opens the scan only once it is granted.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", open(activity, R.id.add_device_layout).getAction());
        assertEquals(Manifest.permission.CAMERA, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        // After the grant through the shadow application, the next tap passes the permission check
        // and opens the scan screen instead.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        assertEquals(AddDeviceActivity.class.getName(), open(activity, R.id.add_device_layout).getComponent().getClassName());
    }

    @Test
    public void showsTheDeviceAgainWhenItsViewIsRecreated() {
        loginAs("13800000001", "123456");
        FragmentActivity activity = showDeviceTab();
        Fragment fragment = activity.getSupportFragmentManager().getFragments().get(0);
        // Detach then attach destroys and rebuilds the fragment's view, so imei must be looked up
        // in requireView() afterwards; a view found earlier would belong to the discarded tree.
        activity.getSupportFragmentManager().beginTransaction().detach(fragment).commitNow();
        activity.getSupportFragmentManager().beginTransaction().attach(fragment).commitNow();
        TextView imei = fragment.requireView().findViewById(R.id.tv_imei);
        await(() -> "IMEI：860000000000001".equals(imei.getText().toString()));
    }

    /**
     * Taps the view and takes the next started intent from the shadow, which also removes it from
     * the queue, so consecutive calls each see their own launch; the result is null if the tap
     * started nothing.
     */
    private static Intent open(FragmentActivity activity, int buttonId) {
        activity.findViewById(buttonId).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }
}
