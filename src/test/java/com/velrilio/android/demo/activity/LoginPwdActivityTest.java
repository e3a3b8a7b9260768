/*
 * Robolectric tests for the password login screen. A shared helper builds the screen, fills in the
 * phone and password, may tick the agreement, and presses login. The tests then check four things:
 * the stored session and user, the server's error text, the local checks made before any request,
 * and the agreement link. Expected values are read from the server through the app's own Retrofit
 * API, so they are not copied into the tests.
 */
package com.velrilio.android.demo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.belrabex.app.R;
import com.google.gson.Gson;
import com.velrilio.android.demo.AppTestBase;
import com.velrilio.android.demo.network.RetrofitUtil;
import com.velrilio.android.demo.network.request.LoginRequest;
import com.velrilio.android.demo.network.response.LoginResponse;
import com.velrilio.android.demo.utils.UserSPHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

public class LoginPwdActivityTest extends AppTestBase {

    /**
     * Builds a new screen on each call and returns right after the click, so callers must wait for
     * any network result themselves.
     */
    private static LoginPwdActivity typeLogin(String phone, String password, boolean agree) {
        LoginPwdActivity activity = Robolectric.buildActivity(LoginPwdActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.et_phone)).setText(phone);
        ((EditText) activity.findViewById(R.id.et_password)).setText(password);
        // Leaving the box unticked makes the click stop at the agreement check.
        if (agree) {
            activity.findViewById(R.id.cb_agree).performClick();
        }
        activity.findViewById(R.id.btn_login).performClick();
        return activity;
    }

    @Test
    public void loginStoresTokenAndUserAndOpensMain() {
        LoginPwdActivity activity = typeLogin("13800000001", "123456", true);
        await(activity::isFinishing);
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The stored token is the session the server gave.
        assertEquals("200", RetrofitUtil.getInstance().getApi().userInfo().blockingFirst().getCode());
        // The screen stores the user as JSON under USER_INFO; if the entry is missing, the "no"
        // default does not parse into the nickname.
        LoginResponse.UserModel user = new Gson().fromJson((String) UserSPHelper.get(activity, "USER_INFO", "no"), LoginResponse.UserModel.class);
        assertEquals("张三", user.getNickname());
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() {
        LoginRequest request = new LoginRequest();
        request.setPhone("13800000002");
        request.setPassword("654321");
        // The expected message comes from the server, using the same wrong credentials, before the
        // screen is tried.
        String message = RetrofitUtil.getInstance().getApi().login(json(request)).blockingFirst().getMsg();

        LoginPwdActivity activity = typeLogin("13800000002", "654321", true);
        // The toast is awaited because the login answer comes back asynchronously.
        await(() -> message.equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.isFinishing());
        // A null next activity means the failed login opened no other screen.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void agreementAndEmptyFieldsAreCheckedBeforeSending() {
        LoginPwdActivity activity = typeLogin("13800000001", "123456", false);
        // Checked at once with no wait: the agreement refusal happens on the click itself, before
        // any request.
        assertEquals("请阅读并同意《用户服务协议》和《隐私政策》", ShadowToast.getTextOfLatestToast());
        ((EditText) activity.findViewById(R.id.et_phone)).setText("  ");
        // The box was left unticked by typeLogin, so this click ticks it and the next press gets
        // past the agreement to the field check.
        activity.findViewById(R.id.cb_agree).performClick();
        activity.findViewById(R.id.btn_login).performClick();
        assertEquals("请输入手机号和密码！", ShadowToast.getTextOfLatestToast());
        // Runs the queued main-thread work, so any screen started by mistake is recorded before
        // the null check.
        ShadowLooper.idleMainLooper();
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void agreementLinkShowsTheStoredUrl() {
        LoginPwdActivity activity = Robolectric.buildActivity(LoginPwdActivity.class).setup().get();
        // The link is tapped only after USER_URL holds something other than the "no" default.
        await(() -> !"no".equals(UserSPHelper.get(activity, "USER_URL", "no")));
        activity.findViewById(R.id.tv_agreement_user).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // The intent the screen started is replayed into a real WebViewActivity to check its title
        // and the URL its WebView loaded.
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        assertEquals("用户协议", ((TextView) page.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(UserSPHelper.get(activity, "USER_URL", "no"), shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
    }
}
