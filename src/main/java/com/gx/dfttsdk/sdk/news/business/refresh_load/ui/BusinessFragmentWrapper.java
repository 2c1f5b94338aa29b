/*
 * Adds to BaseFragment a view lookup whose result type is inferred at the call site.
 */
package com.gx.dfttsdk.sdk.news.business.refresh_load.ui;

import android.view.View;

import com.gx.dfttsdk.news.core.common.infrastructure.bijection.Presenter;
import com.gx.dfttsdk.sdk.news.common.base.BaseFragment;

/**
 * Base of the SDK's list pages.
 */
public abstract class BusinessFragmentWrapper<T extends Presenter> extends BaseFragment<T> {

    /**
     * findViewById typed by the receiving variable.
     */
    @SuppressWarnings("unchecked")
    protected <V extends View> V $(View view, int id) {
        // The cast is unchecked, so a wrong target type fails with ClassCastException at the
        // caller's assignment.
        return (V) view.findViewById(id);
    }
}
