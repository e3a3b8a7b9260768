/*
 * Checks the password change flow end to end: after logging in, the test opens the change screen
 * from the Mine tab, enters the same new password twice, submits and waits for the screen to
 * finish. It then expects the password login screen to be started, the stored token to read "no",
 * and the server to accept only the new password.
 */
package com.velrilio.android.demo.activity.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import com.belrabex.app.R;
import com.velrilio.android.demo.activity.LoginPwdActivity;
import com.velrilio.android.demo.network.RetrofitUtil;
import com.velrilio.android.demo.network.request.LoginRequest;
import com.velrilio.android.demo.utils.UserSPHelper;

import org.junit.Test;

public class ChangePasswordActivityTest extends MineTestBase {

    /**
     * Logs the test account in straight through the API, with no screen involved, and returns the
     * response code so the assertions see what the server now accepts.
     */
    private static String login(String password) {
        LoginRequest request = new LoginRequest();
        request.setPhone("13800000001");
        request.setPassword(password);
        return RetrofitUtil.getInstance().getApi().login(json(request)).blockingFirst().getCode();
    }

    @Test
    public void newPasswordReplacesTheOld() {
        loginAs("13800000001", "123456");
        ChangePasswordActivity change = fromMine(R.id.tv_change_pwd, ChangePasswordActivity.class).get();
        type(change, R.id.et_new_password, "654321");
        type(change, R.id.et_confirm_password, "654321");
        change.findViewById(R.id.btn_submit).performClick();
        await(change::isFinishing);

        assertEquals(LoginPwdActivity.class.getName(), shadowOf(change).getNextStartedActivity().getComponent().getClassName());
        assertEquals("no", UserSPHelper.get(change, "TOKEN", ""));
        assertNotEquals("200", login("123456"));
        assertEquals("200", login("654321"));
    }
}
