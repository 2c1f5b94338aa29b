/*
 * Receives the outcome of a user info request: on success the user and account id, on failure a
 * code and message.
 */
package com.veltetor.starunion.userguide;

import com.zendevan.library1.model.User;

/**
 * 取用户信息（UserInfoLoader）结果的接收方。
 */
public interface IBaseView {

    void onGetUserInfoSuccess(User user, String accountId);

    void onGetUserInfoFailed(int code, String msg);
}
