// Stand-in for the ByteDance content SDK (com.bytedance.sdk.dp.DPWidgetGridParams), not on Maven Central.
package com.bytedance.sdk.dp;

public class DPWidgetGridParams {
    public String mAdGridCodeId;
    public String mAdDrawCodeId;
    public IDPGridListener mListener;

    private DPWidgetGridParams() {
    }

    public static DPWidgetGridParams obtain() {
        return new DPWidgetGridParams();
    }

    public DPWidgetGridParams adGridCodeId(String id) {
        mAdGridCodeId = id;
        return this;
    }

    public DPWidgetGridParams adDrawCodeId(String id) {
        mAdDrawCodeId = id;
        return this;
    }

    public DPWidgetGridParams listener(IDPGridListener listener) {
        mListener = listener;
        return this;
    }
}
