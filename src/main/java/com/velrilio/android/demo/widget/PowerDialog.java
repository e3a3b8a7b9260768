/*
 * Builds and shows one message dialog from power_dialog_view. Type 1 hides the cancel button, and
 * any other value shows it.
 */
package com.velrilio.android.demo.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.velrilio.android.demo.utils.PowerClickEvent;
import com.belrabex.app.R;

/**
 * 权限说明弹窗：type 0 询问是否开启（取消/确定），type 1 仅提示前往系统设置（确定）
 */
public class PowerDialog {

    public static void showMessageDialog(Context context, String msg, int type, PowerClickEvent event) {
        Dialog dialog = new Dialog(context, R.style.CustomDialog);
        dialog.setContentView(R.layout.power_dialog_view);
        // Back presses cannot close the dialog, so it ends only through a button. Each button
        // dismisses it before calling its PowerClickEvent method.
        dialog.setCancelable(false);
        ((TextView) dialog.findViewById(R.id.power_dialog_content_view)).setText(msg);
        View cancelView = dialog.findViewById(R.id.power_dialog_cancel_view);
        cancelView.setVisibility(type == 1 ? View.GONE : View.VISIBLE);
        cancelView.setOnClickListener(v -> {
            dialog.dismiss();
            event.cancel();
        });
        dialog.findViewById(R.id.power_dialog_sure_view).setOnClickListener(v -> {
            dialog.dismiss();
            event.sure();
        });
        dialog.show();
    }
}
