package com.velrilio.android.demo.activity.mine;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belrabex.app.R;
import com.velrilio.android.demo.AppTestBase;
import com.velrilio.android.demo.activity.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Opens the Mine area's screens the way a user does: from the Mine tab, then screen by screen. */
abstract class MineTestBase extends AppTestBase {

    /** Opens the Mine tab and taps the entry with this id; returns the screen it starts. */
    static <T extends Activity> ActivityController<T> fromMine(int entry, Class<T> screen) {
        // A fresh main screen each call, so every test starts from a newly loaded Mine tab.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.id_bottom_menu5).performClick();
        // The tab's entries exist only after it is shown.
        await(() -> main.findViewById(entry) != null);
        // Robolectric hands back started intents oldest first. Clearing them here makes next()
        // read the one the tap starts.
        shadowOf(main).clearNextStartedActivities();
        main.findViewById(entry).performClick();
        return next(main, screen);
    }

    /** The screen that this one started last, built and resumed. */
    static <T extends Activity> ActivityController<T> next(Activity from, Class<T> screen) {
        // A null intent, meaning nothing was started, fails on the next line, and so does any
        // other screen started first.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // setup() runs create, start and resume, so the screen is showing and has the intent's
        // extras.
        return Robolectric.buildActivity(screen, intent).setup();
    }

    /** The row at this position once the list shows it. */
    static View row(RecyclerView list, int position) {
        // The holder exists only after the list has laid the row out.
        await(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static int count(RecyclerView list) {
        // Returns -1 before any adapter is set, so waiting for 0 does not pass on a list that has
        // not loaded yet.
        return list.getAdapter() == null ? -1 : list.getAdapter().getItemCount();
    }

    static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }
}
