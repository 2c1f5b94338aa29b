/*
 * Callback interface with one method that receives the clicked View.
 */
package com.zensanor.permissionlibrary.listener;

import android.view.View;

public interface OnLimitClickListener {
    /**
     * 点击事件
     * @param view
     */
    void onClick(View view);
}
