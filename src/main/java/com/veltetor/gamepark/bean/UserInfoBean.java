/*
 * Login result for the game page with its cookie.
 */
package com.veltetor.gamepark.bean;

/**
 * 登录信息：code 200 已登录（cookie 为登录 cookie），400 未登录
 */
public class UserInfoBean {
    public int code;
    public String cookie;
}
