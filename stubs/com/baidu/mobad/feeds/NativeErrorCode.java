// Stand-in for the Baidu mobile ads SDK (com.baidu.mobad.feeds.NativeErrorCode), not on Maven Central.
package com.baidu.mobad.feeds;

public enum NativeErrorCode {
    LOAD_AD_FAILED, CONFIG_ERROR, INTERNAL_ERROR, UNKNOWN
}
