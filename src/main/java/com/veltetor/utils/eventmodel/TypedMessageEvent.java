/*
 * Pairs a message with an int code. KIND_RICH is 1 and KIND_SIMPLE is 2, but any int is accepted,
 * and the constructor takes the code first.
 */
package com.veltetor.utils.eventmodel;

/**
 * 携带 message 带类型信息
 */

public class TypedMessageEvent {

    public String message;
    public int code;

    public static final int KIND_RICH = 1;
    public static final int KIND_SIMPLE = 2;

    public TypedMessageEvent(int code, String message) {
        this.code = code;
        this.message = message;
    }


}
