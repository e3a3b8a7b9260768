/*
 * Tests the profile screen reached from the Mine tab: loading the user, editing every field
 * through its picker dialogs, changing the avatar through the gallery and the UCrop screen,
 * refusing an empty nickname, and opening pickers before the network has answered. Wheel pickers
 * are moved with raw touch events followed by an idle of the main looper, and tag pickers are
 * found by their text. After each save the user is read back from the server through the API.
 * pickCropAndUpload is package-visible and static, and the second profile screen's test calls it
 * too.
 */
package com.velrilio.android.demo.activity.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrabex.app.R;
import com.contrarywind.view.WheelView;
import com.google.gson.Gson;
import com.velrilio.android.demo.AppTestBase;
import com.velrilio.android.demo.activity.MainActivity;
import com.velrilio.android.demo.model.UpdateHeaderEvent;
import com.velrilio.android.demo.network.RetrofitUtil;
import com.velrilio.android.demo.network.response.UserInfoResponse;
import com.velrilio.android.demo.utils.UserSPHelper;
import com.yalantis.ucrop.UCropActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import io.reactivex.rxjava3.plugins.RxJavaPlugins;
import io.reactivex.rxjava3.schedulers.TestScheduler;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Arrays;

public class ProfileActivityTest extends AppTestBase {

    /** Opens the profile screen from the Mine tab and waits until the user, regions and lists are in. */
    private ProfileActivity openProfile() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.id_bottom_menu5).performClick();
        await(() -> main.findViewById(R.id.mine_da_layout) != null);
        shadowOf(main).clearNextStartedActivities();
        main.findViewById(R.id.mine_da_layout).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        ProfileActivity activity = Robolectric.buildActivity(ProfileActivity.class, intent).setup().get();
        // The nickname alone is not enough: the region, disease and drug lists come from separate
        // requests, so the wait also needs their private fields to be non-null.
        await(() -> "张三".equals(text(activity, R.id.et_nickname))
                && loaded(activity, "allRegion") && loaded(activity, "diseaseList") && loaded(activity, "drugList"));
        return activity;
    }

    /**
     * Reads a field declared on the activity's own class by reflection; a renamed or missing field
     * throws an AssertionError instead of returning false.
     */
    private static boolean loaded(Object activity, String field) {
        try {
            java.lang.reflect.Field f = activity.getClass().getDeclaredField(field);
            f.setAccessible(true);
            return f.get(activity) != null;
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Reads the user from the API, blocking for the first response, to check what the save sent
     * rather than what the screen shows.
     */
    private static UserInfoResponse.UserInfoModel serverUser() {
        return RetrofitUtil.getInstance().getApi().userInfo().blockingFirst().getData();
    }

    /** Opens a picker by tapping its field and returns the dialog. */
    private static Dialog open(Activity activity, int id) {
        activity.findViewById(id).performClick();
        return ShadowDialog.getLatestDialog();
    }

    /** Drags a wheel by whole rows (its text size in sp, rows of twice that) and lets it settle. */
    private static void drag(View wheel, float textSp, int rows) {
        // Negative rows move the finger down instead of up. Example at a scale of 1: textSp 20
        // gives 20 px, so a row is 40 px and rows 8 gives dy = -320.
        float dy = -rows * 2 * TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textSp, wheel.getResources().getDisplayMetrics());
        // All events share one down time; the two moves are half a second apart at the same spot
        // and the release repeats it, so the release carries almost no speed and the wheel settles
        // on a row instead of flinging.
        long t = SystemClock.uptimeMillis();
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, 500, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_MOVE, 0, 500 + dy, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_MOVE, 0, 500 + dy, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, 0, 500 + dy, 0));
        // Idling the main looper for a second lets the wheel's scheduled settling run before the
        // dialog is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /**
     * Date and gender pickers hold their WheelView as the first child of a container, while the
     * height, weight and area dialogs give the wheel its own id.
     */
    private static WheelView wheelIn(Dialog dialog, int containerId) {
        return (WheelView) ((ViewGroup) dialog.findViewById(containerId)).getChildAt(0);
    }

    /**
     * Depth-first search for the first TextView, buttons included, whose text equals this string;
     * returns null when none matches.
     */
    static View withText(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * The await ensures the screen has finished before the server is read back.
     */
    private static void save(ProfileActivity activity) {
        activity.findViewById(R.id.btn_save).performClick();
        await(activity::isFinishing);
    }

    @Test
    public void loadsTheUserFromTheMineTab() {
        loginAs("13800000001", "123456");
        ProfileActivity activity = openProfile();
        assertEquals("13800000001", text(activity, R.id.tv_account));
        assertEquals("男", text(activity, R.id.tv_gender));
        assertEquals("1965-05-20", text(activity, R.id.tv_birthday));
        assertEquals("172", text(activity, R.id.tv_height));
        assertEquals("北京市 东城区", text(activity, R.id.tv_area));
        assertEquals("高血压", text(activity, R.id.tv_disease));
        assertEquals("降压药", text(activity, R.id.tv_medicine));
        // The loaded profile replaces the stored user for the other screens.
        String stored = (String) UserSPHelper.get(activity, "USER_INFO", "no");
        assertEquals("教师", new Gson().fromJson(stored, UserInfoResponse.UserInfoModel.class).getCareer());
    }

    @Test
    public void wheelPickersEditGenderBirthdayHeightWeightAndArea() {
        loginAs("13800000001", "123456");
        ProfileActivity activity = openProfile();

        // One row on the gender wheel turns the loaded male into the value the server stores as 2.
        Dialog gender = open(activity, R.id.tv_gender);
        drag(wheelIn(gender, R.id.container_picker), 20, 1);
        gender.findViewById(R.id.tv_save).performClick();

        Dialog date = open(activity, R.id.tv_birthday);
        // Trace from the loaded 1965-05-20: year +10 gives 1975, month -2 gives 03, day -1 gives
        // 19, hence 1975-03-19.
        drag(wheelIn(date, R.id.container_year), 18, 10);
        drag(wheelIn(date, R.id.container_month), 18, -2);
        drag(wheelIn(date, R.id.container_day), 18, -1);
        date.findViewById(R.id.tv_confirm).performClick();
        assertEquals("1975-03-19", text(activity, R.id.tv_birthday));

        Dialog height = open(activity, R.id.tv_height);
        // Eight rows up from the loaded 172 gives the 180 checked after saving.
        drag(height.findViewById(R.id.wheel_view_height), 20, 8);
        height.findViewById(R.id.tv_save).performClick();

        Dialog weight = open(activity, R.id.tv_weight);
        // The weight dialog uses the same wheel id as the height dialog.
        drag(weight.findViewById(R.id.wheel_view_height), 20, -3);
        weight.findViewById(R.id.tv_save).performClick();

        Dialog area = open(activity, R.id.tv_area);
        // The city wheel is dragged after the province wheel, once the province has changed; one
        // row on each turns the loaded area into the one asserted below.
        drag(area.findViewById(R.id.wheel_view_province), 16, 1);
        drag(area.findViewById(R.id.wheel_view_city), 16, 1);
        area.findViewById(R.id.tv_confirm).performClick();
        assertEquals("上海市 徐汇区", text(activity, R.id.tv_area));

        save(activity);
        UserInfoResponse.UserInfoModel user = serverUser();
        assertEquals(2, user.getGender());
        assertEquals("1975-03-19", user.getBirthday());
        assertEquals("180", user.getHeight());
        assertEquals("65", user.getWeight());
        assertEquals("上海市", user.getProvinceName());
        assertEquals("徐汇区", user.getCityName());
    }

    @Test
    public void textAndTagPickersEditNicknameJobDiseasesAndMedicines() {
        loginAs("13800000001", "123456");
        ProfileActivity activity = openProfile();

        // Spaces around the name are typed so that the saved nickname shows they were trimmed.
        Dialog nickname = open(activity, R.id.et_nickname);
        ((EditText) nickname.findViewById(R.id.et_nickname)).setText(" 王五 ");
        nickname.findViewById(R.id.tv_save).performClick();

        // The job dialog's text field also has the id et_nickname.
        Dialog job = open(activity, R.id.tv_job);
        ((EditText) job.findViewById(R.id.et_nickname)).setText("医生");
        job.findViewById(R.id.tv_save).performClick();

        Dialog diseases = open(activity, R.id.tv_disease);
        // Tags toggle: tapping an unselected tag adds it next to the loaded disease, so both are
        // saved in that order.
        withText(diseases.findViewById(R.id.flowLayout), "糖尿病").performClick();
        diseases.findViewById(R.id.tv_confirm).performClick();
        assertEquals("高血压, 糖尿病", text(activity, R.id.tv_disease));

        Dialog medicines = open(activity, R.id.tv_medicine);
        // Tapping the loaded medicine removes it and the second tap adds a new one, leaving one
        // medicine.
        withText(medicines.findViewById(R.id.flowLayout), "降压药").performClick();
        withText(medicines.findViewById(R.id.flowLayout), "阿司匹林").performClick();
        medicines.findViewById(R.id.tv_confirm).performClick();

        save(activity);
        UserInfoResponse.UserInfoModel user = serverUser();
        assertEquals("王五", user.getNickname());
        assertEquals("医生", user.getCareer());
        assertEquals(Arrays.asList("高血压", "糖尿病"), user.getUnderlyingDisease());
        assertEquals(Arrays.asList("阿司匹林"), user.getDrug());
    }

    /**
     * Keeps the last non-null header URL posted on the default EventBus, so the test learns the
     * uploaded avatar's URL; events without a URL leave it unchanged.
     */
    public static class HeaderEvents {
        String url;

        @Subscribe
        public void on(UpdateHeaderEvent event) {
            if (event.getHeaderImg() != null) {
                url = event.getHeaderImg();
            }
        }
    }

    /**
     * Answers the started picker with a photo of the gallery, crops it on the crop screen (UCrop)
     * and returns the avatar URL that the upload posted.
     */
    static String pickCropAndUpload(Activity activity, Intent pickIntent) throws Exception {
        // Registered before any result is delivered so the upload's event is not missed, and
        // unregistered in finally so a failing step leaves no subscriber for later tests.
        HeaderEvents events = new HeaderEvents();
        EventBus.getDefault().register(events);
        try {
            // A 400 by 300 PNG in the cache directory serves as the gallery photo; its file URI
            // goes back as the picker's result.
            File photo = new File(activity.getCacheDir(), "photo.png");
            try (FileOutputStream out = new FileOutputStream(photo)) {
                Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            shadowOf(activity).receiveResult(pickIntent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));

            // Delivering the pick must start the UCrop screen, which is then built from that same
            // intent.
            Intent cropIntent = shadowOf(activity).getNextStartedActivity();
            assertEquals(UCropActivity.class.getName(), cropIntent.getComponent().getClassName());
            Activity crop = Robolectric.buildActivity(UCropActivity.class, cropIntent).setup().get();
            // The finish control is found by its visible text, and the crop screen's own result
            // code and intent are handed back to the calling screen.
            withText(crop.getWindow().getDecorView(), "完成").performClick();
            shadowOf(activity).receiveResult(cropIntent, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());

            // The upload runs asynchronously and its end shows up as the header event; only then
            // is the success toast checked.
            await(() -> events.url != null);
            assertEquals("上传成功", ShadowToast.getTextOfLatestToast());
            return events.url;
        } finally {
            EventBus.getDefault().unregister(events);
        }
    }

    @Test
    public void avatarIsPickedCroppedUploadedAndSaved() throws Exception {
        loginAs("13800000001", "123456");
        // Both storage permissions are granted so the avatar tap goes straight to the gallery
        // picker.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        ProfileActivity activity = openProfile();
        activity.findViewById(R.id.id_my_edit_head_img).performClick();
        String url = pickCropAndUpload(activity, shadowOf(activity).getNextStartedActivityForResult().intent);
        save(activity);
        // The saved avatar must be the URL the upload produced.
        assertEquals(url, serverUser().getAvatar());
    }

    @Test
    public void emptyNicknameIsRefusedAndNothingIsSaved() {
        loginAs("13800000001", "123456");
        ProfileActivity activity = openProfile();
        Dialog nickname = open(activity, R.id.et_nickname);
        ((EditText) nickname.findViewById(R.id.et_nickname)).setText("  ");
        nickname.findViewById(R.id.tv_save).performClick();
        activity.findViewById(R.id.tv_save_top).performClick();
        await(() -> "昵称不能为空".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.isFinishing());
        assertEquals("张三", serverUser().getNickname());
    }

    @Test
    public void readAccessAloneOpensThePickerAndACropErrorKeepsTheAvatar() throws Exception {
        loginAs("13800000001", "123456");
        // Recent Android versions grant read access only.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        ProfileActivity activity = openProfile();
        ImageView head = activity.findViewById(R.id.id_my_edit_head_img);
        Drawable avatar = head.getDrawable();
        head.performClick();
        // The picker starts even though write access was not granted.
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        File photo = new File(activity.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // The crop screen fails: UCrop.RESULT_ERROR, with the error and no output.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), 96,
                new Intent().putExtra("com.yalantis.ucrop.Error", new IllegalStateException("crop failed")));
        // A failed crop must leave the very same drawable object in the avatar view.
        assertSame(avatar, head.getDrawable());
    }

    @Test
    public void newUserPicksBeforeTheListsArriveAndSavesWeightAlone() {
        registerAs("13800000008", "123456");
        // A slow network: the screen's requests wait until the pickers have been opened.
        TestScheduler network = new TestScheduler();
        // Every io scheduler is replaced by one that runs nothing until triggerActions, so
        // requests made while the screen is built and the pickers are opened stay pending.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> network);
        ProfileActivity activity;
        try {
            activity = Robolectric.buildActivity(ProfileActivity.class).setup().get();
            // The disease and medicine pickers are opened and closed while their lists are still
            // pending.
            open(activity, R.id.tv_disease).dismiss();
            open(activity, R.id.tv_medicine).dismiss();
        } finally {
            // Reset in finally so later tests get the real io scheduler even if building the
            // screen throws.
            RxJavaPlugins.setIoSchedulerHandler(null);
        }
        // Releases the held requests; the new account's nickname then appears.
        network.triggerActions();
        await(() -> "用户0008".equals(text(activity, R.id.et_nickname)));

        // Saving the weight picker unmoved keeps its starting value, 65, and the screen save sends
        // that weight.
        open(activity, R.id.tv_weight).findViewById(R.id.tv_save).performClick();
        save(activity);
        assertEquals("65", serverUser().getWeight());
    }
}
