/*
 * Robolectric test for the sign-in center. It signs in once, then checks the button state, the
 * calendar cells and the bean total. It then reopens the screen to confirm that a second sign-in
 * is not offered.
 */
package com.velrilio.android.demo.activity.home.sign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.graphics.Color;
import android.widget.GridLayout;
import android.widget.TextView;

import com.belrabex.app.R;
import com.velrilio.android.demo.AppTestBase;
import com.velrilio.android.demo.network.RetrofitUtil;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SignCenterActivityTest extends AppTestBase {

    private static int beans() {
        return RetrofitUtil.getInstance().getApi().healthRank().blockingFirst().getData().getUserRanking().getHealthyBeans();
    }

    private static SignCenterActivity open() {
        SignCenterActivity activity = Robolectric.buildActivity(SignCenterActivity.class).setup().get();
        TextView days = activity.findViewById(R.id.tv_continuous_days);
        GridLayout calendar = activity.findViewById(R.id.calendar_view);
        // The screen fills the streak text and the calendar grid from the network, so both are
        // awaited before any checks.
        await(() -> days.getText().length() > 0 && calendar.getChildCount() > 0);
        return activity;
    }

    private static int signedCells(SignCenterActivity activity) {
        GridLayout calendar = activity.findViewById(R.id.calendar_view);
        int count = 0;
        for (int i = 0; i < calendar.getChildCount(); i++) {
            // A calendar cell counts as signed when its text is white. The count is only as right
            // as that color rule.
            if (((TextView) calendar.getChildAt(i)).getCurrentTextColor() == Color.WHITE) {
                count++;
            }
        }
        return count;
    }

    @Test
    public void signsInOnceAndNotTwice() {
        loginAs("13800000001", "123456");
        int before = beans();
        SignCenterActivity activity = open();
        TextView button = activity.findViewById(R.id.btn_sign_now);
        assertEquals("立即签到", button.getText().toString());
        assertEquals(0, signedCells(activity));

        button.performClick();
        // After one tap, the button text changes and exactly one cell is marked.
        await(() -> "今日已签到".equals(button.getText().toString()) && signedCells(activity) == 1);
        assertFalse(button.isEnabled());
        // One sign-in adds one healthy bean.
        assertEquals(before + 1, beans());

        // A fresh activity reads the signed state back from the server, so the button stays
        // disabled and no second bean is added.
        SignCenterActivity again = open();
        TextView againButton = again.findViewById(R.id.btn_sign_now);
        assertEquals("今日已签到", againButton.getText().toString());
        assertFalse(againButton.isEnabled());
        assertEquals(before + 1, beans());
    }
}
