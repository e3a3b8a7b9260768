/*
 * A non-cancelable dialog that shows a single line of loading text. The text is kept in message,
 * so setMessage works both before the dialog is created, when onCreate picks it up, and after,
 * when the label is updated directly.
 */
package com.velrilio.android.demo.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.belrabex.app.R;

public class LoadingDialog extends Dialog {
    private TextView tvLoading;
    private String message;

    public LoadingDialog(Context context, String message) {
        super(context, R.style.CustomDialog);
        this.message = message;
        setCancelable(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_loading, null);
        setContentView(view);

        tvLoading = view.findViewById(R.id.tv_loading);
        tvLoading.setText(message);
    }

    public void setMessage(String message) {
        this.message = message;
        // tvLoading is null until onCreate, so earlier calls only store the text.
        if (tvLoading != null) {
            tvLoading.setText(message);
        }
    }
}
