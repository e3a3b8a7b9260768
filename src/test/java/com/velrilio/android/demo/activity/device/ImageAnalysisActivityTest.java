/*
 * Robolectric tests for the image analysis screen and its card adapter. Month and person pickers
 * are worked by the helpers pickMonth, pickPerson and settle, imported from the report list test.
 * The first test follows the heart-rate list through month and person changes into the empty
 * state. The second test binds an adapter card twice to check that a card with no score shows no
 * old text.
 */
package com.velrilio.android.demo.activity.device;

import static com.velrilio.android.demo.activity.device.ReportListActivityTest.pickMonth;
import static com.velrilio.android.demo.activity.device.ReportListActivityTest.pickPerson;
import static com.velrilio.android.demo.activity.device.ReportListActivityTest.settle;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belrabex.app.R;
import com.velrilio.android.demo.AppTestBase;
import com.velrilio.android.demo.adapter.device.ImgReportAdapter;
import com.velrilio.android.demo.network.response.ImageModel;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Arrays;

public class ImageAnalysisActivityTest extends AppTestBase {

    @Test
    public void showsTheCurvesOfAMonthForSelfOrWard() {
        loginAs("13800000001", "123456");
        ImageAnalysisActivity activity = Robolectric.buildActivity(ImageAnalysisActivity.class).setup().get();
        RecyclerView heartRate = activity.findViewById(R.id.rv_content_one);
        View empty = activity.findViewById(R.id.empty_view);
        // Lets the screen's first load finish before any picker is used.
        settle();

        pickMonth(activity, 2026, 11);
        assertEquals(View.VISIBLE, heartRate.getVisibility());
        // The month chosen for the logged-in user gives three entries.
        assertEquals(3, heartRate.getAdapter().getItemCount());

        // Position 1 of the relationship spinner is the ward, whose same month has two entries.
        pickPerson(activity.findViewById(R.id.spinner_relationship), 1);
        assertEquals(2, heartRate.getAdapter().getItemCount());

        pickMonth(activity, 2026, 10);
        // A month with no data hides the list and shows the empty view in its place.
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals(View.GONE, heartRate.getVisibility());
    }

    @Test
    @SuppressWarnings({"rawtypes", "unchecked"})
    public void aRecycledCardWithoutScoresShowsNoneOfTheCardBefore() {
        ImageAnalysisActivity activity = Robolectric.buildActivity(ImageAnalysisActivity.class).setup().get();
        ImageModel scored = new ImageModel();
        scored.setSynScore("80");
        // The second model has no score set; the click callback is empty because only binding is
        // tested.
        RecyclerView.Adapter adapter = new ImgReportAdapter(Arrays.asList(scored, new ImageModel()), activity, model -> { });
        RecyclerView.ViewHolder card = adapter.createViewHolder(new FrameLayout(activity), 0);
        adapter.bindViewHolder(card, 0);
        // Binding the second model into the holder that showed the first copies how RecyclerView
        // reuses a card.
        adapter.bindViewHolder(card, 1);
        // The score view must be cleared, not left showing "80" from the card before.
        assertEquals("", ((TextView) card.itemView.findViewById(R.id.tv_report_score)).getText().toString());
    }
}
