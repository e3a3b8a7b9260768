/*
 * Writes two lines into the update logger's file and opens the log screen. It checks that the text
 * is shown, then presses clear and checks the screen's message for a missing file.
 */
package com.velrilio.android.demo.activity.debug;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.belrabex.app.R;
import com.vector.update_app.utils.UpdateLogger;
import com.velrilio.android.demo.AppTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.FileWriter;

public class UpdateLogActivityTest extends AppTestBase {

    @Test
    public void showsTheLogAndClearsIt() throws Exception {
        // The file is written and closed before the screen is built, so the screen reads the
        // finished content.
        try (FileWriter writer = new FileWriter(UpdateLogger.getInstance(RuntimeEnvironment.getApplication()).getLogFile())) {
            writer.write("检查更新\n下载完成\n");
        }
        UpdateLogActivity activity = Robolectric.buildActivity(UpdateLogActivity.class).setup().get();
        TextView content = activity.findViewById(R.id.tv_log_content);
        assertTrue(content.getText().toString().contains("下载完成"));

        activity.findViewById(R.id.btn_clear).performClick();
        // After clearing, the view shows the missing-file message, so the clear also removed the
        // file.
        assertEquals("日志文件不存在", content.getText().toString());
    }
}
