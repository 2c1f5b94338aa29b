/*
 * Both methods get the same context, page kind and hint kind. An implementation can therefore
 * build a different page for each of the four LIST/DETAIL and LOADING/ERROR combinations.
 */
package com.gx.dfttsdk.sdk.news.listener.global;

import android.content.Context;
import android.view.View;

import com.gx.dfttsdk.sdk.news.listener.global._enum.LoadHintPageType;
import com.gx.dfttsdk.sdk.news.listener.global._enum.LoadHintType;

/**
 * 加载中/出错提示ViewGroup生成监听器: the host builds its own hint pages, by layout id (non-zero) or,
 * when the id is 0, by view.
 */
public interface OnLoadHintResGenerateListener {
    int getLayoutId(Context context, LoadHintPageType pageType, LoadHintType hintType);

    View getView(Context context, LoadHintPageType pageType, LoadHintType hintType);
}
