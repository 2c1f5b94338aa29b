/*
 * Base presenter bound to one view object: the host calls create once and destroy once, and
 * subclasses override the matching hooks.
 */
package com.gx.dfttsdk.news.core.common.infrastructure.bijection;

import android.os.Bundle;
import android.support.annotation.NonNull;

/**
 * Presenter side of the view/presenter pair; lives as long as its view's host.
 */
public class Presenter<V> {
    private V view;

    public final void create(V view, Bundle savedState) {
        this.view = view;
        // The view is stored before the hook runs, so getView already works inside onCreate.
        onCreate(view, savedState);
    }

    public final void destroy() {
        // The hook runs while the view is still set; afterwards getView returns null, so callbacks
        // that arrive later must check it.
        onDestroy();
        view = null;
    }

    protected void onCreate(@NonNull V view, Bundle savedState) {
    }

    protected void onDestroy() {
    }

    public V getView() {
        return view;
    }
}
