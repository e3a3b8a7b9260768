/*
 * Builds each of the four evaluation screens with the same report id after a login. Every screen
 * must show the total score "76分" and three item rows.
 */
package com.velrilio.android.demo.activity.device;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belrabex.app.R;
import com.velrilio.android.demo.AppTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** BgJdActivity, ScoreActivity, TuxingActivity and KidneyEvaluationActivity start and show their evaluation. */
public class EvaluationActivitiesTest extends AppTestBase {

    @Test
    public void evaluationScreensStart() {
        loginAs("13800000001", "123456");
        // All four screens share the view ids tv_total_score and layout_items, so one loop checks
        // each of them.
        for (Class<? extends Activity> screen : java.util.List.of(BgJdActivity.class, ScoreActivity.class,
                TuxingActivity.class, KidneyEvaluationActivity.class)) {
            // The report id goes in as the string extra "id", just as the other device screens
            // receive it.
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("id", "104");
            Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
            assertEquals("76分", ((TextView) activity.findViewById(R.id.tv_total_score)).getText().toString());
            assertEquals(3, ((ViewGroup) activity.findViewById(R.id.layout_items)).getChildCount());
        }
    }
}
