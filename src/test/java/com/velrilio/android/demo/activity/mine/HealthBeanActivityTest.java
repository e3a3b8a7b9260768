/*
 * Tests the health bean screen: the balance, the earned and used logs, and transfers to another
 * account checked against the balance, plus a check that a second bean screen starts with a count
 * and a two-page pager.
 */
package com.velrilio.android.demo.activity.mine;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.belrabex.app.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class HealthBeanActivityTest extends MineTestBase {

    /** Transfers beans through the bean screen's dialog, as a user does. */
    public static void transfer(HealthBeanActivity beans, String count, String phone) {
        // Each call opens a fresh dialog, so the latest dialog is the one just opened.
        beans.findViewById(R.id.btn_zhuanchu).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.et_bean_count)).setText(count);
        ((TextView) dialog.findViewById(R.id.et_phone_number)).setText(phone);
        dialog.findViewById(R.id.tv_confirm).performClick();
    }

    @Test
    public void balanceLogsAndTransfer() {
        loginAs("13800000001", "123456");
        HealthBeanActivity beans = fromMine(R.id.mine_bean_layout, HealthBeanActivity.class).get();
        assertEquals("100", ((TextView) beans.findViewById(R.id.tv_bean_count)).getText().toString());
        RecyclerView got = beans.findViewById(R.id.recycler_view);
        // The first tab starts with four entries and the used tab with one.
        await(() -> count(got) == 4);
        beans.findViewById(R.id.tab_used).performClick();
        RecyclerView used = beans.findViewById(R.id.recycler_view);
        await(() -> count(used) == 1);
        assertEquals("商城抵扣", ((TextView) row(used, 0).findViewById(R.id.tv_title)).getText().toString());

        // Trace: 101 exceeds the balance of 100 and is refused with a toast; 30 goes through and
        // leaves 70; then 71 is refused against the new balance.
        transfer(beans, "101", "13800000002");
        assertEquals("输入数量大于可用健康豆", ShadowToast.getTextOfLatestToast());
        transfer(beans, "30", "13800000002");
        await(() -> "转出成功".equals(ShadowToast.getTextOfLatestToast()));
        // The balance and the next dialog follow the transfer.
        assertEquals("70", ((TextView) beans.findViewById(R.id.tv_bean_count)).getText().toString());
        transfer(beans, "71", "13800000002");
        assertEquals("输入数量大于可用健康豆", ShadowToast.getTextOfLatestToast());
        // Logging in again reads each balance fresh: after the one accepted transfer the receiver
        // holds 50 and the sender 70.
        assertEquals(50, loginAs("13800000002", "123456").user.getHealthyBeans());
        assertEquals(70, loginAs("13800000001", "123456").user.getHealthyBeans());
    }

    @Test
    public void jianKanDouActivityStarts() {
        // Built directly, without the Mine tab or a login, the screen still shows 35 beans and two
        // pages.
        JianKanDouActivity activity = Robolectric.buildActivity(JianKanDouActivity.class).setup().get();
        assertEquals("35", ((TextView) activity.findViewById(R.id.tv_bean_count)).getText().toString());
        ViewPager2 pager = activity.findViewById(R.id.view_pager);
        assertEquals(2, pager.getAdapter().getItemCount());
    }
}
