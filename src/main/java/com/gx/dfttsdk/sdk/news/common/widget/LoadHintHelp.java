/*
 * Shows load-hint pages inside one container for a page. setTargetView must come first: it wraps
 * the container in a SuccessCallback and drops the loading and error callbacks. showLoading and
 * showError build their callback on first use, and show then swaps pages so exactly one is
 * attached, tracked in current. The reload listener is stored here and handed to each callback,
 * whether it exists now or is built later.
 */
package com.gx.dfttsdk.sdk.news.common.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.gx.dfttsdk.sdk.news.common.base.widget.loadhint.callback.Callback;
import com.gx.dfttsdk.sdk.news.common.base.widget.loadhint.callback.SuccessCallback;
import com.gx.dfttsdk.sdk.news.common.loadhintimpl.ErrorCallback;
import com.gx.dfttsdk.sdk.news.common.loadhintimpl.LoadingCallback;
import com.gx.dfttsdk.sdk.news.common.register.LoadHintListenerRegister;

/**
 * Shows the loading or error page inside a target container (a ViewGroup laid over the page).
 * One hint page is attached at a time; showSuccess takes it off, hideAll hides the container.
 * Without a target nothing is shown.
 */
public class LoadHintHelp {
    private final Context context;
    private ViewGroup target;
    private SuccessCallback successCallback;
    private Callback.OnReloadListener onReloadListener;
    private LoadingCallback loadingCallback;
    private ErrorCallback errorCallback;
    /**
     * The callback whose page is in target now, or null.
     */
    private Callback current;

    public LoadHintHelp(Context context) {
        this.context = context;
    }

    /**
     * A view that is not a ViewGroup cannot hold a hint page and counts as no target. A new
     * target drops the page shown in the old one.
     */
    public void setTargetView(View view) {
        // Runs before target changes, so the page is removed from the container it is actually in.
        detachCurrent();
        target = view instanceof ViewGroup ? (ViewGroup) view : null;
        successCallback = target == null ? null : new SuccessCallback(target, context, onReloadListener);
        // The old callbacks are dropped; the next showLoading or showError builds new ones for the
        // new target.
        loadingCallback = null;
        errorCallback = null;
    }

    /**
     * Also stored, so callbacks built later receive it through setCallback.
     */
    public void setOnReloadListener(Callback.OnReloadListener listener) {
        onReloadListener = listener;
        if (successCallback != null) {
            successCallback.setOnReloadListener(listener);
        }
        if (errorCallback != null) {
            errorCallback.setOnReloadListener(listener);
        }
        if (loadingCallback != null) {
            loadingCallback.setOnReloadListener(listener);
        }
    }

    /**
     * Skipped when the host turned the progress page off.
     */
    public void showLoading() {
        if (!LoadHintListenerRegister.getInstance().isShowProgressPage()) {
            return;
        }
        if (loadingCallback == null) {
            loadingCallback = new LoadingCallback();
            loadingCallback.setCallback(null, context, onReloadListener);
        }
        show(loadingCallback);
    }

    /**
     * Skipped when the host turned the error page off. Clicking the page asks for a reload.
     */
    public void showError() {
        if (!LoadHintListenerRegister.getInstance().isShowErrorPage()) {
            return;
        }
        if (errorCallback == null) {
            errorCallback = new ErrorCallback();
            errorCallback.setCallback(null, context, onReloadListener);
        }
        show(errorCallback);
    }

    private void show(Callback callback) {
        if (target == null) {
            return;
        }
        // Showing the page that is already attached skips the re-attach and only makes the
        // container visible again. Example: showLoading followed by showError detaches the loading
        // page (its onDetach runs) and then adds the error page.
        if (current != callback) {
            detachCurrent();
            View page = callback.getRootView();
            // No page means nothing is attached, and current stays null after the detach above.
            if (page == null) {
                return;
            }
            // A view can have only one parent, and addView would throw IllegalStateException if
            // the page were still in another container.
            if (page.getParent() instanceof ViewGroup) {
                ((ViewGroup) page.getParent()).removeView(page);
            }
            target.addView(page, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            current = callback;
            callback.onAttach(context, page);
        }
        // successCallback is set whenever target is set, so it is non-null here.
        successCallback.show();
    }

    /**
     * Takes the hint page off; the container stays as it is.
     */
    public void showSuccess() {
        detachCurrent();
    }

    /**
     * Hides the container.
     */
    public void hideAll() {
        if (successCallback != null) {
            successCallback.hide();
        }
    }

    private void detachCurrent() {
        if (current != null) {
            View page = current.getRootView();
            if (target != null && page != null) {
                target.removeView(page);
            }
            // onDetach runs after the page leaves the container, and current is cleared so a later
            // show attaches a page again.
            current.onDetach();
            current = null;
        }
    }

    /**
     * Takes the page off so it stops hearing skin changes; the helper can show pages again.
     */
    public void release() {
        detachCurrent();
    }
}
