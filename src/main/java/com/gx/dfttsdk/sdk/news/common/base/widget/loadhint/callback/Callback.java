/*
 * Base of one load-hint page whose root view is built lazily. getRootView inflates the layout id
 * from onCreateView, or uses onBuildView when that id is 0. It then wires a click that asks for a
 * reload and lets onViewCreate style the root. The root is cached, so later calls return the same
 * view, and a root passed in through the constructor or setCallback counts as already built.
 */
package com.gx.dfttsdk.sdk.news.common.base.widget.loadhint.callback;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

/**
 * One load-hint page (loading, error, placeholder, success). A subclass gives either a layout
 * id from onCreateView or, with 0, a view from onBuildView. The root is built once, clicks on it
 * ask for a reload, and onViewCreate then styles it.
 */
public abstract class Callback {
    private View rootView;
    private Context context;
    private OnReloadListener onReloadListener;

    public Callback() {
    }

    /**
     * The given view is the root; no layout is inflated for it.
     */
    protected Callback(View view, Context context, OnReloadListener onReloadListener) {
        this.rootView = view;
        this.context = context;
        this.onReloadListener = onReloadListener;
    }

    public Callback setCallback(View view, Context context, OnReloadListener onReloadListener) {
        this.rootView = view;
        this.context = context;
        this.onReloadListener = onReloadListener;
        return this;
    }

    /**
     * Builds the root on the first call and returns the same view afterwards.
     */
    public View getRootView() {
        // A root supplied from outside returns here, so it gets neither the reload click listener
        // nor onViewCreate.
        if (rootView != null) {
            return rootView;
        }
        // Without a context nothing is cached, so a later call made after setCallback can still
        // build the root.
        if (context == null) {
            return null;
        }
        int resId = onCreateView();
        if (resId != 0) {
            // Inflated without a parent, so layout_ attributes on the layout's root element are
            // not applied.
            rootView = LayoutInflater.from(context).inflate(resId, null);
        } else {
            rootView = onBuildView(context);
        }
        if (rootView == null) {
            return null;
        }
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onReloadEvent(context, rootView)) {
                    return;
                }
                // The listener is read at click time, so one set later with setOnReloadListener
                // still hears clicks.
                if (onReloadListener != null) {
                    onReloadListener.onReload(v);
                }
            }
        });
        onViewCreate(context, rootView);
        return rootView;
    }

    /**
     * The root if it has been built, else null.
     */
    protected View obtainRootView() {
        return rootView;
    }

    public Context getContext() {
        return context;
    }

    public void setOnReloadListener(OnReloadListener onReloadListener) {
        this.onReloadListener = onReloadListener;
    }

    protected abstract int onCreateView();

    protected View onBuildView(Context context) {
        return null;
    }

    /**
     * true consumes the click so no reload is asked for.
     */
    protected boolean onReloadEvent(Context context, View view) {
        return false;
    }

    protected void onViewCreate(Context context, View view) {
    }

    /**
     * Called when the page is put on screen.
     */
    public void onAttach(Context context, View view) {
    }

    /**
     * Called when the page is taken off screen.
     */
    public void onDetach() {
    }

    public interface OnReloadListener {
        void onReload(View v);
    }
}
