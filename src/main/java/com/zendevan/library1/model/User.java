/*
 * Account fields read from user-center JSON by getUserInfo, which fills the public fields by
 * matching JSON keys. The class is Serializable with a fixed serialVersionUID, so serialized
 * copies stay readable after compatible field changes.
 */
package com.zendevan.library1.model;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;

import java.io.Serializable;

/**
 * 账号用户信息（用户中心接口返回的 data 部分）。
 */
public class User implements Serializable {
    private static final long serialVersionUID = 1L;

    /** 接口返回码 */
    public int code;
    /** 接口返回信息 */
    public String msg;

    public String uid;
    public String passid;
    public String username;
    public String nickname;
    public String phone;
    public String email;
    public String avatar;
    public String gender;

    /**
     * 从用户中心返回的 json 解析用户信息。
     *
     * @return 空串或无法解析时返回 null
     */
    public static User getUserInfo(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            // Keys with no matching field are skipped; a parse error is logged and gives null.
            return JSON.parseObject(json, User.class);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public String toString() {
        // 不输出手机号等隐私数据
        return "User{uid=" + uid + ", nickname=" + nickname + "}";
    }
}
