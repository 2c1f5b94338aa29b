package com.galdetix.permissionsdk.listener;

/**
 * Events of the privacy policy / user agreement dialog.
 */
public interface OnPrivacyCallback {

    /**
     * The user accepted both the privacy policy and the user agreement; the app may go on.
     */
    void onPrivacyAndProtocolAgreed();

    /**
     * The disagree button was tapped.
     */
    void onDisagreeClick();

    /**
     * The agree button was tapped.
     */
    void onAgreeClick();

    /**
     * The user agreement link was tapped.
     */
    void onUserProtocolClick();

    /**
     * The privacy policy link was tapped.
     */
    void onPrivacyPolicyClick();

    /**
     * The dialog could not be shown.
     */
    void onError();
}
