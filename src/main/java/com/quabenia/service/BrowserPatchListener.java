/*
 * Patch listener that adds nothing to DefaultPatchListener; its constructor only passes the
 * context on.
 */
package com.quabenia.service;

import android.content.Context;

import com.galdetix.magician.lib.listener.DefaultPatchListener;

/**
 * 接收 TinkerManager 发来的补丁信息，TinkerManager.installTinker 时交给补丁加载器
 */
public class BrowserPatchListener extends DefaultPatchListener {

    public BrowserPatchListener(Context context) {
        super(context);
    }
}
