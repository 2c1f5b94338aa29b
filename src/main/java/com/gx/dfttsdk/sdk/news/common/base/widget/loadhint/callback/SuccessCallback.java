/*
 * A load-hint state with no layout of its own (onCreateView returns 0): it shows or hides the view
 * returned by obtainRootView by switching between VISIBLE and GONE.
 */
package com.gx.dfttsdk.sdk.news.common.base.widget.loadhint.callback;

import android.content.Context;
import android.view.View;

public class SuccessCallback extends Callback{
    public SuccessCallback(View successView, Context context, OnReloadListener onReloadListener) {
        super(successView, context, onReloadListener);
    }

    @Override
    protected int onCreateView() {
        return 0;
    }

    public void hide() {
        View view =  obtainRootView();
        if (view != null) {
            view.setVisibility(View.GONE);
        }
    }

    public void show() {
        View view = obtainRootView();
        if (view != null) {
            view.setVisibility(View.VISIBLE);
        }
    }

    /**
     * true makes the view VISIBLE and false sets it GONE; nothing is done when obtainRootView
     * returns null.
     */
    public void showWithCallback(boolean goneView) {
        View view =obtainRootView();
        if (view != null) {
            view.setVisibility(goneView ? View.VISIBLE : View.GONE);
        }
    }
}
