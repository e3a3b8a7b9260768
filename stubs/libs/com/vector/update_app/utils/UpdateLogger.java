// Stand-in for com.vector:update-app's UpdateLogger: the update log file in the app's files
// directory, which the debug screen shows, clears and shares.
package com.vector.update_app.utils;

import android.content.Context;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class UpdateLogger {

    /** The summary shows at most this many of the newest lines. */
    private static final int SUMMARY_LINES = 200;

    private final File logFile;

    private UpdateLogger(Context context) {
        logFile = new File(context.getApplicationContext().getFilesDir(), "update_log.txt");
    }

    /** A logger holds only its file's path, so each call may make a new one. */
    public static UpdateLogger getInstance(Context context) {
        return new UpdateLogger(context);
    }

    public File getLogFile() {
        return logFile;
    }

    public String getLogSummary() {
        List<String> lines = new ArrayList<>();
        try (BufferedReader reader = new BufferedReader(new FileReader(logFile))) {
            for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                lines.add(line);
            }
        } catch (IOException e) {
            return "日志读取失败: " + e.getMessage();
        }
        int from = Math.max(0, lines.size() - SUMMARY_LINES);
        return "共" + lines.size() + "行" + (from > 0 ? "，显示最后" + SUMMARY_LINES + "行" : "") + "\n"
                + TextUtils.join("\n", lines.subList(from, lines.size()));
    }

    public void clearLog() {
        logFile.delete();
    }
}
