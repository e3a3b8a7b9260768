/*
 * A non-cancelable confirm dialog that shows a title and body given by the caller and reports
 * which of its two buttons was pressed. The constructor turns off cancelling, so the buttons are
 * the only way the user can close it. Each button calls its listener method, when a listener
 * exists, and then dismisses.
 */
package com.velrilio.android.demo.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.belrabex.app.R;

public class InfoCompleteDialog extends Dialog {
    private String title;
    private String content;

    private OnConfirmListener listener;

    public interface OnConfirmListener {
        void onConfirm();
        void onCancel();
    }

    public InfoCompleteDialog(Context context, String title, String content,
                              OnConfirmListener listener) {
        super(context, R.style.CustomDialog);
        this.title = title;
        this.content = content;
        this.listener = listener;
        setCancelable(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_info_complete, null);
        setContentView(view);

        TextView tvTitle = view.findViewById(R.id.tv_title);
        TextView tvContent = view.findViewById(R.id.tv_content);
        TextView tvCancel = view.findViewById(R.id.tv_cancel);
        TextView tvConfirm = view.findViewById(R.id.tv_confirm);

        // The title and content are read from the fields on creation, so they are fixed once the
        // dialog has been created.
        tvTitle.setText(title);
        tvContent.setText(content);

        tvCancel.setOnClickListener(v -> {
            // The listener runs before dismiss, so it is called while the dialog is still showing.
            if (listener != null) listener.onCancel();
            dismiss();
        });

        tvConfirm.setOnClickListener(v -> {
            if (listener != null) listener.onConfirm();
            dismiss();
        });
    }
}
