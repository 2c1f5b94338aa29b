package com.gx.dfttsdk.sdk.news.global.listener;

/**
 * Image loader a host registers with the SDK. The SDK code present does not call it yet.
 */
public interface IImageLoader {
}
