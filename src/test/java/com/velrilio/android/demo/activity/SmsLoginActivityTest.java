/*
 * Robolectric tests for the SMS login screen. A code requested for a registered number is read
 * from the test server and typed back in, and the login opens the main screen under that account.
 * A code request for an unknown number produces the server's message and frees the button again.
 */
package com.velrilio.android.demo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.belrabex.app.R;
import com.velrilio.android.demo.AppTestBase;
import com.velrilio.android.demo.network.RetrofitUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class SmsLoginActivityTest extends AppTestBase {

    @Test
    public void loginWithTheCodeTheServerSent() {
        SmsLoginActivity activity = Robolectric.buildActivity(SmsLoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.et_phone)).setText("13800000002");
        activity.findViewById(R.id.tv_get_code).performClick();
        // The button waits out its 60 s countdown.
        assertFalse(activity.findViewById(R.id.tv_get_code).isEnabled());
        // Reads the code only after the server has recorded one for this number.
        await(() -> server.lastSmsCode("13800000002") != null);

        ((EditText) activity.findViewById(R.id.et_code)).setText(server.lastSmsCode("13800000002"));
        activity.findViewById(R.id.cb_agree).performClick();
        activity.findViewById(R.id.btn_login).performClick();
        await(activity::isFinishing);
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The nickname comes through the shared client, so it shows whose session the login left
        // stored.
        assertEquals("李四", RetrofitUtil.getInstance().getApi().userInfo().blockingFirst().getData().getNickname());
    }

    @Test
    public void unregisteredNumberIsToldAndTheButtonFreed() {
        SmsLoginActivity activity = Robolectric.buildActivity(SmsLoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.et_phone)).setText("13900000005");
        activity.findViewById(R.id.tv_get_code).performClick();
        await(() -> "该手机号未注册".equals(ShadowToast.getTextOfLatestToast()));
        // The button is enabled again without waiting for its countdown to finish.
        assertTrue(activity.findViewById(R.id.tv_get_code).isEnabled());
    }
}
