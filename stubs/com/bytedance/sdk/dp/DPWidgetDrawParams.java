// Stand-in for the ByteDance content SDK (com.bytedance.sdk.dp.DPWidgetDrawParams), not on Maven Central.
package com.bytedance.sdk.dp;

import android.view.View;

public class DPWidgetDrawParams {
    public String mAdCodeId;
    public int mAdOffset;
    public boolean mIsHideClose;
    public View.OnClickListener mCloseListener;
    public IDPDrawListener mListener;

    private DPWidgetDrawParams() {
    }

    public static DPWidgetDrawParams obtain() {
        return new DPWidgetDrawParams();
    }

    public DPWidgetDrawParams adCodeId(String id) {
        mAdCodeId = id;
        return this;
    }

    public DPWidgetDrawParams adOffset(int offset) {
        mAdOffset = offset;
        return this;
    }

    public DPWidgetDrawParams hideClose(boolean hide, View.OnClickListener closeListener) {
        mIsHideClose = hide;
        mCloseListener = closeListener;
        return this;
    }

    public DPWidgetDrawParams listener(IDPDrawListener listener) {
        mListener = listener;
        return this;
    }
}
