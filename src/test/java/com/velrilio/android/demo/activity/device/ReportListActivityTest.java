/*
 * Robolectric tests for the report list screen, which lists reports filtered by a chosen month and
 * by the person chosen in a spinner. Tapping a row is expected to open the report detail with the
 * report's id, plus the ward's id when the ward is chosen. The static helpers settle, pickMonth
 * and pickPerson are also used by the score analysis test. Each picking helper calls settle, so
 * every screen answer has arrived before the next assertion reads the views.
 */
package com.velrilio.android.demo.activity.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import com.belrabex.app.R;
import com.velrilio.android.demo.AppTestBase;
import com.velrilio.android.demo.network.RetrofitUtil;
import com.velrilio.android.demo.network.response.ReportModel;
import com.velrilio.android.demo.widget.dialog.DatePickerYueDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

public class ReportListActivityTest extends AppTestBase {

    /**
     * Runs the main looper until the app's requests have all been answered (a screen may send the
     * same request twice, e.g. when its spinner reports a selection again).
     */
    static void settle() {
        // The dispatcher is read through reflection from the okHttpClient field of the
        // RetrofitUtil singleton, so the app's own in-flight calls can be counted.
        Dispatcher dispatcher = ((OkHttpClient) ReflectionHelpers.getField(RetrofitUtil.getInstance(), "okHttpClient")).dispatcher();
        int[] quiet = {0};
        // The predicate only passes after five consecutive checks with no running call, because a
        // single quiet check can fall between a first request and its repeat. For running counts
        // 0,0,1,0,0,0,0,0, quiet goes 1,2,0,1,2,3,4,5, and the wait ends on the eighth check.
        await(() -> (dispatcher.runningCallsCount() == 0 ? ++quiet[0] : (quiet[0] = 0)) >= 5);
    }

    /** Picks a month in the screen's month dialog. */
    static void pickMonth(Activity activity, int year, int month) {
        activity.findViewById(R.id.time_view).performClick();
        // The dialog is fetched as the most recent one shown, so this works only if tapping
        // time_view opens the DatePickerYueDialog.
        DatePickerYueDialog dialog = (DatePickerYueDialog) ShadowDialog.getLatestDialog();
        dialog.setDefaultDate(year, month, 1);
        dialog.findViewById(R.id.tv_confirm).performClick();
        settle();
    }

    /** Chooses a person in the screen's spinner (0 is 自己, 1 the ward). */
    static void pickPerson(Spinner spinner, int position) {
        spinner.setSelection(position);
        settle();
    }

    /** Checks that the list holds these reports, and opens the first one. */
    private static Intent openFirst(ReportListActivity activity, List<ReportModel> expected) {
        RecyclerView list = activity.findViewById(R.id.rv_report);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(expected.size(), list.getAdapter().getItemCount());
        // The first row is created and bound by hand, so it exists even when the RecyclerView has
        // not laid out any children.
        RecyclerView.ViewHolder first = list.getAdapter().createViewHolder(list, 0);
        ((RecyclerView.Adapter) list.getAdapter()).bindViewHolder(first, 0);
        first.itemView.performClick();
        // This holds the intent for the activity the row click tried to start. It is popped from
        // the shadow's queue, so each call sees only newer starts.
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(ReportDetailTwoActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(expected.get(0).getId(), detail.getStringExtra("id"));
        return detail;
    }

    @Test
    public void listsReportsByMonthAndPerson() {
        loginAs("13800000001", "123456");
        // The ward's id is the userIdTo of the first record in the first bjhr page. The test
        // therefore expects that list to be non-empty for this login.
        String ward = RetrofitUtil.getInstance().getApi().bjhr("1", "100", null).blockingFirst()
                .getData().getRecords().get(0).getUserIdTo();
        ReportListActivity activity = Robolectric.buildActivity(ReportListActivity.class).setup().get();
        settle();

        pickMonth(activity, 2026, 10);
        // Position 0 of the spinner is the user's own reports, so the request uses a null userIdTo
        // and the detail intent carries no userIdTo extra.
        assertNull(openFirst(activity, reports(null, "2026-10")).getStringExtra("userIdTo"));

        pickPerson(activity.findViewById(R.id.spinner_relationship), 1);
        // For the ward, October's list is expected to be empty, so the empty view shows instead of
        // the list.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.empty_view).getVisibility());

        pickMonth(activity, 2026, 11);
        // Picking November keeps the ward selection, so the detail intent now carries the ward's
        // id.
        assertEquals(ward, openFirst(activity, reports(ward, "2026-11")).getStringExtra("userIdTo"));
    }

    private static List<ReportModel> reports(String userIdTo, String month) {
        // Fetches the expected records with the same paging arguments, person and month, so the
        // screen's row count and first id can be compared with what the server returns.
        return RetrofitUtil.getInstance().getApi().reportList("1", "100", userIdTo, month).blockingFirst().getData().getRecords();
    }
}
