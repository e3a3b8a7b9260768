/*
 * A non-cancelable edit dialog that shows a title from the caller, prefills an input with the
 * current nickname, and hands the trimmed input to the listener on Save. Cancel reports onCancel
 * first. Both buttons dismiss the dialog whether or not a listener was given.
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

public class UpdateNickNameDialog extends Dialog {
    private String nickname;
    private String titleVal;

    private OnNicknameChangeListener listener;

    public interface OnNicknameChangeListener {
        void onSave(String newNickname);
        void onCancel();
    }

    public UpdateNickNameDialog(Context context, String currentNickname,String titleVal,
                                OnNicknameChangeListener listener) {
        super(context, R.style.CustomDialog);
        this.nickname = currentNickname;
        this.listener = listener;
        this.titleVal = titleVal;
        setCancelable(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_edit_nickname, null);
        setContentView(view);
        EditText text = view.findViewById(R.id.et_nickname);
        TextView tvCancel = view.findViewById(R.id.tv_cancel);
        TextView tvSave = view.findViewById(R.id.tv_save);
        TextView tvTitle = view.findViewById(R.id.tv_title);
        // The title comes from the constructor argument, so the same layout can serve different
        // fields.
        tvTitle.setText(titleVal);


        text.setText(nickname);


        tvCancel.setOnClickListener(v -> {
            if (listener != null) listener.onCancel();
            dismiss();
        });

        tvSave.setOnClickListener(v -> {
            if (listener != null) {
                // There is no emptiness check here: a blank entry is trimmed and passed to onSave
                // as an empty string, so callers decide whether that is allowed.
                listener.onSave(text.getText().toString().trim());
            }
            dismiss();
        });
    }
}
