/*
 * A non-cancelable message dialog with a single confirm button that only closes it and reports
 * nothing back. The message is stored, so setMessage works both before creation, when onCreate
 * shows it, and after, when the label is changed in place.
 */
package com.velrilio.android.demo.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.belrabex.app.R;

public class TipDialog extends Dialog {
    private String message;
    private TextView tvTip, tvConfirm;

    public TipDialog(Context context, String message) {
        super(context, R.style.CustomDialog);
        this.message = message;
        setCancelable(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_tip, null);
        setContentView(view);

        tvTip = view.findViewById(R.id.tv_tip);
        tvConfirm = view.findViewById(R.id.tv_confirm);

        tvTip.setText(message);

        // Because cancelling is off, this button is the only way the user can close the dialog.
        tvConfirm.setOnClickListener(v -> dismiss());
    }

    public void setMessage(String message) {
        this.message = message;
        // tvTip stays null until onCreate runs, so an earlier call only stores the text.
        if (tvTip != null) {
            tvTip.setText(message);
        }
    }
}
