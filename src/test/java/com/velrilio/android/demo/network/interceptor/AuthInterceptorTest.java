/*
 * Robolectric tests for how the app reacts when the server answers 401. A call that needs a user
 * (contactList) made without a token must return code "401" and then start LoginPwdActivity. A
 * call on an exempt path (homeData) may also return "401" but must start no activity. The redirect
 * is awaited rather than checked at once, and the negative case drains the main looper first so a
 * late redirect cannot be missed.
 */
package com.velrilio.android.demo.network.interceptor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.velrilio.android.demo.AppTestBase;
import com.velrilio.android.demo.activity.LoginPwdActivity;
import com.velrilio.android.demo.network.RetrofitUtil;
import com.velrilio.android.demo.network.base.BaseResponse;
import com.velrilio.android.demo.network.response.ContactResponse;
import com.velrilio.android.demo.network.response.HealthData;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class AuthInterceptorTest extends AppTestBase {

    @Test
    public void callNeedingUserWithoutTokenOpensLogin() {
        ContactResponse response = RetrofitUtil.getInstance().getApi().contactList().blockingFirst();

        assertEquals("401", response.getCode());
        // A one-element array lets the lambda store the intent it finds, because captured locals
        // must be effectively final.
        Intent[] next = new Intent[1];
        await(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertEquals(LoginPwdActivity.class.getName(), next[0].getComponent().getClassName());
    }

    @Test
    public void exemptPathAnswered401DoesNotRedirect() {
        BaseResponse<HealthData> response = RetrofitUtil.getInstance().getApi().homeData().blockingFirst();

        assertEquals("401", response.getCode());
        // Running the main looper's pending tasks first means a redirect posted there would
        // already be recorded before the null check.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
