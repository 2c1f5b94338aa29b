package com.google.zxinglib.base;

import android.support.v4.app.Fragment;

public class BaseFragment extends Fragment {
    protected int mScanResId = 0;
    protected int mScanResultResId = 0;


    /**
     * @param layoutRes 替换的扫描页
     */
    public BaseFragment setScanResId(int layoutRes) {
        // Setters return this so calls can be chained.
        mScanResId = layoutRes;
        return this;
    }


    /**
     * @param layoutRes 未使用
     */
    public BaseFragment setDialogLayoutRes(int layoutRes) {
        // The argument is ignored; only chaining is kept.
        return this;
    }

}
