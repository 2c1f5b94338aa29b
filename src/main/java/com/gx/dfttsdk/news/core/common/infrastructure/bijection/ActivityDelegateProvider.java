/*
 * Factory called once per BeamAppCompatActivity onCreate; returning null skips the delegate.
 */
package com.gx.dfttsdk.news.core.common.infrastructure.bijection;

import android.app.Activity;

public interface ActivityDelegateProvider {
    ActivityDelegate createActivityDelegate(Activity activity);
}
