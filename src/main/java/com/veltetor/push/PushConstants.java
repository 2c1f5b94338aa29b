/*
 * Two public action-name strings, kept as compile-time constants for the push code.
 */
package com.veltetor.push;

public class PushConstants {
    public static final String OPEN_NEWS_MIPUSH_ACTION = "open_news_mipush";

    public static final String PUSH_REGISTER_FAILED_ACTION = "push_register_failed";
}
