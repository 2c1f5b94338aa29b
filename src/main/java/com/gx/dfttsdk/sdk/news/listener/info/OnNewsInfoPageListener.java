package com.gx.dfttsdk.sdk.news.listener.info;

/**
 * 新闻文章详情下载完成监听器. Kept by NewsInfoListenerRegister; the SDK code present does not call it yet.
 */
public interface OnNewsInfoPageListener {
}
