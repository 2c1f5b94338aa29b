/*
 * Patch reporter that adds nothing to DefaultPatchReporter; its constructor only passes the
 * context on.
 */
package com.quabenia.service;

import android.content.Context;

import com.galdetix.magician.lib.reporter.DefaultPatchReporter;

/**
 * 浏览器的补丁合成上报，TinkerManager.installTinker 时交给补丁加载器
 */
public class BrowserPatchReporter extends DefaultPatchReporter {

    public BrowserPatchReporter(Context context) {
        super(context);
    }
}
