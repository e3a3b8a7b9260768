/*
 * Robolectric tests for the health ranking screen and its row adapter. One test checks the user's
 * own rank line, the ranking list and the rules button against the test server's data. The other
 * drives RankAdapter by hand to check that a reused row is cleared when it is rebound.
 */
package com.velrilio.android.demo.activity.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belrabex.app.R;
import com.google.gson.Gson;
import com.velrilio.android.demo.AppTestBase;
import com.velrilio.android.demo.adapter.home.RankAdapter;
import com.velrilio.android.demo.network.response.RankingItem;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Arrays;

public class HealthRankActivityTest extends AppTestBase {

    @Test
    public void showsRankingWithOwnRankAndOpensRules() {
        // The expected rank, nickname, bean count and row count below belong to this second login
        // in the test server's data.
        loginAs("13800000002", "123456");
        HealthRankActivity activity = Robolectric.buildActivity(HealthRankActivity.class).setup().get();
        TextView rank = activity.findViewById(R.id.tv_user_rank);
        await(() -> rank.getText().length() > 0);
        assertEquals("2名", rank.getText().toString());
        assertEquals("李四", ((TextView) activity.findViewById(R.id.tv_user_nickname)).getText().toString());
        assertEquals("健康豆：20", ((TextView) activity.findViewById(R.id.tv_user_health_bean)).getText().toString());
        assertEquals(2, ((RecyclerView) activity.findViewById(R.id.recycler_ranking)).getAdapter().getItemCount());

        activity.findViewById(R.id.btn_rules).performClick();
        assertEquals(ActiveRuleActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    @SuppressWarnings({"rawtypes", "unchecked"})
    public void aRowRecycledFromTheTopThreeLosesItsBadge() {
        // No login is needed here. The activity only supplies a context, and the adapter is fed
        // two items parsed from JSON.
        HealthRankActivity activity = Robolectric.buildActivity(HealthRankActivity.class).setup().get();
        Gson gson = new Gson();
        RecyclerView.Adapter adapter = new RankAdapter(activity, Arrays.asList(
                gson.fromJson("{\"rankingNum\":1,\"nickname\":\"张三\"}", RankingItem.class),
                gson.fromJson("{\"rankingNum\":4,\"nickname\":\"李四\"}", RankingItem.class)));
        // A bare FrameLayout serves as the parent, so the row is inflated without a RecyclerView.
        RecyclerView.ViewHolder row = adapter.createViewHolder(new FrameLayout(activity), 0);
        adapter.bindViewHolder(row, 0);
        // The same holder is bound first to rank 1, then to rank 4. A badge background left over
        // from rank 1 would make the null check fail.
        adapter.bindViewHolder(row, 1);
        assertNull(row.itemView.findViewById(R.id.tv_rank).getBackground());
    }
}
