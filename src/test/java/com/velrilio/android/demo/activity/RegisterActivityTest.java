/*
 * Robolectric tests for the registration screen. typeRegistration fills in the whole form with a
 * real code taken from the test server. The tests then check three cases: a new account can log
 * in, a short password or a bad phone is flagged in the form with no account created, and the
 * get-code button stays locked or is freed depending on the server's answer. The server is queried
 * directly through RetrofitUtil to prove what was or was not stored.
 */
package com.velrilio.android.demo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.belrabex.app.R;
import com.velrilio.android.demo.AppTestBase;
import com.velrilio.android.demo.network.RetrofitUtil;
import com.velrilio.android.demo.network.request.LoginRequest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class RegisterActivityTest extends AppTestBase {

    /**
     * Requests a code, waits for the server to hold it, types it and the password, ticks
     * rg_check_view and presses register. It returns as soon as the click is done, so any waiting
     * is left to the caller.
     */
    private static RegisterActivity typeRegistration(String phone, String password) {
        RegisterActivity activity = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.et_phone)).setText(phone);
        activity.findViewById(R.id.tv_get_code).performClick();
        await(() -> server.lastSmsCode(phone) != null);
        ((EditText) activity.findViewById(R.id.et_code)).setText(server.lastSmsCode(phone));
        ((EditText) activity.findViewById(R.id.et_password)).setText(password);
        activity.findViewById(R.id.rg_check_view).performClick();
        activity.findViewById(R.id.btn_register).performClick();
        return activity;
    }

    @Test
    public void registeredAccountCanLogIn() {
        // Registers a number that no other test registers, so the later login can only succeed
        // because of this registration.
        RegisterActivity activity = typeRegistration("13900000003", "abc123");
        await(activity::isFinishing);
        assertEquals(LoginPwdActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // A separate login screen confirms the server kept the new password, not only that
        // registration ended.
        LoginPwdActivity login = Robolectric.buildActivity(LoginPwdActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_phone)).setText("13900000003");
        ((EditText) login.findViewById(R.id.et_password)).setText("abc123");
        login.findViewById(R.id.cb_agree).performClick();
        login.findViewById(R.id.btn_login).performClick();
        await(login::isFinishing);
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void shortPasswordIsShownAndNotRegistered() throws Exception {
        // The three-character password is flagged in the form, under tv_pwd_error, right after the
        // click.
        RegisterActivity activity = typeRegistration("13900000004", "abc");
        TextView error = activity.findViewById(R.id.tv_pwd_error);
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals("密码长度不能少于6位", error.getText().toString());
        // The screen stays and no account is made.
        Thread.sleep(300);
        await(() -> true);
        assertFalse(activity.isFinishing());
        LoginRequest request = new LoginRequest();
        request.setPhone("13900000004");
        request.setPassword("abc");
        // Any code other than 200 for the same credentials shows that no account was made.
        assertNotEquals("200", RetrofitUtil.getInstance().getApi().login(json(request)).blockingFirst().getCode());
    }

    @Test
    public void wrongPhoneAndMissingCodeAreShownAndNothingIsSent() throws Exception {
        RegisterActivity activity = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.et_phone)).setText("1390000000");
        ((EditText) activity.findViewById(R.id.et_password)).setText("abc123");
        activity.findViewById(R.id.rg_check_view).performClick();
        activity.findViewById(R.id.btn_register).performClick();
        assertEquals("手机号输入错误", ((TextView) activity.findViewById(R.id.tv_phone_error)).getText().toString());
        assertEquals("验证码必填", ((TextView) activity.findViewById(R.id.tv_code_error)).getText().toString());
        // No request: the server's own refusal never comes back as a toast.
        Thread.sleep(300);
        await(() -> true);
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void getCodeButtonFollowsTheCountdown() {
        RegisterActivity activity = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        TextView getCode = activity.findViewById(R.id.tv_get_code);
        EditText phone = activity.findViewById(R.id.et_phone);
        // A refused number: the message shows and the countdown ends.
        phone.setText("13800000001");
        getCode.performClick();
        await(() -> "该手机号已注册".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(getCode.isEnabled());
        assertEquals("获取验证码", getCode.getText().toString());
        // A sent code: editing the number keeps the button locked.
        phone.setText("13900000006");
        getCode.performClick();
        await(() -> server.lastSmsCode("13900000006") != null);
        // Editing the number after a code was sent must not unlock the button while its countdown
        // runs.
        phone.setText("13900000007");
        assertFalse(getCode.isEnabled());
    }
}
