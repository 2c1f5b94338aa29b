/*
 * Shows a dialog with an app-specific notice and a single acknowledge button. setPage stores the
 * page name that is reported when the button is tapped, so it must be called before that tap or a
 * null name is sent. onCreateView inflates the layout, styles the button and wires it to send a
 * statistic and dismiss. onActivityCreated blocks the back key and fills the description with the
 * app name. isShowing is true from view creation until onDestroy.
 */
package com.zensanor.permissionlibrary.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zensanor.commonlib.utils.ContextUtils;
import com.zensanor.commonlib.utils.PackageUtil;
import com.zensanor.permissionlibrary.PermissionManager;
import com.zensanor.permissionlibrary.R;
import com.zensanor.permissionlibrary.listener.OnLimitClickHelper;
import com.zensanor.permissionlibrary.listener.OnLimitClickListener;
import com.zensanor.permissionlibrary.statistics.PmsStatisticsBuilder;

public class PermissionTipsDialog extends BaseDialogFragment {

    public static final String TAG = "PermissionTipsDialog";
    private String mPage;
    private TextView mTvTipsDesc, mTvTipsKnow;
    private boolean isShowing = false;


    public boolean isShowing() {
        return isShowing;
    }

    public static PermissionTipsDialog newInstance() {
        return new PermissionTipsDialog();
    }

    public void setPage(String mPage) {
        this.mPage = mPage;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    /**
     * 子项布局构建
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Context context = getContext();
        if (!ContextUtils.checkContext(context)) {
            // Returning null leaves mTvTipsDesc null, so onActivityCreated skips filling the
            // description.
            return null;
        }
        isShowing = true;
        View view = inflater.inflate(R.layout.pms_dialog_permission_tips, container, false);
        mTvTipsDesc = (TextView) view.findViewById(R.id.tips_dialog_tv_desc);
        mTvTipsKnow = (TextView) view.findViewById(R.id.tips_dialog_tv_know);

        Drawable confirmDrawable = PermissionManager.drawButtonBackground(getContext(), false);
        if (confirmDrawable != null) {
            mTvTipsKnow.setBackgroundDrawable(confirmDrawable);
        }
        // OnLimitClickHelper wraps the listener to throttle repeated taps; an exception while
        // sending the statistic also skips dismissal, because both run in one try block.
        mTvTipsKnow.setOnClickListener(new OnLimitClickHelper(new OnLimitClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    PmsStatisticsBuilder.create().page("wxts")
                            .name(mPage).location("zdl").event("dj").send();
                    // dismissAllowingStateLoss still works after the host's state has been saved.
                    PermissionTipsDialog.this.dismissAllowingStateLoss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }));
        return view;
    }

    /**
     * 设置对话框事件
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        //屏蔽物理返回键
        Dialog dialog = getDialog();
        if (dialog != null) {
            // The back key is consumed on both press and release, so it cannot close the dialog;
            // other keys are passed on.
            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        return true;
                    }
                    return false;
                }

            });
        }
        Context context = getContext();
        if (mTvTipsDesc == null || context == null || context.getApplicationContext() == null) {
            return;
        }
        String packageName = context.getApplicationContext().getPackageName();
        String appName = PackageUtil.getAppName(context, packageName);
        // An empty app name keeps whatever text the layout already has for the description.
        if (!TextUtils.isEmpty(appName) && getResources() != null) {
            mTvTipsDesc.setText(getResources().getString(R.string.pms_dialog_tips, appName));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cleared on destroy so isShowing reports false once the fragment is gone.
        isShowing = false;
    }
}
