/*
 * Loading dialog in the ProgressHUD style, with a spinner and one line of text. show builds, fills
 * and shows the dialog in one call and returns it, so the caller can dismiss it later.
 */
package com.taltanix.daijia.consumer.sqhhcxclient.widget;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.taltanix.daijia.consumer.sqhhcxclient.R;

/**
 * 加载框: 转圈和一行文字
 */
public class ProgressHUD extends Dialog {

    public ProgressHUD(Context context) {
        super(context, R.style.ProgressHUD);
    }

    /**
     * @param indeterminate 转圈本身无进度, 此参数不改变显示
     */
    public static ProgressHUD show(Context context, CharSequence message, boolean indeterminate,
                                   boolean cancelable, OnCancelListener cancelListener) {
        ProgressHUD dialog = new ProgressHUD(context);
        // The content must be set before R.id.message is looked up, because that view lives in
        // this layout.
        dialog.setContentView(R.layout.progress_hud);
        ((TextView) dialog.findViewById(R.id.message)).setText(message);
        dialog.setCancelable(cancelable);
        dialog.setOnCancelListener(cancelListener);
        dialog.show();
        return dialog;
    }
}
