/*
 * Checks that the feedback screen refuses a too-short description with a toast and stays open,
 * then, after a type button is tapped and a longer text is typed, submits, finishes and shows the
 * thank-you toast.
 */
package com.velrilio.android.demo.activity.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.belrabex.app.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class FeedbackActivityTest extends MineTestBase {

    @Test
    public void shortFeedbackIsRefusedThenSent() {
        loginAs("13800000001", "123456");
        FeedbackActivity feedback = fromMine(R.id.mine_help_layout, FeedbackActivity.class).get();
        // Three characters, below the ten that the refusal toast asks for.
        type(feedback, R.id.et_content, "不好用");
        feedback.findViewById(R.id.btn_submit).performClick();
        assertEquals("请填写10个字以上的问题描述", ShadowToast.getTextOfLatestToast());
        assertFalse(feedback.isFinishing());

        feedback.findViewById(R.id.btn_type2).performClick();
        type(feedback, R.id.et_content, "希望报告页能显示每周的心率变化趋势");
        feedback.findViewById(R.id.btn_submit).performClick();
        await(feedback::isFinishing);
        assertEquals("提交成功，感谢您的反馈", ShadowToast.getTextOfLatestToast());
    }
}
