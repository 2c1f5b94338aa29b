/*
 * Creates a dialog without a title bar and with a transparent window background, so only the
 * caller's content view is visible.
 */
package com.zendevan.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.NonNull;
import android.view.Window;

/**
 * 居中的加载对话框：无标题、透明背景，内容由调用方通过 setContentView 设置
 * （见 {@link ToastHelper#createLoadingDialogWithText}）。
 */
public class LoadingDialog extends Dialog {

    public LoadingDialog(@NonNull Context context) {
        super(context);
        // This must come before any content is set on the dialog.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }
}
