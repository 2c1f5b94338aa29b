/*
 * Binds the bridge's page side to one BaseBridgeWebViewFragment. Each override rereads the
 * fragment from a weak reference and, when it has been collected, does nothing or returns the base
 * default. getActivity is overridden, so the inherited closeWindow and openUrl act on the
 * fragment's Activity. Title bar, status bar, gesture, share and extra-data requests are not
 * overridden and keep the base no-op behaviour.
 */
package com.veltetor.jsbridge;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;

import com.veltetor.base.util.ActivityUtil;

import java.lang.ref.WeakReference;

/**
 * 宿主为 BaseBridgeWebViewFragment 的 jsbridge 页面端：页面相关操作交给该 Fragment。
 */
public class JsBridgeViewHandler extends JsBridgeBase {
    /**
     * A weak reference stops the bridge from keeping a destroyed fragment and its WebView alive.
     * Every method must therefore handle get() returning null.
     */
    protected final WeakReference<BaseBridgeWebViewFragment> fragmentRef;

    public JsBridgeViewHandler(BaseBridgeWebViewFragment fragment) {
        fragmentRef = new WeakReference<>(fragment);
    }

    public BaseBridgeWebViewFragment getFragment() {
        return fragmentRef.get();
    }

    @Override
    public Activity getActivity() {
        BaseBridgeWebViewFragment fragment = getFragment();
        FragmentActivity activity = fragment != null ? fragment.getActivity() : null;
        // A detached fragment yields a null Activity. Any Activity that ActivityUtil.isValid
        // rejects is also reported as null, so callers get only null or an accepted Activity.
        return ActivityUtil.isValid(activity) ? activity : null;
    }

    @Override
    public boolean isPageVisible() {
        BaseBridgeWebViewFragment fragment = getFragment();
        // Stricter than the base check: the fragment must still be added, and its WebView must
        // report itself visible.
        return fragment != null && fragment.isAdded() && fragment.isWebViewVisible();
    }

    @Override
    public boolean goBack() {
        BaseBridgeWebViewFragment fragment = getFragment();
        // A collected fragment means no back navigation happened, so the result is false.
        return fragment != null && fragment.goBack();
    }

    @Override
    public void forceLoad(String url) {
        BaseBridgeWebViewFragment fragment = getFragment();
        if (fragment != null) {
            fragment.loadUrl(url);
        }
    }

    @Override
    public void goToLogin() {
        BaseBridgeWebViewFragment fragment = getFragment();
        if (fragment != null) {
            fragment.goToLogin();
        }
    }

    @Override
    public void setEnableRefresh(boolean enable) {
        BaseBridgeWebViewFragment fragment = getFragment();
        if (fragment != null) {
            fragment.setRefreshEnabled(enable);
        }
    }

    @Override
    public void setInterceptBack(boolean intercept) {
        BaseBridgeWebViewFragment fragment = getFragment();
        if (fragment != null) {
            fragment.setInterceptBack(intercept);
        }
    }

    @Override
    public String getPageType() {
        BaseBridgeWebViewFragment fragment = getFragment();
        // Once the fragment is collected, this falls back to the base values, PAGE_NORMAL_WEB here
        // and "" for getPageFrom.
        return fragment != null ? fragment.getPageType() : super.getPageType();
    }

    @Override
    public String getPageFrom() {
        BaseBridgeWebViewFragment fragment = getFragment();
        return fragment != null ? fragment.getPageFrom() : super.getPageFrom();
    }
}
