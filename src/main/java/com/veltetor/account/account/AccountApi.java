/*
 * Each method builds one request to ServerUrlConfig.getPassportUrl() plus a fixed path. It adds
 * the phone, and for register the code, as parameters and passes the caller's callback to execute.
 * checkPhone builds its request with false as the second constructor argument; the other two pass
 * true.
 */
package com.veltetor.account.account;

import android.content.Context;

import com.veltetor.utils.ServerUrlConfig;

/**
 * Registration requests to the passport server (ServerUrlConfig.getPassportUrl()). Results go to
 * the given callback on the main thread.
 */
public class AccountApi {
    /**
     * Paths appended to the passport base url, which is read anew on each call.
     */
    static final String CHECK_PHONE_PATH = "/api/checkPhone";
    static final String SEND_CODE_PATH = "/api/sendCode";
    static final String REGISTER_PATH = "/api/register";
    /**
     * Parameter names shared by the three requests.
     */
    static final String KEY_PHONE = "phone";
    static final String KEY_CODE = "code";

    private AccountApi() {
    }

    /**
     * Asks whether the number can be registered. The server answers with a wrapped code such as
     * "cb(0)": 0 free, 1 bad format, 2 used as a user name, 3 already registered.
     */
    public static void checkPhone(Context context, com.lzy.okhttputils.a.a<String> callback, String phone) {
        new com.lzy.okhttputils.c.a(ServerUrlConfig.getPassportUrl() + CHECK_PHONE_PATH, false)
                .params(KEY_PHONE, phone)
                .execute(callback);
    }

    /**
     * Sends a registration code by SMS. The server answers "200.0" sent, "300.0" bad format,
     * "400.0" number used, "400.1" sent too often, "500.0" busy.
     */
    public static void sendVerifyCode(Context context, com.lzy.okhttputils.a.a<String> callback, String phone) {
        new com.lzy.okhttputils.c.a(ServerUrlConfig.getPassportUrl() + SEND_CODE_PATH, true)
                .params(KEY_PHONE, phone)
                .execute(callback);
    }

    /**
     * Registers the number with the code it received. The server answers "200.0" registered,
     * "300.0" wrong code, "400.0" number used, "500.0" busy.
     */
    public static void register(Context context, com.lzy.okhttputils.a.a<String> callback, String phone, String code) {
        // The code is sent as given; RegisterVerifyCodeActivity trims it before calling.
        new com.lzy.okhttputils.c.a(ServerUrlConfig.getPassportUrl() + REGISTER_PATH, true)
                .params(KEY_PHONE, phone)
                .params(KEY_CODE, code)
                .execute(callback);
    }
}
