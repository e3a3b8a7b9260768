/*
 * Robolectric tests for the password-reset screen, run against the server that AppTestBase exposes
 * as server. The first test goes through the whole reset: request a code, read it back from the
 * server, type a new password, tick the agreement and submit. It then checks that the two login
 * screens opened earlier close and that the new password logs in. The second test covers two
 * refusals: a submit with no code, and a code request for an unknown number.
 */
package com.velrilio.android.demo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.belrabex.app.R;
import com.velrilio.android.demo.AppTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class ForgetPasswordActivityTest extends AppTestBase {

    @Test
    public void newPasswordWorksAndOpenLoginScreensClose() {
        // Both login screens are built before the reset screen so the test can see whether
        // finishing the reset closes them as well.
        LoginPwdActivity pwdLogin = Robolectric.buildActivity(LoginPwdActivity.class).setup().get();
        SmsLoginActivity smsLogin = Robolectric.buildActivity(SmsLoginActivity.class).setup().get();
        ForgetPasswordActivity activity = Robolectric.buildActivity(ForgetPasswordActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.et_phone)).setText("13800000001");
        activity.findViewById(R.id.tv_get_code).performClick();
        // The code arrives asynchronously, so the test reads it only once the server has recorded
        // one for this number.
        await(() -> server.lastSmsCode("13800000001") != null);
        ((EditText) activity.findViewById(R.id.et_code)).setText(server.lastSmsCode("13800000001"));
        ((EditText) activity.findViewById(R.id.et_new_pwd)).setText("654321");
        activity.findViewById(R.id.cb_agree).performClick();
        activity.findViewById(R.id.btn_login).performClick();

        await(activity::isFinishing);
        assertTrue(pwdLogin.isFinishing());
        assertTrue(smsLogin.isFinishing());
        assertEquals(LoginPwdActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Logging in with the new password shows the server stored it, not just that the screen
        // closed.
        loginAs("13800000001", "654321");
    }

    @Test
    public void serverRefusalsAreShown() {
        ForgetPasswordActivity activity = Robolectric.buildActivity(ForgetPasswordActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.et_phone)).setText("13800000001");
        ((EditText) activity.findViewById(R.id.et_new_pwd)).setText("654321");
        activity.findViewById(R.id.cb_agree).performClick();
        activity.findViewById(R.id.btn_login).performClick();
        // No code was typed, so the submit is refused and the screen must stay open.
        await(() -> "请输入验证码".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.isFinishing());

        ((EditText) activity.findViewById(R.id.et_phone)).setText("13900000005");
        activity.findViewById(R.id.tv_get_code).performClick();
        await(() -> "该手机号未注册".equals(ShadowToast.getTextOfLatestToast()));
        // Once the server refuses the number, the get-code button is enabled again.
        assertTrue(activity.findViewById(R.id.tv_get_code).isEnabled());
    }
}
