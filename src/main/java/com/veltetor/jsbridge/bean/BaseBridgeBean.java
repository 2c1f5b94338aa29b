/*
 * Bridge result whose code starts at -1 until a handler sets it.
 */
package com.veltetor.jsbridge.bean;

import com.veltetor.base.model.INoProGuard;

/**
 * jsbridge 回传给页面的基础结果：code 为 JsBridgeConstants 中的返回码。
 */
public class BaseBridgeBean implements INoProGuard {
    public int code = -1;
    public String msg;
}
