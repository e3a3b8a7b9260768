/*
 * End-to-end tests of binding a device by QR scan against the stub server. scanDevice grants the
 * camera permission, clicks scan in AddDeviceActivity and builds the CaptureActivity that click
 * starts. It then calls the preview surface callbacks by hand, feeds one generated frame through
 * the camera's preview callback, and returns the DeviceActivity started with the decoded result.
 * The tests differ in the account: a logged-in user binds, a freshly registered one is sent to
 * ProfileTwoActivity, and without the permission a dialog leads to a permission request.
 */
package com.velrilio.android.demo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.belrabex.app.R;
import com.velrilio.android.demo.AppTestBase;
import com.velrilio.android.demo.activity.device.AddDeviceActivity;
import com.velrilio.android.demo.activity.device.DeviceActivity;
import com.velrilio.android.demo.activity.mine.ProfileTwoActivity;
import com.velrilio.android.demo.network.RetrofitUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;


/** Binding: AddDeviceActivity -> CaptureActivity decodes the device's QR code -> DeviceActivity binds it. */
public class CaptureActivityTest extends AppTestBase {

    /**
     * The QR payload is JSON with mac and imei fields. The bind test expects the same imei back
     * from the server.
     */
    private static final String DEVICE_QR = "{\"mac\":\"AA:BB:CC:DD:EE:02\",\"imei\":\"860000000000002\"}";

    /** Scans DEVICE_QR from AddDeviceActivity's scan button and returns the DeviceActivity it opens. */
    private static DeviceActivity scanDevice() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        AddDeviceActivity add = Robolectric.buildActivity(AddDeviceActivity.class).setup().get();
        add.findViewById(R.id.btn_scan).performClick();
        Intent scan = shadowOf(add).getNextStartedActivity();
        assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());

        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, scan).setup().get();
        SurfaceView preview = capture.findViewById(R.id.capture_preview);
        // Robolectric's fake holder does not create a surface by itself, so each registered
        // callback is told directly that the surface exists.
        for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(preview.getHolder());
        }
        // previewFrame sizes the frame from this camera's own preview size, so it matches what the
        // activity decodes.
        shadowOf(capture.camera).invokePreviewCallback(previewFrame(capture.camera, DEVICE_QR));

        Intent found = shadowOf(capture).getNextStartedActivity();
        assertEquals(DeviceActivity.class.getName(), found.getComponent().getClassName());
        assertTrue(capture.isFinishing());
        return Robolectric.buildActivity(DeviceActivity.class, found).setup().get();
    }

    @Test
    public void scannedDeviceIsBoundToTheUser() throws Exception {
        loginAs("13800000002", "123456");
        DeviceActivity device = scanDevice();
        device.findViewById(R.id.btn_bind).performClick();

        // Binding completes asynchronously, so the test waits for the activity to finish and then
        // asks the server which device the logged-in user has.
        await(device::isFinishing);
        assertEquals("860000000000002", RetrofitUtil.getInstance().getApi().getDeviceInfo().blockingFirst().getData().getImei());
    }

    @Test
    public void incompleteProfileIsAskedForBeforeBinding() throws Exception {
        // A freshly registered account is used here, which the test expects to count as an
        // incomplete profile.
        registerAs("13800000009", "123456");

        DeviceActivity device = scanDevice();
        device.findViewById(R.id.btn_bind).performClick();
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();

        assertEquals(ProfileTwoActivity.class.getName(), shadowOf(device).getNextStartedActivity().getComponent().getClassName());
        // Null data shows that no device was bound for this user.
        assertNull(RetrofitUtil.getInstance().getApi().getDeviceInfo().blockingFirst().getData());
    }

    @Test
    public void scanWithoutCameraPermissionAsksForIt() {
        AddDeviceActivity add = Robolectric.buildActivity(AddDeviceActivity.class).setup().get();
        add.findViewById(R.id.btn_scan).performClick();
        // Without the camera permission, no activity is started and a permission dialog is shown
        // instead.
        assertNull(shadowOf(add).getNextStartedActivity());

        ShadowDialog.getLatestDialog().findViewById(R.id.power_dialog_sure_view).performClick();
        // Confirming that dialog leads to a permission request with code 10002.
        assertEquals(10002, shadowOf(add).getLastRequestedPermission().requestCode);
    }
}
