/*
 * A dialog that shows a title and body and has no buttons of its own. The constructor makes it
 * non-cancelable, but onCreate turns cancelling back on. Once shown, it can therefore be closed
 * with the back key or by code calling dismiss.
 */
package com.velrilio.android.demo.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.belrabex.app.R;

public class NoticeDialog extends Dialog {
    private String title;
    private String content;


    public interface OnConfirmListener {
        void onConfirm();
        void onCancel();
    }

    public NoticeDialog(Context context, String title, String content) {
        super(context, R.style.CustomDialog);
        this.title = title;
        this.content = content;
        setCancelable(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        View view = LayoutInflater.from(getContext()).inflate(R.layout.notice_info_complete, null);
        setContentView(view);
        // This overrides the constructor's setCancelable(false), and because it runs on creation
        // it applies from the first show.
        setCancelable(true);
        TextView tvTitle = view.findViewById(R.id.tv_title);
        TextView tvContent = view.findViewById(R.id.tv_content);


        tvTitle.setText(title);
        tvContent.setText(content);


    }
}
