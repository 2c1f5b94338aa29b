package com.welvalor.sdk.activity;

import com.veltetor.setting.FeedbackActivity;

/**
 * Main screen of the feedback module, started by FeedbackSdk.startFeedback. The browser's own
 * feedback screen serves as it.
 */
public class FeedbackMainActivity extends FeedbackActivity {
}
