/*
 * Holds only the pushContent string, which is read as JSON or as a URL depending on the kind of
 * message.
 */
package com.veltetor.push.model;

import com.veltetor.base.model.INoProGuard;

/**
 * 推送消息 extra 字段的 JSON；pushContent 又是一段 JSON（透传消息）或落地页网址（通知点击）。
 */
public class PushExtraBean implements INoProGuard {
    public String pushContent;
}
