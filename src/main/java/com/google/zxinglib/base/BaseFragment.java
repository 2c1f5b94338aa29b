package com.google.zxinglib.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

public class BaseFragment extends Fragment {
    protected int mScanResId = 0;
    protected int mScanResultResId = 0;

    /**
     * Layout a host (CaptureActivity) gives this page through setLayoutRes; 0 when the page is
     * configured through its arguments instead.
     */
    protected int mLayoutRes = 0;

    /**
     * Callbacks of the host that set it; null when the host listens on the bus instead.
     */
    protected ScanAdapter mAdapter;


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

    /**
     * @param layoutRes the layout this page shows
     */
    public BaseFragment setLayoutRes(int layoutRes) {
        mLayoutRes = layoutRes;
        return this;
    }

    public BaseFragment setAdapter(ScanAdapter adapter) {
        mAdapter = adapter;
        return this;
    }

    public ScanAdapter getAdapter() {
        return mAdapter;
    }

    /**
     * The pages read their container and layouts from the arguments in their own onCreate, after
     * this runs. A host that only called setLayoutRes passes none of them, so the missing ones are
     * filled in here: the container is the one this fragment was added to, and a layout not set
     * by setScanResId is the one from setLayoutRes.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args == null || mLayoutRes == 0) {
            return;
        }
        if (!args.containsKey("containers_id")) {
            args.putInt("containers_id", getId());
        }
        if (!args.containsKey("scan_fragment_id")) {
            args.putInt("scan_fragment_id", mScanResId != 0 ? mScanResId : mLayoutRes);
        }
        if (!args.containsKey("scan_result_fragment_id")) {
            args.putInt("scan_result_fragment_id", mScanResultResId != 0 ? mScanResultResId : mLayoutRes);
        }
    }

}
