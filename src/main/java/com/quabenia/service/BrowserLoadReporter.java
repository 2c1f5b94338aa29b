/*
 * Patch load reporter that adds nothing to DefaultLoadReporter; its constructor only passes the
 * context on.
 */
package com.quabenia.service;

import android.content.Context;

import com.galdetix.magician.lib.reporter.DefaultLoadReporter;

/**
 * 浏览器的补丁加载上报，TinkerManager.installTinker 时交给补丁加载器
 */
public class BrowserLoadReporter extends DefaultLoadReporter {

    public BrowserLoadReporter(Context context) {
        super(context);
    }
}
