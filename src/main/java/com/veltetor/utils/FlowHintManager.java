/*
 * Shows a first-run dialog about network data use that cannot be cancelled. Agreement is stored in
 * a preference only when the user ticks no-prompt. shouldShowHint() and isFlowHintShown() both
 * read that preference, so the hint returns on every launch until the user agrees with the box
 * ticked. Confirm dismisses the dialog and calls the listener; cancel dismisses it and exits the
 * browser through AppHelper.
 */
package com.veltetor.utils;

import android.app.Activity;
import android.view.View;

import com.veltetor.R;
import com.veltetor.base.util.PreferenceUtils;
import com.veltetor.compats.CompatBrowser;
import com.veltetor.widget.CustomCheckboxDialog;

/**
 * 流量提示：首次启动时提示浏览器会使用网络流量。用户同意并勾选“不再提示”后不再弹出；
 * 在此之前统计不开启（见 AppHelper.buildStatisticsConfig）。
 */
public class FlowHintManager {

    /** 用户已同意且选择不再提示 */
    private static final String KEY_FLOW_HINT_AGREED = "flow_hint_agreed";

    public interface OnPositiveClickListener {
        void onPositiveClick();
    }

    private final OnPositiveClickListener positiveClickListener;
    /**
     * The last dialog built; kept so that show() can skip while one is still on screen.
     */
    private CustomCheckboxDialog dialog;

    public FlowHintManager(OnPositiveClickListener positiveClickListener) {
        this.positiveClickListener = positiveClickListener;
    }

    /**
     * @return 流量提示还需要弹出时为 true（用户尚未同意并选择不再提示）
     */
    public static boolean shouldShowHint() {
        return !PreferenceUtils.getBoolean(CompatBrowser.getApplication(), KEY_FLOW_HINT_AGREED, false);
    }

    /**
     * 启动时是否要弹出流量提示；same rule as {@link #shouldShowHint()}.
     */
    public static boolean isFlowHintShown() {
        return shouldShowHint();
    }

    /**
     * Shows the hint. Agreeing stores the "no prompt" choice when it is ticked and calls the
     * listener; refusing exits the browser. The dialog cannot be dismissed any other way.
     */
    public void show(final Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // A second show() while the dialog is up does nothing, so hints never stack.
        if (dialog != null && dialog.isShowing()) {
            return;
        }
        dialog = new CustomCheckboxDialog(activity);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        // The dialog's views exist only once it is shown, so the setters follow show().
        dialog.show();
        dialog.setMessage(activity.getString(R.string.flow_hint_message));
        dialog.setConfirmClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Agreeing without the tick lets this launch continue, but the hint shows again
                // next time.
                if (dialog.isNoPromptChecked()) {
                    PreferenceUtils.putBoolean(CompatBrowser.getApplication(), KEY_FLOW_HINT_AGREED, true);
                }
                dialog.dismiss();
                // The listener may be null; agreement is then only stored and the dialog closed.
                if (positiveClickListener != null) {
                    positiveClickListener.onPositiveClick();
                }
            }
        });
        dialog.setCancelClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                AppHelper.exitBrowser(activity);
            }
        });
    }
}
