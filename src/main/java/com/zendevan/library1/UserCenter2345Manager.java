/*
 * Process-wide singleton that builds user-center requests against the passport server. It only
 * constructs UserCenterRequest objects; nothing is sent until the caller runs execute on one.
 */
package com.zendevan.library1;

import android.text.TextUtils;

import com.lzy.okgo.model.HttpParams;
import com.veltetor.utils.ServerUrlConfig;
import com.zendevan.library1.network.request.UserCenterRequest;

/**
 * 用户中心库入口：生成发往通行证服务器（ServerUrlConfig.getPassportUrl()）的请求。
 * 登录界面不在此重建；这里只提供已登录账号要用的请求。
 */
public class UserCenter2345Manager {
    static final String USER_INFO_PATH = "/api/userInfo";
    static final String KEY_ACCOUNT_ID = "passid";

    private static volatile UserCenter2345Manager instance;

    private UserCenter2345Manager() {
    }

    public static UserCenter2345Manager getInstance() {
        // Double-checked locking: the volatile field lets a second thread see the fully built
        // instance, and the inner check stops two threads from both creating one.
        if (instance == null) {
            synchronized (UserCenter2345Manager.class) {
                if (instance == null) {
                    instance = new UserCenter2345Manager();
                }
            }
        }
        return instance;
    }

    /**
     * 取账号的用户信息。
     *
     * @return 没有账号 id 时返回 null（不请求）
     */
    public UserCenterRequest userInfo(String accountId) {
        if (TextUtils.isEmpty(accountId)) {
            return null;
        }
        // For account id "42", this asks the passport URL plus "/api/userInfo" with passid=42.
        // Callers must check for the null result before calling execute.
        return new UserCenterRequest(ServerUrlConfig.getPassportUrl() + USER_INFO_PATH,
                new HttpParams(KEY_ACCOUNT_ID, accountId));
    }
}
