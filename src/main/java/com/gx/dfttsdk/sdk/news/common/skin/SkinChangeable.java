/*
 * Callback that SkinChangeHelper.notifySkinChanged runs for each registered object.
 */
package com.gx.dfttsdk.sdk.news.common.skin;

/**
 * Something that redraws itself when the SDK skin (day/night theme) changes.
 */
public interface SkinChangeable {
    void onSkinChanged();
}
