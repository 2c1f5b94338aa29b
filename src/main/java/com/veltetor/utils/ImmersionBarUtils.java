/*
 * Turns a placeholder under a root view into a status-bar spacer: the stub is inflated on first
 * use, its height is set from DeviceInfo, and it is made visible.
 */
package com.veltetor.utils;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

/**
 * 沉浸式状态栏：页面顶部放一个占位控件（ViewStub），其高度设为状态栏高度，使内容不被状态栏遮挡。
 */
public class ImmersionBarUtils {

    private ImmersionBarUtils() {
    }

    /**
     * Inflates the stub with the given id under root (a view already inflated is used as is) and
     * sets its height to the status bar height.
     *
     * @return 占位控件；找不到时为 null
     */
    public static View inflateStatusBarStub(View root, int stubId) {
        if (root == null) {
            return null;
        }
        View view = root.findViewById(stubId);
        if (view instanceof ViewStub) {
            view = ((ViewStub) view).inflate();
        }
        if (view == null) {
            return null;
        }
        int height = DeviceInfo.getStatusBarHeight(root.getContext());
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // A view with no layout params keeps its height unchanged but is still made visible and
        // returned.
        if (params != null) {
            params.height = height;
            view.setLayoutParams(params);
        }
        view.setVisibility(View.VISIBLE);
        return view;
    }
}
