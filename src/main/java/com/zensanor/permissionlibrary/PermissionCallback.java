package com.zensanor.permissionlibrary;

/**
 * Listeners kept by PermissionSDK; every event is sent to all registered listeners.
 */
public interface PermissionCallback {

    /**
     * 执行成功
     */
    void onSuccess();

    /**
     * 执行权限引导失败
     */
    void onGuideFailed();

    /**
     * 点击《隐私政策》时的回调
     * @param url
     */
    void onClickPrivacy(String url);

    /**
     * 点击《用户协议》时的回调
     * @param url
     */
    void onClickAgreement(String url);

    /**
     * 放弃同意隐私政策协议
     */
    void onDisagreePrivacyAgreement();
}
