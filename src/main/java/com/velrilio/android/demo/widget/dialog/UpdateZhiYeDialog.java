/*
 * A non-cancelable edit dialog that prefills an input with the current job text. Save returns the
 * trimmed input through onSave, and Cancel calls onCancel. Each button dismisses the dialog after
 * calling the listener, and a null listener just skips the call.
 */
package com.velrilio.android.demo.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.belrabex.app.R;

public class UpdateZhiYeDialog extends Dialog {
    private String job;

    private OnJobChangeListener listener;

    public interface OnJobChangeListener {
        void onSave(String newJob);
        void onCancel();
    }

    public UpdateZhiYeDialog(Context context, String currentJob,
                             OnJobChangeListener listener) {
        super(context, R.style.CustomDialog);
        this.job = currentJob;
        this.listener = listener;
        setCancelable(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_zhiye_nickname, null);
        setContentView(view);

        // The input in this layout also uses the id et_nickname, and here it holds the job text.
        EditText text = view.findViewById(R.id.et_nickname);
        TextView tvCancel = view.findViewById(R.id.tv_cancel);
        TextView tvSave = view.findViewById(R.id.tv_save);

        text.setText(job);


        tvCancel.setOnClickListener(v -> {
            if (listener != null) listener.onCancel();
            dismiss();
        });

        tvSave.setOnClickListener(v -> {
            if (listener != null) {
                // The trimmed text goes out as it is, so blank input reaches onSave as an empty
                // string.
                listener.onSave(text.getText().toString().trim());
            }
            dismiss();
        });
    }
}
