/*
 * Tests the second profile screen, which a newly registered user reaches after binding a device.
 * The first test follows that path from the device screen's info-complete dialog, fills the
 * birthday, height and weight rows and expects the server to report the profile complete. The
 * others change the avatar through the popup's album entry and the shared pick-and-crop helper,
 * and open every list picker before the network answers.
 */
package com.velrilio.android.demo.activity.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belrabex.app.R;
import com.google.gson.Gson;
import com.velrilio.android.demo.AppTestBase;
import com.velrilio.android.demo.activity.device.DeviceActivity;
import com.velrilio.android.demo.model.DeviceInfo;
import com.velrilio.android.demo.network.RetrofitUtil;
import com.velrilio.android.demo.network.api.Api;
import com.velrilio.android.demo.network.response.UserInfoResponse;
import com.velrilio.android.demo.widget.dialog.InfoCompleteDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import io.reactivex.rxjava3.plugins.RxJavaPlugins;
import io.reactivex.rxjava3.schedulers.TestScheduler;

import java.time.Duration;
import java.time.LocalDate;

public class ProfileTwoActivityTest extends AppTestBase {

    @Test
    public void bindingADeviceSendsANewUserHereToCompleteTheProfile() {
        Api api = api();
        registerAs("13800000009", "123456");

        // A device parsed from JSON with an IMEI and a MAC goes to the device screen in its
        // intent.
        DeviceInfo device = new Gson().fromJson("{\"imei\":\"860000000000009\",\"mac\":\"AA:BB:CC:DD:EE:09\"}", DeviceInfo.class);
        DeviceActivity deviceActivity = Robolectric.buildActivity(DeviceActivity.class,
                new Intent().putExtra("device", device)).setup().get();
        deviceActivity.findViewById(R.id.btn_bind).performClick();
        // For this new account the bind ends in the info-complete dialog, whose confirm starts
        // this screen.
        await(() -> ShadowDialog.getLatestDialog() instanceof InfoCompleteDialog);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        Intent intent = shadowOf(deviceActivity).getNextStartedActivity();
        assertEquals(ProfileTwoActivity.class.getName(), intent.getComponent().getClassName());

        ProfileTwoActivity activity = Robolectric.buildActivity(ProfileTwoActivity.class, intent).setup().get();
        await(() -> "用户0009".equals(((TextView) activity.findViewById(R.id.et_nickname)).getText().toString()));
        // Freshly registered, the account is not yet complete on the server.
        assertFalse(api.infoComplete().blockingFirst().getData().isComplete());

        // The rows open the same pickers as their values: a birthday thirty years back, the
        // pickers' own height and weight.
        activity.findViewById(R.id.birthday_layout).performClick();
        Dialog date = ShadowDialog.getLatestDialog();
        View year = ((ViewGroup) date.findViewById(R.id.container_year)).getChildAt(0);
        // One wheel row is twice the 18 sp text size; moving the finger down 30 rows scrolls the
        // year wheel toward earlier years, and the birthday on the server must start with the year
        // thirty before the current one.
        float row = 2 * TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, year.getResources().getDisplayMetrics());
        long t = SystemClock.uptimeMillis();
        year.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, 100, 0));
        // Same gesture shape as the drag helper of the first profile test: a slow move, a pause at
        // the end, then release, so the wheel settles rather than flings.
        year.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_MOVE, 0, 100 + 30 * row, 0));
        year.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_MOVE, 0, 100 + 30 * row, 0));
        year.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, 0, 100 + 30 * row, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        date.findViewById(R.id.tv_confirm).performClick();
        // Saved unmoved, the height and weight pickers give 173 and 65 on the server.
        activity.findViewById(R.id.height_layout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_save).performClick();
        activity.findViewById(R.id.weight_layout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_save).performClick();

        // The top save closes the screen, after which the server must report the profile complete.
        activity.findViewById(R.id.tv_save_top).performClick();
        await(activity::isFinishing);
        assertTrue(api.infoComplete().blockingFirst().getData().isComplete());
        UserInfoResponse.UserInfoModel user = api.userInfo().blockingFirst().getData();
        assertTrue(user.getBirthday().startsWith((LocalDate.now().getYear() - 30) + "-"));
        assertEquals("173", user.getHeight());
        assertEquals("65", user.getWeight());
    }

    @Test
    public void avatarComesFromTheAlbumThroughThePopup() throws Exception {
        loginAs("13800000001", "123456");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        ProfileTwoActivity activity = Robolectric.buildActivity(ProfileTwoActivity.class).setup().get();
        await(() -> "张三".equals(((TextView) activity.findViewById(R.id.et_nickname)).getText().toString()));

        activity.findViewById(R.id.id_my_edit_head_img).performClick();
        // The avatar tap shows a popup window rather than a dialog; its album entry starts a pick
        // intent for a result.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.id_album).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // Photo, crop and upload go through the helper shared with the first profile screen's
        // test.
        String url = ProfileActivityTest.pickCropAndUpload(activity, pick);

        activity.findViewById(R.id.btn_save).performClick();
        await(activity::isFinishing);
        // The saved avatar must match the URL the upload posted.
        assertEquals(url, api().userInfo().blockingFirst().getData().getAvatar());
    }

    @Test
    public void newUserPicksBeforeTheListsArriveAndSavesWeightAlone() {
        Api api = api();
        registerAs("13800000008", "123456");
        // A slow network: the screen's requests wait until the pickers have been opened.
        TestScheduler network = new TestScheduler();
        // All io work is queued on a TestScheduler until triggerActions, so every picker below
        // opens with its list still missing.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> network);
        ProfileTwoActivity activity;
        try {
            activity = Robolectric.buildActivity(ProfileTwoActivity.class).setup().get();
            // Both the row layouts and the value fields of the disease and medicine rows are
            // tapped, each dialog dismissed before the next tap.
            for (int id : new int[]{R.id.disease_layout, R.id.tv_disease, R.id.medicine_layout, R.id.tv_medicine}) {
                activity.findViewById(id).performClick();
                ShadowDialog.getLatestDialog().dismiss();
            }
        } finally {
            // Reset in finally so later tests get the real io scheduler even if a step above
            // throws.
            RxJavaPlugins.setIoSchedulerHandler(null);
        }
        network.triggerActions();
        await(() -> "用户0008".equals(((TextView) activity.findViewById(R.id.et_nickname)).getText().toString()));

        activity.findViewById(R.id.weight_layout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_save).performClick();
        activity.findViewById(R.id.tv_save_top).performClick();
        await(activity::isFinishing);
        UserInfoResponse.UserInfoModel user = api.userInfo().blockingFirst().getData();
        // Only weight was picked, so height stays null on the server while weight is 65.
        assertNull(user.getHeight());
        assertEquals("65", user.getWeight());
    }

    /**
     * Shortcut to the API client used to read server state directly.
     */
    private static Api api() {
        return RetrofitUtil.getInstance().getApi();
    }
}
