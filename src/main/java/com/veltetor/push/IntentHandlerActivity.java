/*
 * Takes the intent from a tapped push notification, hands it and this activity to Push2345Helper,
 * then finishes within onCreate.
 */
package com.veltetor.push;

import android.os.Bundle;

import com.veltetor.base.BaseActivity;

/**
 * 将推送点击的Intent交给Push2345Helper处理后立即关闭
 */
public class IntentHandlerActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Push2345Helper.handleIntent(this, getIntent());
        finish();
    }
}
