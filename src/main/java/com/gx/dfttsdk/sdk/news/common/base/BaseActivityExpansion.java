/*
 * Activity expansion that applies the SDK's configured theme when the activity is created.
 */
package com.gx.dfttsdk.sdk.news.common.base;

import android.os.Bundle;

import com.gx.dfttsdk.news.core.common.infrastructure.bijection.BeamAppCompatActivity;
import com.gx.dfttsdk.news.core.common.infrastructure.expansion.delegate.ExpansionDelegate;
import com.gx.dfttsdk.sdk.news.global.DFTTSdkNews;

/**
 * Expansion every SDK activity gets: it opens in the SDK theme.
 */
public class BaseActivityExpansion extends ExpansionDelegate {

    public BaseActivityExpansion(BeamAppCompatActivity activity) {
        super(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // A theme affects only views inflated after it is set, so this must run before the
        // activity builds its layout.
        activity.setTheme(DFTTSdkNews.getInstance().getThemeResId());
    }
}
