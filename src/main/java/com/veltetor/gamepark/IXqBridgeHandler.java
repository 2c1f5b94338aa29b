package com.veltetor.gamepark;

import com.github.lzyzsd.jsbridge.CallBackFunction;

/**
 * 游戏js桥接接口
 */

public interface IXqBridgeHandler {

    /**
     * 调起APP首页
     */
    public void handleStartAPPHomeActivity(String message, CallBackFunction callBackFunction);

    /**
     * 版本信息
     */
    public void jsCallJavaAppVersionCode(String message, CallBackFunction callBackFunction);

    /**
     * 查询应用
     */
    public void jsCallJavaQueryAPP(String message, CallBackFunction callBackFunction);

    /**
     * 获取登录cookie
     */
    public void jsCallJavaUserInfo(String message, CallBackFunction callBackFunction);

    /**
     * 获取登录用户的passId
     */
    public void jsxGetPublicUserInfo(String message, CallBackFunction callBackFunction);


}
