package com.google.zxinglib;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import android.webkit.URLUtil;

import com.google.zxing.fragment.ScanFragment;
import com.google.zxing.fragment.ScanResultFragment;
import com.google.zxinglib.base.BaseFragment;
import com.google.zxinglib.base.ScanAdapter;
import com.google.zxinglib.bean.ScanResultBean;
import com.squareup.otto.Subscribe;
import com.veltetor.base.bus.BusProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * Adds scan fragments to a native container and removes all of them in one step.
 */
public class PluginManager {
    public static final String TAG = "Browser_ScanManager";

    /**
     * 管理fragment插件的FragmentManager
     */
    private FragmentManager mFragmentManager;
    /**
     * native部分容器view id
     */
    private int mContainerId;
    /**
     * 插件fragment列表，用于统一管理
     */
    private List<Fragment> mFragmentList = new ArrayList<>();

    /**
     * Progress of making the scanner plugin ready, reported to CaptureActivity.
     */
    public interface PluginLoadListener {
        void onLoadBefore();

        void onLoadSuccess();

        void onLoadFail(String msg);

        /**
         * @param current  bytes loaded
         * @param total    bytes in all
         * @param progress current / total, 0 to 1
         * @param getspeed bytes per second
         */
        void downloadProgress(long current, long total, float progress, long getspeed);
    }

    private FragmentActivity mActivity;

    /**
     * The last page handed out whose host set an adapter; bus results go to that adapter.
     */
    private BaseFragment mHostedPage;

    private boolean mBridgeRegistered;

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    /**
     * Turns the events the scanner pages post on the bus into the host's adapter calls.
     */
    private final Object mBridge = new Object() {
        @Subscribe
        public void onScanResult(final ScanResultBean bean) {
            // Pictures from the album are decoded on a worker thread, which posts from there.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                dispatch(bean);
            } else {
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        dispatch(bean);
                    }
                });
            }
        }
    };

    public PluginManager(FragmentActivity activity) {
        mActivity = activity;


        // With a null activity mFragmentManager stays null and every method returns early.
        if (activity == null) {
            return;
        }
        mFragmentManager = ((FragmentActivity) activity).getSupportFragmentManager();
    }

    /**
     * 将一个fragment插件添加到容器中
     */
    @RequiresApi(api = Build.VERSION_CODES.HONEYCOMB)
    private void addFragment(FragmentActivity activity, Fragment fragment) {

        if (activity == null || fragment == null || mFragmentManager == null) {
            return;
        }

        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        transaction.add(mContainerId, fragment).commitAllowingStateLoss();

        //增加默认的动画效果
        transaction.setCustomAnimations(R.anim.no_anim, R.anim.no_anim);
        // Runs the commit immediately, so the fragment is attached when this returns.
        activity.getSupportFragmentManager().executePendingTransactions();

        if (mFragmentList == null) {
            mFragmentList = new ArrayList<>();
        }

        mFragmentList.add(fragment);
    }

    /**
     * 移除所有加载的插件fragment
     */
    @RequiresApi(api = Build.VERSION_CODES.HONEYCOMB)
    public void backToBrowserPage() {
        if (mFragmentManager == null) {
            return;
        }

        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        // All tracked fragments are removed in one transaction. Nothing is committed when none
        // were added.
        if (mFragmentList != null && mFragmentList.size() > 0) {
            for (Fragment fragment : mFragmentList) {
                transaction.remove(fragment);
            }
            transaction.commitAllowingStateLoss();
        }
    }

    /**
     * 插件插入native页面中
     */
    public void startScan(Context activity, int containers_id, boolean isNightMode) {
        Fragment fragment = CaptureFragment.newInstance();
        // Must be set before addFragment, which adds into mContainerId.
        this.mContainerId = containers_id;
        Bundle bundle = new Bundle();

        bundle.putInt("containers_id", mContainerId);
        bundle.putBoolean("is_night_mode", isNightMode);

        fragment.setArguments(bundle);

        // The context must be a FragmentActivity, or the cast throws ClassCastException.
        addFragment((FragmentActivity) activity, fragment);
    }

    /**
     * The scanner pages are part of this app, so the plugin needs no download.
     */
    public boolean isPluginReady() {
        return true;
    }

    /**
     * Size of the plugin download in KB; nothing is downloaded.
     */
    public long getPluginSize() {
        return 0;
    }

    /**
     * Makes the plugin ready and reports it to the listener. With the pages built in there is
     * nothing to fetch, so loading succeeds at once.
     */
    public void loadPlugin(PluginLoadListener listener) {
        if (listener == null) {
            return;
        }
        listener.onLoadBefore();
        if (isPluginReady()) {
            listener.onLoadSuccess();
        } else {
            listener.onLoadFail("plugin not available");
        }
    }

    /**
     * A new scan page. Its results reach the adapter its host sets on it.
     */
    public BaseFragment getScanFragment() {
        if (!isPluginReady()) {
            return null;
        }
        ScanFragment fragment = new ScanFragment();
        hostPage(fragment);
        return fragment;
    }

    /**
     * A new result page; going back from it opens the scan layout again.
     */
    public BaseFragment getResultFragment() {
        if (!isPluginReady()) {
            return null;
        }
        ScanResultFragment fragment = new ScanResultFragment();
        fragment.setScanResId(R.layout.qr_code_scan);
        hostPage(fragment);
        return fragment;
    }

    private void hostPage(BaseFragment page) {
        mHostedPage = page;
        if (!mBridgeRegistered) {
            BusProvider.getInstance().register(mBridge);
            mBridgeRegistered = true;
        }
    }

    /**
     * Codes 1, 2 (an address) and 5 are decoded results, 2 with other text is a search from the
     * result page, 3 copies the text, 4 is a picture without a code and 0 closes the scanner.
     * The others only count usage and need nothing here.
     */
    private void dispatch(ScanResultBean bean) {
        ScanAdapter adapter = mHostedPage == null ? null : mHostedPage.getAdapter();
        if (adapter == null || mActivity == null || mActivity.isFinishing()) {
            return;
        }
        String text = bean.mCodeString;
        switch (bean.mCodeType) {
            case 0:
                mActivity.onBackPressed();
                break;
            case 1:
            case 5:
                adapter.onHandleDecode(bean.mIsSuccess, bean.mCodeType, text);
                break;
            case 2:
                if (text != null && URLUtil.isNetworkUrl(text)) {
                    adapter.onHandleDecode(bean.mIsSuccess, bean.mCodeType, text);
                } else {
                    adapter.onSearchClick(text);
                }
                break;
            case 3:
                ClipboardManager cm = (ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
                if (cm != null && text != null) {
                    cm.setPrimaryClip(ClipData.newPlainText(null, text));
                }
                break;
            case 4:
                adapter.onHandleDecode(false, bean.mCodeType, null);
                break;
            default:
                break;
        }
    }

    /**
     * Stops passing bus results to the host.
     */
    public void release() {
        if (mBridgeRegistered) {
            BusProvider.getInstance().unregister(mBridge);
            mBridgeRegistered = false;
        }
        mHostedPage = null;
        mActivity = null;
    }

}
