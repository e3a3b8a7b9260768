/*
 * Robolectric tests for the main screen after a login. They check that each bottom tab shows
 * exactly one fragment, that a newer server version opens the update page, and that a recreated
 * screen shows one tab. Visibility is read from the fragments in the support fragment manager, not
 * from the views. This lets fragments that stay attached but hidden be told apart from the shown
 * one.
 */
package com.velrilio.android.demo.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.belrabex.app.R;
import com.velrilio.android.demo.AppTestBase;
import com.velrilio.android.demo.fragment.DeviceFragment;
import com.velrilio.android.demo.fragment.HomeFragment;
import com.velrilio.android.demo.fragment.MineFragment;
import com.velrilio.android.demo.fragment.NewsFragment;
import com.velrilio.android.demo.fragment.ShopFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

public class MainActivityTest extends AppTestBase {

    @Test
    public void eachTabShowsOnlyItsFragment() {
        loginAs("13800000001", "123456");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The list ends on the first tab again, so the test also checks that returning to a tab
        // hides the one before it.
        int[] tabs = {R.id.id_bottom_menu1, R.id.id_bottom_menu2, R.id.id_bottom_menu3, R.id.id_bottom_menu4, R.id.id_bottom_menu5, R.id.id_bottom_menu1};
        Class<?>[] fragments = {HomeFragment.class, NewsFragment.class, DeviceFragment.class, ShopFragment.class, MineFragment.class, HomeFragment.class};
        for (int i = 0; i < tabs.length; i++) {
            main.findViewById(tabs[i]).performClick();
            await(() -> true);
            List<Class<?>> shown = new ArrayList<>();
            for (Fragment f : main.getSupportFragmentManager().getFragments()) {
                if (f.isVisible()) {
                    shown.add(f.getClass());
                }
            }
            // Comparing with a one-element list fails both when the expected fragment is hidden
            // and when any other fragment is also visible.
            assertEquals(List.of(fragments[i]), shown);
        }
    }

    @Test
    public void newerServerVersionOpensTheUpdatePage() {
        loginAs("13800000001", "123456");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The version check answers asynchronously; peek waits without taking the intent, so
        // getNextStartedActivity still returns it.
        await(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
        // The title extra is what marks this web page as the update page.
        assertEquals("版本更新", intent.getStringExtra("title"));
    }

    @Test
    public void recreatedScreenShowsOneTab() {
        loginAs("13800000001", "123456");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // Switching to the last tab before recreation means the restored state holds more than the
        // home fragment.
        controller.get().findViewById(R.id.id_bottom_menu5).performClick();
        await(() -> true);
        // A rotation: the fragment manager restores the home and mine tabs.
        MainActivity main = controller.recreate().get();
        await(() -> true);
        List<Class<?>> shown = new ArrayList<>();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f.isVisible()) {
                shown.add(f.getClass());
            }
        }
        // Only home may be visible after recreation, even though the restored manager also holds
        // the mine fragment.
        assertEquals(List.of(HomeFragment.class), shown);
    }
}
