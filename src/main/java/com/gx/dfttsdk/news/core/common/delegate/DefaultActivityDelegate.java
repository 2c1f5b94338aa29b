/*
 * Adds nothing to ActivityDelegate: every lifecycle hook stays empty and the activity is only
 * stored by the base constructor.
 */
package com.gx.dfttsdk.news.core.common.delegate;

import android.app.Activity;

import com.gx.dfttsdk.news.core.common.infrastructure.bijection.ActivityDelegate;

/**
 * The framework's default activity delegate: no extra lifecycle behaviour.
 */
public class DefaultActivityDelegate extends ActivityDelegate {

    public DefaultActivityDelegate(Activity activity) {
        super(activity);
    }
}
