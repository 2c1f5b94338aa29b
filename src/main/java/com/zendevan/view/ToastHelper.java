/*
 * Builds styled toasts and loading dialogs from inflated layouts and returns them unshown, leaving
 * the caller to call show(). Each toast builder checks the context, inflates a layout with an icon
 * and a text view, and, while the static singleToast flag is set, cancels the previously built
 * toast and records the new one for cancelToast. ToastBuilder is the only way to change that flag
 * from outside; its apply copies the builder's value into the shared static. Loading dialogs use a
 * centered layout and fall back to default text when none is given.
 */
package com.zendevan.view;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.CheckResult;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zendevan.R;
import com.zendevan.util.DensityUtils;

/**
 * Toast提示帮助类
 * 方法使用说明：
 * makeToast:显示Toast提示
 * createLoadingDialog:可取消的加载对话框
 * createCancelableLoadingDialog:可指定是否可取消的加载对话框
 */
public class ToastHelper {
    /**
     * Set and cancelled only while singleToast is true; otherwise it stays null or keeps a
     * stale toast.
     */
    private static Toast lastToast;
    /**
     * Process-wide flag that every make* method reads; true by default, which enables the
     * cancel-previous tracking below.
     */
    private static boolean singleToast = true;
    private static int defaultOffset = 14;

    /**
     * Fails at once with a clear message instead of later inside getSystemService or inflation.
     */
    private static void checkContext(Context context) {
        if (context == null) {
            throw new NullPointerException("the context is null!");
        }
    }

    /**
     * A fresh builder starts with singleToast true, so create().apply() with no setter restores
     * the default.
     */
    public static class ToastBuilder {
        private boolean singleToast = true;
        private int defaultSize = defaultOffset;

        /**
         * Private so instances come only from create().
         */
        private ToastBuilder() {
        }

        @CheckResult
        public static ToastBuilder create() {
            return new ToastBuilder();
        }

        @CheckResult
        public ToastBuilder setSingleToast(boolean singleToast) {
            this.singleToast = singleToast;
            return this;
        }

        /**
         * Changes a process-wide flag that affects every later make* call from any caller.
         */
        public void apply() {
            ToastHelper.singleToast = singleToast;
        }

    }

    /**
     * 获取资源字符串提示
     */
    @CheckResult
    public static Toast makeToastRes(@NonNull Context context, @StringRes int resId) {
        // A resource string is shown as a bottom toast with no icon and short duration through
        // makeCustomToast.
        checkContext(context);
        return makeCustomToast(context, context.getString(resId), Gravity.BOTTOM, null, Toast.LENGTH_SHORT);
    }

    /**
     * 失败自定义样式提示
     */
    @CheckResult
    public static Toast makeFailToast(@NonNull Context context, String msg, Drawable drawable) {
        checkContext(context);
        // Empty text is used only to obtain a Toast with the right duration; its default view is
        // replaced by the inflated one below.
        Toast toast = Toast.makeText(context, "", Toast.LENGTH_SHORT);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.uc2345_toast_center_tip, null);
        ImageView tipIcon = (ImageView) view.findViewById(R.id.tip_icon);
        TextView tipContent = (TextView) view.findViewById(R.id.tip_content);

        if (drawable != null) {
            tipIcon.setImageDrawable(drawable);
        } else {
            // A null drawable falls back to the built-in fail icon; makeSuccessToast repeats this
            // flow with the success icon.
            tipIcon.setImageResource(R.drawable.uc2345_icon_toast_fail);
        }

        tipContent.setText(msg);
        toast.setView(view);
        toast.setGravity(Gravity.CENTER, 0, 0);
        // Cancelling happens when a toast is built, not shown, so building one without showing it
        // still dismisses the toast on screen.
        if (singleToast) {
            if (lastToast != null) {
                lastToast.cancel();
            }
            lastToast = toast;
        }
        return toast;
    }

    /**
     * 成功自定义样式提示
     */
    @CheckResult
    public static Toast makeSuccessToast(@NonNull Context context, String msg, Drawable drawable) {
        checkContext(context);
        Toast toast = Toast.makeText(context, "", Toast.LENGTH_SHORT);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.uc2345_toast_center_tip, null);
        ImageView tipIcon = (ImageView) view.findViewById(R.id.tip_icon);
        TextView tipContent = (TextView) view.findViewById(R.id.tip_content);

        if (drawable != null) {
            tipIcon.setImageDrawable(drawable);
        } else {
            tipIcon.setImageResource(R.drawable.uc2345_icon_toast_success);
        }

        tipContent.setText(msg);
        toast.setView(view);
        toast.setGravity(Gravity.CENTER, 0, 0);
        if (singleToast) {
            if (lastToast != null) {
                lastToast.cancel();
            }
            lastToast = toast;
        }
        return toast;
    }

    /**
     * 显示Toast提示
     */
    @CheckResult
    public static Toast makeToast(@NonNull Context context, @NonNull CharSequence charSequence, int duration) {
        // The context check happens inside makeCustomToast.
        return makeCustomToast(context, charSequence, Gravity.BOTTOM, null, duration);
    }

    /**
     * 取消当前toast消息
     */
    public static void cancelToast() {
        // Only reaches toasts recorded while singleToast was true.
        if (lastToast != null) {
            lastToast.cancel();
        }
    }

    @SuppressLint("ShowToast")
    @CheckResult
    public static Toast makeCustomToast(@NonNull Context context, @NonNull CharSequence charSequence, int gravity, Drawable drawable, int duration) {
        checkContext(context);
        Toast toast = Toast.makeText(context, "", duration);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.uc2345_toast_normal, null);
        ImageView tipIcon = (ImageView) view.findViewById(R.id.tip_icon);
        TextView tipContent = (TextView) view.findViewById(R.id.tip_content);

        if (drawable != null) {
            tipIcon.setImageDrawable(drawable);
        } else {
            // GONE rather than INVISIBLE, so the hidden icon takes no space and the text sits
            // alone.
            tipIcon.setVisibility(View.GONE);
        }

        tipContent.setText(charSequence);
        toast.setView(view);
        // Bottom toasts are lifted by 60 dp converted to pixels by DensityUtils; any other gravity
        // gets a zero offset.
        toast.setGravity(gravity, 0, gravity == Gravity.BOTTOM ? DensityUtils.dip2px(context, 60.0) : 0);

        if (singleToast) {
            if (lastToast != null) {
                lastToast.cancel();
            }
            lastToast = toast;
        }

        return toast;
    }

    public static boolean isSingleToast() {
        return singleToast;
    }

    /********************************
     * Loading对话框方法                *
     *********************************/

    /**
     * Loading对话框
     *
     * @param context 上下文
     */
    @CheckResult
    public static Dialog createLoadingDialog(@NonNull Context context) {
        // Delegates with cancelable true, so the back key can dismiss the dialog.
        return createCancelableLoadingDialog(context, true);
    }

    /**
     * 可取消的Loading对话框
     *
     * @param context    上下文
     * @param cancelable true:可取消,false不可取消
     */
    @CheckResult
    public static Dialog createCancelableLoadingDialog(@NonNull Context context, boolean cancelable) {
        return createLoadingDialogWithText(context, "加载中...", cancelable);
    }

    @CheckResult
    public static Dialog createLoadingDialogWithText(@NonNull Context context, String text, boolean cancelable) {
        checkContext(context);
        // Touches outside never dismiss the dialog whatever cancelable is; cancelable controls
        // only the back key.
        LoadingDialog loadingDialog = new LoadingDialog(context);
        loadingDialog.setCancelable(cancelable);
        loadingDialog.setCanceledOnTouchOutside(false);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.uc2345_toast_center_loading, null);
        TextView tipContent = (TextView) view.findViewById(R.id.tip_content);

        loadingDialog.setContentView(view);
        // TextUtils.isEmpty treats both null and "" as empty, so either falls back to the default
        // loading text.
        if (TextUtils.isEmpty(text)) {
            tipContent.setText("加载中...");
        } else {
            tipContent.setText(text);
        }
        return loadingDialog;
    }
}
