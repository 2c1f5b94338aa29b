/*
 * Hosts the user-center screen: when AccountPrefs reports a valid session it places LogoutFragment
 * in the frame_user_center container, otherwise the container is left empty. Activity results are
 * forwarded to UMShareAPI for third-party authorization, and the sliding gesture is switched on or
 * off through the SlidingEnableCallBack hook.
 */
package com.veltetor.account.ui;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.WindowManager;

import com.veltetor.R;
import com.veltetor.account.manager.AccountPrefs;
import com.veltetor.account.SlidingEnableCallBack;
import com.veltetor.setting.SlidingActivity;
import com.umeng.socialize.UMShareAPI;

/**
 * <p/>
 * 描述：用户中心，已登录时展示用户信息页面
 */
public class UserCenterActivity extends SlidingActivity implements SlidingEnableCallBack {
    /**
     * Cached fragment instance. After a recreation it starts null and is recovered from the
     * fragment manager rather than added again.
     */
    private LogoutFragment logoutFragment;

    private void showUserCenterIfLoggedIn() {
        if (AccountPrefs.getInstance().isSessionValid()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            showLogoutFragment();
        }
    }

    private void showLogoutFragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // On recreation the framework may already have restored a LogoutFragment into the
        // container, so it is reused rather than stacking a second copy on top.
        if (logoutFragment == null && fragmentManager.findFragmentById(R.id.frame_user_center) instanceof LogoutFragment) {
            logoutFragment = (LogoutFragment) fragmentManager.findFragmentById(R.id.frame_user_center);
        }
        if (logoutFragment == null) {
            logoutFragment = LogoutFragment.newInstance();
            transaction.add(R.id.frame_user_center, logoutFragment);
        } else {
            transaction.show(logoutFragment);
        }
        // Commits even if state was already saved, so a late call does not throw, but this
        // transaction may then be lost on restore.
        transaction.commitAllowingStateLoss();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 第三方授权回调
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_center);
        // Sliding is forced off on API 28 and above; onSlidingEnable() can still change it
        // afterwards.
        if (Build.VERSION.SDK_INT >= 28) {
            setCanSliding(false);
        }
        updateStatusBarFontColor();

        createMask();
        setkeyboardMode(36);
        showUserCenterIfLoggedIn();
    }

    @Override
    public void onSlidingEnable(boolean enable) {
        setCanSliding(enable);
    }
}
