package com.google.zxinglib;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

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

    public PluginManager(FragmentActivity activity) {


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


}
