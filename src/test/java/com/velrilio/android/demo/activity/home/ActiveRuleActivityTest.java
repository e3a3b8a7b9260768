/*
 * Checks that the activity rules screen shows the rule and reward texts that the server's
 * activeRule endpoint returns.
 */
package com.velrilio.android.demo.activity.home;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.belrabex.app.R;
import com.velrilio.android.demo.AppTestBase;
import com.velrilio.android.demo.network.RetrofitUtil;
import com.velrilio.android.demo.network.response.ActiveResponse;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ActiveRuleActivityTest extends AppTestBase {

    @Test
    public void showsTheServersRules() {
        loginAs("13800000001", "123456");
        ActiveRuleActivity activity = Robolectric.buildActivity(ActiveRuleActivity.class).setup().get();
        TextView rule = activity.findViewById(R.id.tv_activity_gz);
        // The wait ends on the first non-empty rule text. The reward view is read only after that,
        // on the assumption that both texts are set from one answer.
        await(() -> rule.getText().length() > 0);
        ActiveResponse expected = RetrofitUtil.getInstance().getApi().activeRule().blockingFirst().getData();
        assertEquals(expected.getActivityRule(), rule.getText().toString());
        assertEquals(expected.getActivityReward(), ((TextView) activity.findViewById(R.id.tv_activity_jl)).getText().toString());
    }
}
