/*
 * Shows a modal dialog with a title, a content text and two buttons. Each button reports to an
 * optional listener and then dismisses. The texts are stored by the constructor and applied in
 * onCreate.
 */
package com.velrilio.android.demo.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.belrabex.app.R;

public class ConfirmDialog extends Dialog {
    private String title;
    private String content;
    private OnConfirmListener listener;

    public ConfirmDialog(Context context, String title, String content, OnConfirmListener listener) {
        super(context, R.style.CustomDialog); // 设置自定义的样式
        this.title = title;
        this.content = content;
        this.listener = listener;
        // Because of this, the only ways out are the two buttons, and each notifies the listener.
        setCancelable(false); // 不能通过点击外部或返回键取消对话框
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_confirm, null);
        setContentView(view);

        TextView tvTitle = view.findViewById(R.id.tv_title);
        TextView tvContent = view.findViewById(R.id.tv_content);
        TextView tvCancel = view.findViewById(R.id.tv_cancel);
        TextView tvConfirm = view.findViewById(R.id.tv_confirm);

        tvTitle.setText(title);
        tvContent.setText(content);

        // The listener runs before dismiss, while the dialog is still showing.
        tvCancel.setOnClickListener(v -> {
            if (listener != null) {
                listener.onCancel();
            }
            dismiss();
        });

        tvConfirm.setOnClickListener(v -> {
            if (listener != null) {
                listener.onConfirm();
            }
            dismiss();
        });
    }

    /**
     * onCancel comes only from the cancel button, since back presses and outside taps are
     * disabled.
     */
    public interface OnConfirmListener {
        void onConfirm();

        void onCancel();
    }
}
