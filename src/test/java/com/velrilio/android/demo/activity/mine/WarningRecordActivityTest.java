/*
 * Drives the warning record screen opened from the mine menu. It checks the text of the single SOS
 * row, then switches to the other-warnings tab and taps its only row to reach the map screen. The
 * map screen's title and position time must come from that warning.
 */
package com.velrilio.android.demo.activity.mine;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belrabex.app.R;

import org.junit.Test;

public class WarningRecordActivityTest extends MineTestBase {

    @Test
    public void sosAndOtherWarningsOpenTheMap() {
        loginAs("13800000001", "123456");
        WarningRecordActivity warnings = fromMine(R.id.mine_yj_layout, WarningRecordActivity.class).get();
        RecyclerView sos = warnings.findViewById(R.id.content_sos_view);
        // The list fills after the screen opens, so its row is read only once the adapter count
        // reaches one.
        await(() -> count(sos) == 1);
        assertEquals("触发了一个SOS预警", ((TextView) row(sos, 0).findViewById(R.id.tv_content)).getText().toString());

        warnings.findViewById(R.id.tab_other).performClick();
        RecyclerView other = warnings.findViewById(R.id.content_other_view);
        await(() -> count(other) == 1);
        row(other, 0).performClick();
        MapActivity map = next(warnings, MapActivity.class).get();
        assertEquals("预警位置", ((TextView) map.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("2026-11-16 07:45:00", ((TextView) map.findViewById(R.id.tv_position_time)).getText().toString());
    }
}
