/*
 * One callback gets the hint view together with the page and hint kinds. A single implementation
 * can therefore style loading and error pages for both lists and details.
 */
package com.gx.dfttsdk.sdk.news.listener.global;

import android.content.Context;
import android.view.View;

import com.gx.dfttsdk.sdk.news.listener.global._enum.LoadHintPageType;
import com.gx.dfttsdk.sdk.news.listener.global._enum.LoadHintType;

/**
 * 加载中/出错提示监听器: styles a host-built hint page whenever it is created or the skin changes.
 */
public interface OnLoadHintListener {
    void onLoadHintStyle(Context context, LoadHintPageType pageType, LoadHintType hintType, View view);
}
