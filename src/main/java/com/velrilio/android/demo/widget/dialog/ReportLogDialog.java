/*
 * A centred input dialog that shows a title and an editable text prefilled with content, and
 * returns the trimmed text on confirm. onCreate sets the window width to 80% of the screen.
 * Confirm closes the dialog only when the trimmed text is non-empty; otherwise it shows a short
 * toast and stays open. Cancel reports onCancel and closes. Because the constructor disables
 * cancelling, these two buttons are the only ways the user can close it.
 */
package com.velrilio.android.demo.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.belrabex.app.R;

public class ReportLogDialog extends Dialog {
    private String title;
    private String content;

    private OnConfirmListener listener;
    private Context context;
    public interface OnConfirmListener {
        void onConfirm(String content);
        void onCancel();
    }

    public ReportLogDialog(Context context, String title, String content,
                           OnConfirmListener listener) {
        super(context, R.style.CustomDialog);
        this.title = title;
        this.content = content;
        this.listener = listener;
        this.context = context;
        setCancelable(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_report_content, null);
        setContentView(view);

        // 设置Dialog宽度为屏幕宽度的80%
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            // The width comes from the current display width: for example, 1080 px gives
            // (int)(1080 * 0.8) = 864 px.
            params.width = (int) (getContext().getResources().getDisplayMetrics().widthPixels * 0.8); // 80%屏幕宽度
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            params.gravity = Gravity.CENTER;
            window.setAttributes(params);
        }

        TextView tvTitle = view.findViewById(R.id.tv_title);
        // The id reads tv_content, but the view is an EditText, so the prefilled text can be
        // edited before confirming.
        EditText etContent = view.findViewById(R.id.tv_content);
        TextView tvCancel = view.findViewById(R.id.tv_cancel);
        TextView tvConfirm = view.findViewById(R.id.tv_confirm);
        // An empty title keeps the layout's own title.
        if (!TextUtils.isEmpty(title)) {
            tvTitle.setText(title);
        }
        etContent.setText(content);

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onCancel();
                dismiss();
            }
        });

        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming means input of only spaces counts as empty; for example, "  hi " is
                // passed on as "hi".
                String contentStr = etContent.getText().toString().trim();
                if (TextUtils.isEmpty(contentStr)) {
                    // The dialog is not dismissed on this branch, so the user can keep typing.
                    Toast.makeText(context, "请输入内容", Toast.LENGTH_SHORT).show();
                } else {
                    listener.onConfirm(contentStr);
                    dismiss();
                }
            }
        });
    }
}
