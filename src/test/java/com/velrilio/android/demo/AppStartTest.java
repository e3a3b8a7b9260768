package com.velrilio.android.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.belrabex.app.R;
import com.velrilio.android.demo.activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's start as its host does it here: the stand-in server (AppTestBase), then the launcher
 * activity that the manifest names, in the manifest's application, under Robolectric. Prints what
 * the first screen shows, and checks the launch: the guide leads to the main screen once, and a
 * second start goes straight there.
 * Run alone: mvn -q -o test -Dtest=AppStartTest
 */
public class AppStartTest extends AppTestBase {

    @Test
    public void guideOnFirstStartThenStraightToMain() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The launcher is resolved through the package manager, so the test follows whatever
        // activity the manifest declares.
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        ResolveInfo launcher = app.getPackageManager().resolveActivity(launch, 0);
        Class<? extends Activity> launcherClass = Class.forName(launcher.activityInfo.name).asSubclass(Activity.class);
        System.out.println("server: " + server.baseUrl());
        System.out.println("application: " + app.getClass().getName() + ", launcher: " + launcherClass.getName());

        // setup() runs create, start and resume, so the first screen is fully laid out before its
        // texts are read.
        Activity first = Robolectric.buildActivity(launcherClass, launch).setup().get();
        System.out.println("first screen shows: " + visibleTexts(first.getWindow().getDecorView()));
        ViewPager pager = first.findViewById(R.id.guide_viewpager);
        int pages = pager.getAdapter().getCount();
        View button = null;
        for (int i = 0; i < pages; i++) {
            // The page is switched without animation, and the main looper is idled so its fragment
            // is attached before the tag lookup.
            pager.setCurrentItem(i, false);
            ShadowLooper.idleMainLooper();
            // FragmentPagerAdapter tags each page with the pager's id and its position.
            Fragment fragment = ((FragmentActivity) first).getSupportFragmentManager().findFragmentByTag("android:switcher:" + pager.getId() + ":" + i);
            View page = fragment.getView();
            ImageView image = page.findViewById(R.id.iv_guide);
            int imageRes = shadowOf(image.getDrawable()).getCreatedFromResId();
            System.out.println("guide page " + (i + 1) + "/" + pages + ": image " + app.getResources().getResourceEntryName(imageRes)
                    + ", texts " + visibleTexts(page));
            // This is overwritten on each page, so after the loop it holds the last page's button.
            button = page.findViewById(R.id.btn_experience);
        }
        assertEquals(3, pages);
        // Visibility is asserted only for the last page's button.
        assertTrue(button.isShown());

        // The last page's button opens the main screen and remembers that the guide was seen.
        button.performClick();
        assertTrue(first.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(first).getNextStartedActivity().getComponent().getClassName());

        // This is a fresh activity in the same application, so the stored guide state from the
        // click above carries over.
        Activity second = Robolectric.buildActivity(launcherClass, launch).setup().get();
        String opened = shadowOf(second).getNextStartedActivity().getComponent().getClassName();
        System.out.println("second start opens: " + opened);
        assertEquals(MainActivity.class.getName(), opened);
        assertTrue(second.isFinishing());
    }

    /** The texts of the shown TextViews under a view, in layout order. */
    static List<String> visibleTexts(View view) {
        // Traverses depth-first. A hidden view drops its whole subtree, and empty texts are
        // skipped.
        List<String> texts = new ArrayList<>();
        if (!view.isShown()) {
            return texts;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(visibleTexts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }
}
