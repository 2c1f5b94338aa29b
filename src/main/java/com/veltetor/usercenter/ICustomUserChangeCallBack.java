/*
 * Callbacks invoked when a user's profile details, password or avatar change.
 */
package com.veltetor.usercenter;

public interface ICustomUserChangeCallBack {
    void onNicknameChanged(String nickname);

    void onEmailChanged(String email);

    void onPasswordChanged();

    void onPhoneChanged(String phone);

    void onAvatarChanged(String url);
}
