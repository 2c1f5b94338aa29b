package com.welvalor.sdk;

/**
 * Set through FeedbackSdk.setPermissionCheckListener by an app that checks the feedback module's
 * runtime permissions itself.
 */
public interface OnPermissionCheckListener {
}
