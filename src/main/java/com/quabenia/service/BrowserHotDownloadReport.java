/*
 * Patch download reporter that adds nothing to DefaultHotDownloadReport; its constructor only
 * passes the context on.
 */
package com.quabenia.service;

import android.content.Context;

import com.galdetix.magician.lib.reporter.DefaultHotDownloadReport;

/**
 * 浏览器的补丁下载上报，TinkerManager.installTinker 时交给补丁加载器
 */
public class BrowserHotDownloadReport extends DefaultHotDownloadReport {

    public BrowserHotDownloadReport(Context context) {
        super(context);
    }
}
