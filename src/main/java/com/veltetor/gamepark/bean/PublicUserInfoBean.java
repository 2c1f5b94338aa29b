/*
 * Login result for the game page, where data.passId carries the public user id when logged in.
 */
package com.veltetor.gamepark.bean;

/**
 * 可公开的用户信息：code 200 已登录，400 未登录（passId 为空）
 */
public class PublicUserInfoBean {
    public int code;
    public DataBean data;

    public static class DataBean {
        public String passId;
    }
}
