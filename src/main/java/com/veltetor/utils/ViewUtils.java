/*
 * Both methods only set the selected state and ignore a null view, so the look itself comes
 * entirely from each view's selector resources.
 */
package com.veltetor.utils;

import android.view.View;

/**
 * 编辑态样式：编辑时控件为选中状态，由选择器资源切换背景/颜色。
 */
public class ViewUtils {

    private ViewUtils() {
    }

    public static void applyContainerStyle(View container, boolean editMode) {
        if (container != null) {
            container.setSelected(editMode);
        }
    }

    public static void applyDividerStyle(View divider, boolean editMode) {
        if (divider != null) {
            divider.setSelected(editMode);
        }
    }
}
