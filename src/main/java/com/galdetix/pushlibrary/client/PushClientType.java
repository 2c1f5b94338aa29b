/*
 * The single constant JPUSH marks the JPush channel; StatisticState compares each adapter's type
 * against it by identity to find the regId it checks.
 */
package com.galdetix.pushlibrary.client;

/**
 * 推送渠道。value 是上报 regId 时的 pushPlatform 字段。
 */
public enum PushClientType {
    JPUSH("jpush");

    private final String value;

    PushClientType(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
