/*
 * Entry activity for deep links: passes its launching intent to DeepLinkHelper.handleDeepLink,
 * then finishes immediately without showing any UI.
 */
package com.veltetor.deeplink;

import android.os.Bundle;

import com.veltetor.base.BaseActivity;

/**
 * 处理deeplink的Activity
 */
public class DeeplinkActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DeepLinkHelper.handleDeepLink(this, getIntent());
        finish();
    }

}
