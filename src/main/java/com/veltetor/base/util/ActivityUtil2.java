/*
 * Hides the soft keyboard for an activity's window, with named entry points for dialog dismissal
 * and URL opening that all end in hideSoftInput.
 */
package com.veltetor.base.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * 与 Activity 窗口相关的操作：主要是在对话框关闭、打开网页等时机收起软键盘。
 */
public class ActivityUtil2 {

    /**
     * 收起 activity 当前焦点所在窗口的软键盘。activity 为空或已结束时不做任何事。
     */
    public static void hideSoftInput(Activity activity) {
        // A finishing activity is skipped because its window is about to go away.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        View view = activity.getCurrentFocus();
        // With nothing focused, the decor view still supplies the window token that
        // hideSoftInputFromWindow needs.
        if (view == null) {
            view = activity.getWindow() != null ? activity.getWindow().getDecorView() : null;
        }
        if (view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * 对话框关闭后调用：收起对话框留下的软键盘
     */
    public static void notifyDialogDismissed(Activity activity) {
        hideSoftInput(activity);
    }

    /**
     * 同 {@link #notifyDialogDismissed(Activity)}
     */
    public static void onDialogDismissed(Activity activity) {
        // Calls go onDialogDismissed to notifyDialogDismissed to hideSoftInput, so changing the
        // last changes all three.
        notifyDialogDismissed(activity);
    }

    /**
     * 打开网页前调用：收起输入框的软键盘
     */
    public static void prepareForUrlOpen(Activity activity) {
        hideSoftInput(activity);
    }
}
