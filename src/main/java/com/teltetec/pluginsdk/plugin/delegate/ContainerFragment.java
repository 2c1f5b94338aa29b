/*
 * Hosts a plugin fragment as a child of this support Fragment and forwards lifecycle signals and
 * commands to it by reflective method calls, so the host needs no compile-time type for the real
 * fragment. Callers set mRealFragment with setRealFragment plus setParams or setSingleParams, and
 * onCreateView inflates the container layout and attaches it through setChildFragment. On
 * recreation, onSaveInstanceState stores the parameters and type, and onCreate reads them back and
 * rebuilds the real fragment through StarNewsShell. onInitSuccess, received after registering with
 * PluginSdk in onCreate, retries the rebuild and the attachment. Each forwarding method does
 * nothing while mRealFragment is null and prints any reflective failure instead of throwing.
 */
package com.teltetec.pluginsdk.plugin.delegate;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.teltetec.pluginsdk.PluginSdk;
import com.teltetec.pluginsdk.common.INoProGuard;
import com.teltetec.pluginsdk.tool.statistics.Statistics;
import com.teltetec.pluginsdk.utils.Reflect;
import com.teltetec.shell.R;
import com.teltetec.shell.StarNewsShell;

/**
 * 代理fragment，将生命周期等调用通过反射转交给插件sdk中实际的fragment
 */
public class ContainerFragment extends Fragment implements PluginSdk.InitCallback, INoProGuard {

    /**
     * These are the values of mType, and restoreRealFragment rebuilds only the NORMAL and SINGLE
     * kinds.
     */
    public static final int KEY_FRAGMENT_TYPE_NORMAL = 1;//普通fragment
    public static final int KEY_FRAGMENT_TYPE_BROWSER = 2;//浏览器fragment
    public static final int KEY_FRAGMENT_TYPE_SINGLE = 3;//单列表fragment

    public View mContentView;
    public Fragment mRealFragment;

    /**
     * Remembered so that a real fragment set or rebuilt later also receives
     * setAutoPlayForShortFragment(true). It is not written to the saved instance state.
     */
    public boolean autoPlayShortVideo = false;

    public static final String KEY_SAVE_STATE_FLAG = "key_save_state_flag";
    public static final String KEY_SAVE_MEDIA_ID = "key_save_media_id";
    public static final String KEY_SAVE_MAIN_AD_ID = "key_save_main_ad_id";
    public static final String KEY_SAVE_SUB_AD_ID = "key_save_sun_ad_id";
    public static final String KEY_SAVE_SUPPORT_TASK = "key_save_support_task";
    public static final String KEY_SAVE_SUPPORT_IMMERSION_BAR = "key_save_support_immersion_bar";

    public static final String KEY_SAVE_TYPE = "key_save_type";

    public String mMediaId, mMainAdId, mSubAdId;
    public int mSupportTask;
    public boolean mIsSupportImmersionBar;
    /**
     * True only when state came from a saved bundle, since onSaveInstanceState always writes true.
     * It gates rebuilding the real fragment.
     */
    public boolean flag;

    public int mType;


    public ContainerFragment() {
    }

    public static ContainerFragment newInstance() {
        Bundle args = new Bundle();
        ContainerFragment fragment = new ContainerFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * 通过反射调用实际fragment的isCell
     *
     * @return 实际fragment的结果，无实际fragment或调用失败时为true
     */
    public boolean isCell() {
        if (mRealFragment != null) {
            try {
                // Falls back to true both when there is no real fragment and when the reflective
                // call throws.
                return (boolean) Reflect.on(mRealFragment).method("isCell").call();
            } catch (Exception e) {
                e.printStackTrace();
                return true;
            }
        }
        return true;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            flag = savedInstanceState.getBoolean(KEY_SAVE_STATE_FLAG, false);
            mMediaId = savedInstanceState.getString(KEY_SAVE_MEDIA_ID);
            mMainAdId = savedInstanceState.getString(KEY_SAVE_MAIN_AD_ID);
            mSubAdId = savedInstanceState.getString(KEY_SAVE_SUB_AD_ID);
            mSupportTask = savedInstanceState.getInt(KEY_SAVE_SUPPORT_TASK);
            mIsSupportImmersionBar = savedInstanceState.getBoolean(KEY_SAVE_SUPPORT_IMMERSION_BAR);
            mType = savedInstanceState.getInt(KEY_SAVE_TYPE);
            // The real fragment instance is not kept across recreation, so it is rebuilt from the
            // restored parameters. An mType of 0, read from a bundle without the key, matches no
            // type and leaves mRealFragment null.
            if (flag) {
                restoreRealFragment();
            }
            // Passing null to super.onCreate keeps the support library from restoring the saved
            // child fragments, so only the rebuilt real fragment is attached later through
            // setChildFragment.
            savedInstanceState = null;
        }
        // Registered here and removed in onDestroy, so onInitSuccess can arrive only between these
        // two calls.
        PluginSdk.getInstance().addInitCallback(this);
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mContentView = inflater.inflate(R.layout.plguinsdk_fragment_container, container, false);
        // Attaches mRealFragment if one is already known. Otherwise the progress view in the
        // layout stays visible until onInitSuccess attaches one.
        setChildFragment();
        return mContentView;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (mRealFragment != null) {
            try {
                Reflect.on(mRealFragment).method("onHiddenChangedFromParent", boolean.class).call(hidden);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onInitSuccess() {
        // Retries the rebuild for a restored fragment whose attempt in onCreate left mRealFragment
        // null.
        if (mRealFragment == null && flag) {
            restoreRealFragment();
        }
        // Attaches only if this fragment is currently added. Calling it again replaces the
        // container contents with the same real fragment.
        addChildFragmentIfNeed();
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (mRealFragment != null) {
            try {
                // Returns false, meaning not handled, when there is no real fragment or the call
                // fails.
                return (boolean) Reflect.on(mRealFragment).method("onKeyDown", int.class, KeyEvent.class).call(keyCode, event);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    @Override
    public void onDestroy() {
        PluginSdk.getInstance().removeInitCallback(this);
        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // The real fragment is not written here, because mType plus these parameters are all that
        // restoreRealFragment needs to rebuild it.
        outState.putBoolean(KEY_SAVE_STATE_FLAG, true);
        outState.putString(KEY_SAVE_MEDIA_ID, mMediaId);
        outState.putString(KEY_SAVE_MAIN_AD_ID, mMainAdId);
        outState.putString(KEY_SAVE_SUB_AD_ID, mSubAdId);
        outState.putInt(KEY_SAVE_SUPPORT_TASK, mSupportTask);
        outState.putBoolean(KEY_SAVE_SUPPORT_IMMERSION_BAR, mIsSupportImmersionBar);
        outState.putInt(KEY_SAVE_TYPE, mType);
    }

    /**
     * 刷新资讯列表
     */
    public void refreshCurrentNewsList() {
        if (mRealFragment != null) {
            try {
                Reflect.on(mRealFragment).method("refreshCurrentNewsList").call();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 滑动到指定频道
     *
     * @param channel 频道
     */
    public void scrollToChannel(String channel) {
        if (mRealFragment != null) {
            try {
                Reflect.on(mRealFragment).method("scrollToChannel", String.class).call(channel);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 滑动到第一个频道
     */
    public void scrollToFirstChannel() {
        if (mRealFragment != null) {
            try {
                Reflect.on(mRealFragment).method("scrollToFirstChannel").call();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 滑动到第一个频道（无平滑滚动）
     */
    public void scrollToFirstChannelNoSmoothScroll() {
        if (mRealFragment != null) {
            try {
                Reflect.on(mRealFragment).method("scrollToFirstChannelNoSmoothScroll").call();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 滚动到顶部
     */
    public void scrollTop() {
        if (mRealFragment != null) {
            try {
                Reflect.on(mRealFragment).method("scrollTop").call();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 设置短视频页自动播放
     *
     * @param autoPlay 是否自动播放
     */
    public void setAutoPlayForShortFragment(boolean autoPlay) {
        autoPlayShortVideo = autoPlay;
        // Only true is forwarded. Setting false just clears the stored flag and leaves the real
        // fragment's current setting as it is.
        if (autoPlayShortVideo && mRealFragment != null) {
            try {
                Reflect.on(mRealFragment).method("setAutoPlayForShortFragment", Boolean.class).call(autoPlayShortVideo);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 设置本地城市
     *
     * @param localCityData 本地城市数据
     */
    public void setLocalCityData(String localCityData) {
        if (mRealFragment != null) {
            try {
                Reflect.on(mRealFragment).method("setLocalCityData", String.class).call(localCityData);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public boolean setNestedScrollingEnabled(boolean enabled) {
        if (mRealFragment != null) {
            try {
                // Returns false when there is no real fragment or the reflective call fails.
                return (boolean) Reflect.on(mRealFragment).method("setNestedScrollingEnabled", boolean.class).call(enabled);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Only stores the values used by restoreRealFragment and onSaveInstanceState, and an existing
     * real fragment is not rebuilt.
     */
    public void setParams(String mediaId, String mainAdId, String subAdId, int supportTask) {
        mMediaId = mediaId;
        mMainAdId = mainAdId;
        mSubAdId = subAdId;
        mSupportTask = supportTask;
    }

    /**
     * 设置实际的fragment
     *
     * @param type         fragment类型
     * @param realFragment 实际的fragment
     */
    public void setRealFragment(int type, Fragment realFragment) {
        // Does not attach the fragment, because attachment happens in onCreateView or
        // onInitSuccess through setChildFragment. The stored type decides how the fragment is
        // rebuilt after recreation.
        this.mType = type;
        this.mRealFragment = realFragment;
        if (autoPlayShortVideo && mRealFragment != null) {
            try {
                Reflect.on(mRealFragment).method("setAutoPlayForShortFragment", Boolean.class).call(autoPlayShortVideo);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void setSingleParams(String id, boolean isSupportImmersionBar) {
        mMediaId = id;
        mIsSupportImmersionBar = isSupportImmersionBar;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (mRealFragment != null) {
            try {
                // Forwarded to a differently named method on the real fragment, which is how it
                // learns the parent's visibility.
                Reflect.on(mRealFragment).method("setUserVisibleHintFromParent", boolean.class).call(isVisibleToUser);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void showReadGuideView() {

    }

    /**
     * 更新频道列表
     */
    public void updateChannelList() {
        if (mRealFragment != null) {
            try {
                Reflect.on(mRealFragment).method("updateChannelList").call();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void restoreRealFragment() {
        // Uses the values last set by setParams or setSingleParams, or restored in onCreate. For
        // any other type, such as KEY_FRAGMENT_TYPE_BROWSER, the current mRealFragment is kept.
        if (mType == KEY_FRAGMENT_TYPE_NORMAL) {
            mRealFragment = StarNewsShell.getInternalFragment(mMediaId, mMainAdId, mSubAdId, mSupportTask);
        } else if (mType == KEY_FRAGMENT_TYPE_SINGLE) {
            mRealFragment = StarNewsShell.getInternalSingleListFragment(mMediaId, mIsSupportImmersionBar);
        }
        if (autoPlayShortVideo && mRealFragment != null) {
            try {
                Reflect.on(mRealFragment).method("setAutoPlayForShortFragment", Boolean.class).call(autoPlayShortVideo);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void addChildFragmentIfNeed() {
        // getChildFragmentManager needs the fragment to be attached, so until then the attachment
        // is left to onCreateView.
        if (!isAdded()) {
            return;
        }
        setChildFragment();
    }

    private void setChildFragment() {
        try {
            if (mRealFragment != null) {
                FragmentManager fragmentManager = getChildFragmentManager();
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                // replace removes whatever child is already in the container, so repeated calls
                // leave a single child.
                transaction.replace(R.id.plugin_fragment_container, mRealFragment);
                // Allowing state loss lets this commit run from onInitSuccess even after the host
                // state has been saved, instead of throwing.
                transaction.commitAllowingStateLoss();
                // 延迟隐藏加载进度条
                mContentView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (mContentView != null) {
                            // Runs 100 ms after the commit, then finds the progress view inside
                            // the inflated layout and hides it. If the view is missing, nothing
                            // happens.
                            final View progressView = mContentView.findViewById(R.id.plugin_fragment_container_progress);

                            if (progressView != null) {
                                progressView.setVisibility(View.GONE);
                            }
                        }
                    }
                }, 100L);

            }
        } catch (Exception e) {
            // Any failure, including a null mContentView when this runs from onInitSuccess before
            // onCreateView, is printed and reported through Statistics rather than thrown.
            e.printStackTrace();
            Statistics.reportException(e);
        }
    }
}
