/*
 * Shows a privacy-consent dialog that cannot be cancelled with the back key or an outside touch,
 * and reports which of its two buttons was pressed to an OnCloseListener. Its body text has a
 * coloured, tappable policy title that opens WebViewActivity with "url" and "title" extras.
 * showTips stores the context that the link span later uses to start that activity, and it assigns
 * contentView before setTextShow writes into it.
 */
package com.velrilio.android.demo.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.velrilio.android.demo.activity.WebViewActivity;
import com.belrabex.app.R;

/**
 * 功能描述 : 隐私弹框
 */
public class AgreeMentDialogView {
    String content = "请您仔细阅读并同意《隐私保护政策》，我们将忠实履行协议条款，为您提供更优质的服务体验。";

    private Context context;
    TextView contentView;
    public void showTips(Context context, OnCloseListener listener) {
        this.context = context;
        AlertDialog ad = new AlertDialog.Builder(context).create();
        // The dialog is shown before setContentView, so the custom layout replaces the built-in
        // AlertDialog content and the findViewById calls below search that layout.
        ad.show();
        ad.setContentView(R.layout.agreement_dialog);
        ad.setCanceledOnTouchOutside(false);
        ad.setCancelable(false);
        // Clearing this flag lets the dialog window take soft-keyboard input.
        ad.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

        TextView sureView = ad.findViewById(R.id.common_sure);
        TextView cancelView = ad.findViewById(R.id.common_cancel);

        // setTextShow writes to contentView, so calling it before this assignment would throw a
        // NullPointerException.
        contentView = ad.findViewById(R.id.protacal_content_three_view);
        setTextShow(context,content);

        sureView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Confirm dismisses before notifying the listener, while cancel notifies first and
                // then dismisses.
                ad.dismiss();
                listener.sureClick();
            }
        });

        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.closeClick();
                ad.dismiss();
            }
        });

    }

    /**
     * Starts the activity from the context stored by showTips.
     */
    private class TextClick1 extends ClickableSpan {
        @Override
        public void onClick(View widget) {
            Intent intent1 = new Intent(context, WebViewActivity.class);
            intent1.putExtra("url", "https://privacy.example/helper/index?id=2");
            intent1.putExtra("title", "隐私协议");
            context.startActivity(intent1);
        }

        /**
         * The empty override skips ClickableSpan's default underline and link colour, so the
         * ForegroundColorSpan alone styles the title.
         */
        @Override
        public void updateDrawState(TextPaint ds) {
        }
    }

    private class TextClick2 extends ClickableSpan {
        @Override
        public void onClick(View widget) {

        }

        @Override
        public void updateDrawState(TextPaint ds) {
        }
    }

    public void setTextShow(Context context, String text){
        SpannableStringBuilder spanText = new SpannableStringBuilder(text);
        // Offsets 9 to 17 are character indices into content and cover the bracketed policy
        // title, end exclusive; changing the sentence text means recounting them or the colour and
        // link land on the wrong characters.
        spanText.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color._004EFF)), 9, 17, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);    //需要显示颜色的字段 = 颜色值
        spanText.setSpan(new TextClick1(), 9, 17, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);                        //点击回调的文字
        // Without LinkMovementMethod, taps on the TextView never reach the ClickableSpan.
        contentView.setMovementMethod(LinkMovementMethod.getInstance());
        contentView.setText(spanText);
    }

    public interface OnCloseListener {
        void  sureClick();
        void closeClick();
    }

}
