/*
 * Tests the mine tab of the real MainActivity. It covers the user's nickname and bean count, the
 * screen each menu entry opens, and the toast for warning records when no one is logged in. It
 * also covers the bean refresh after a transfer, the refresh on UpdateHeaderEvent, and logging
 * out. Each MainActivity start first launches a WebViewActivity, which openMine takes off the
 * queue before tapping the fifth bottom menu entry, so later intent checks see only the tab's
 * launches.
 */
package com.velrilio.android.demo.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.belrabex.app.R;
import com.velrilio.android.demo.AppTestBase;
import com.velrilio.android.demo.activity.LoginPwdActivity;
import com.velrilio.android.demo.activity.MainActivity;
import com.velrilio.android.demo.activity.WebViewActivity;
import com.velrilio.android.demo.activity.mine.AddHealthIdActivity;
import com.velrilio.android.demo.activity.mine.ChangePasswordActivity;
import com.velrilio.android.demo.activity.mine.EmergencyContactActivity;
import com.velrilio.android.demo.activity.mine.FeedbackActivity;
import com.velrilio.android.demo.activity.mine.GuardianActivity;
import com.velrilio.android.demo.activity.mine.HealthBeanActivity;
import com.velrilio.android.demo.activity.mine.HealthBeanActivityTest;
import com.velrilio.android.demo.activity.mine.ProfileActivity;
import com.velrilio.android.demo.activity.mine.WarningRecordActivity;
import com.velrilio.android.demo.model.UpdateHeaderEvent;
import com.velrilio.android.demo.network.RetrofitUtil;
import com.velrilio.android.demo.network.request.UserInfoRequest;
import com.velrilio.android.demo.utils.UserSPHelper;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class MineFragmentTest extends AppTestBase {

    private MainActivity openMine() {
        return openMine(Robolectric.buildActivity(MainActivity.class).setup());
    }

    /**
     * Accepts the caller's controller so a test can later pause, stop, restart and resume the same
     * activity.
     */
    private MainActivity openMine(ActivityController<MainActivity> controller) {
        MainActivity main = controller.get();
        // The seed's newer version opens the update page first.
        await(() -> shadowOf(main).peekNextStartedActivity() != null);
        assertEquals(WebViewActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        main.findViewById(R.id.id_bottom_menu5).performClick();
        // findViewById returns null until the tab's layout is in the tree, so nothing is looked up
        // before this.
        await(() -> main.findViewById(R.id.tv_user_nickname) != null);
        return main;
    }

    @Test
    public void showsTheUserAndOpensEachScreen() {
        String id = loginAs("13800000001", "123456").user.getId();
        MainActivity main = openMine();
        await(() -> "张三".equals(((TextView) main.findViewById(R.id.tv_user_nickname)).getText().toString()));
        assertEquals("100", ((TextView) main.findViewById(R.id.tv_user_health_bean)).getText().toString());

        // entries and screens are parallel arrays of equal length.
        int[] entries = {R.id.mine_da_layout, R.id.mine_jh_layout, R.id.mine_add_health, R.id.mine_concat_layout,
                R.id.mine_yj_layout, R.id.mine_bean_layout, R.id.mine_help_layout, R.id.tv_change_pwd};
        Class<?>[] screens = {ProfileActivity.class, GuardianActivity.class, AddHealthIdActivity.class, EmergencyContactActivity.class,
                WarningRecordActivity.class, HealthBeanActivity.class, FeedbackActivity.class, ChangePasswordActivity.class};
        for (int i = 0; i < entries.length; i++) {
            main.findViewById(entries[i]).performClick();
            Intent intent = shadowOf(main).getNextStartedActivity();
            assertEquals(screens[i].getName(), intent.getComponent().getClassName());
            // Each target is also set up, so a screen that throws on launch fails the test, not
            // only a wrong class name.
            Robolectric.buildActivity(screens[i].asSubclass(android.app.Activity.class), intent).setup();
            if (screens[i] == WarningRecordActivity.class) {
                // Only the warning screen gets the userId check, and the extra must equal the
                // logged-in user's id.
                assertEquals(id, intent.getStringExtra("userId"));
            }
        }
    }

    @Test
    public void warningRecordWithNoLoginShowsAToastAndOpensNothing() {
        // There is no loginAs here, so the tab has no user and the entry must refuse with a toast.
        MainActivity main = openMine();
        main.findViewById(R.id.mine_yj_layout).performClick();
        assertEquals("无法获取用户信息，无法查看预警记录", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void returningToTheMainScreenRefreshesTheBeansAfterATransfer() {
        loginAs("13800000001", "123456");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = openMine(controller);
        TextView beans = main.findViewById(R.id.tv_user_health_bean);
        await(() -> "100".equals(beans.getText().toString()));

        main.findViewById(R.id.mine_bean_layout).performClick();
        // Pausing and stopping main matches it going to the background while the bean screen is in
        // front.
        controller.pause().stop();
        ActivityController<HealthBeanActivity> screen =
                Robolectric.buildActivity(HealthBeanActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        // Moves 30 beans to another number, so from 100 the balance must become 70.
        HealthBeanActivityTest.transfer(screen.get(), "30", "13800000002");
        await(() -> "转出成功".equals(ShadowToast.getTextOfLatestToast()));
        screen.pause().stop().destroy();

        // restart then resume brings main back to the front, and the label must show 100 - 30 =
        // 70.
        controller.restart().resume();
        await(() -> "70".equals(beans.getText().toString()));
        main.findViewById(R.id.mine_bean_layout).performClick();
        HealthBeanActivity reopened =
                Robolectric.buildActivity(HealthBeanActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        // The reopened bean screen shows the same 70, so it reads the new balance too.
        assertEquals("70", ((TextView) reopened.findViewById(R.id.tv_bean_count)).getText().toString());
    }

    @Test
    public void refreshesOnUpdateHeaderEvent() {
        loginAs("13800000001", "123456");
        MainActivity main = openMine();
        TextView nickname = main.findViewById(R.id.tv_user_nickname);
        await(() -> "张三".equals(nickname.getText().toString()));
        UserInfoRequest request = new UserInfoRequest();
        request.setNickname("张三丰");
        // The nickname changes on the server first; the event is posted with no arguments, so the
        // tab has to fetch the user again to show the new nickname.
        assertEquals("200", RetrofitUtil.getInstance().getApi().editInfo(json(request)).blockingFirst().getCode());
        EventBus.getDefault().post(new UpdateHeaderEvent());
        await(() -> "张三丰".equals(nickname.getText().toString()));
    }

    @Test
    public void logOutEndsTheSessionAndOpensLogin() {
        loginAs("13800000001", "123456");
        MainActivity main = openMine();
        main.findViewById(R.id.tv_exit_login).performClick();
        await(main::isFinishing);
        assertEquals(LoginPwdActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // The read uses "no" as its fallback, so a match means no other token value is stored
        // under TOKEN.
        assertEquals("no", UserSPHelper.get(main, "TOKEN", "no"));
    }
}
