/*
 * Debug screen that shows the update log kept by UpdateLogger and lets the user refresh it, clear
 * it or share it. loadLog shows the logger's summary, scrolls to the end and reports the file size
 * and path in a toast. exportLog shares the file through a FileProvider content URI with read
 * permission granted. If sharing fails, it shows the file path so the file can be copied by hand.
 */
package com.velrilio.android.demo.activity.debug;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.vector.update_app.utils.UpdateLogger;
import com.velrilio.android.demo.activity.BaseActivity;
import com.belrabex.app.R;

import java.io.File;

/**
 * 更新日志查看界面
 */
public class UpdateLogActivity extends BaseActivity {

    private TextView tvLogContent;
    private ScrollView scrollView;
    private Button btnRefresh;
    private Button btnClear;
    private Button btnExport;
    private UpdateLogger logger;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_log);

        // The logger must be set before loadLog runs, because loadLog reads the file and summary
        // from it.
        logger = UpdateLogger.getInstance(this);
        initViews();
        setupListeners();
        loadLog();
    }

    private void initViews() {
        tvLogContent = findViewById(R.id.tv_log_content);
        scrollView = findViewById(R.id.scroll_view);
        btnRefresh = findViewById(R.id.btn_refresh);
        btnClear = findViewById(R.id.btn_clear);
        btnExport = findViewById(R.id.btn_export);

        findViewById(R.id.btn_back).setOnClickListener(v -> finish());
    }

    private void setupListeners() {
        btnRefresh.setOnClickListener(v -> {
            loadLog();
            Toast.makeText(this, "日志已刷新", Toast.LENGTH_SHORT).show();
        });

        btnClear.setOnClickListener(v -> {
            // Reloads right after clearing so the view shows the log's new state rather than the
            // old text.
            logger.clearLog();
            loadLog();
            Toast.makeText(this, "日志已清空", Toast.LENGTH_SHORT).show();
        });

        btnExport.setOnClickListener(v -> exportLog());
    }

    private void loadLog() {
        File logFile = logger.getLogFile();
        if (logFile != null && logFile.exists()) {
            // The view shows the logger's summary rather than the raw file contents.
            String summary = logger.getLogSummary();
            tvLogContent.setText(summary);

            // 滚动到底部
            scrollView.post(() -> scrollView.fullScroll(ScrollView.FOCUS_DOWN));

            // 显示文件大小和路径
            long fileSize = logFile.length();
            // Converts bytes to kilobytes with two decimals; 2560 bytes gives "2.50 KB".
            // String.format uses the default locale, so the decimal separator may be a comma.
            String sizeStr = String.format("%.2f KB", fileSize / 1024.0);
            Toast.makeText(this,
                    "日志文件大小: " + sizeStr + "\n路径: " + logFile.getAbsolutePath(),
                    Toast.LENGTH_LONG).show();
        } else {
            tvLogContent.setText("日志文件不存在");
        }
    }

    private void exportLog() {
        File logFile = logger.getLogFile();
        if (logFile == null || !logFile.exists()) {
            Toast.makeText(this, "日志文件不存在", Toast.LENGTH_SHORT).show();
            return;
        }

        try {
            // 使用FileProvider分享文件
            Uri uri = FileProvider.getUriForFile(this,
                    "com.belrabex.app",
                    logFile);

            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            intent.putExtra(Intent.EXTRA_SUBJECT, "应用更新日志");
            intent.putExtra(Intent.EXTRA_TEXT, "这是应用更新过程的调试日志文件");
            // Without this flag the receiving app cannot open the content URI.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

            // The chooser lets the user pick the receiving app each time instead of using a saved
            // default.
            startActivity(Intent.createChooser(intent, "分享日志文件"));
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "导出失败: " + e.getMessage(), Toast.LENGTH_LONG).show();

            // 备用方案：显示文件路径
            Toast.makeText(this,
                    "请手动复制日志文件:\n" + logFile.getAbsolutePath(),
                    Toast.LENGTH_LONG).show();
        }
    }
}
