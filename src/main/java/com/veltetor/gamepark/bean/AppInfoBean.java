/*
 * Public fields returned to the game page: a result code plus the app and patch version names and
 * codes.
 */
package com.veltetor.gamepark.bean;

/**
 * 返回给游戏页的应用版本信息
 */
public class AppInfoBean {
    public int code;
    public int appVersionCode;
    public String appVersionName;
    public String patchVersionCode;
    public String patchVersionName;
}
