/*
 * Holds the listener that subpages use to pass a chosen title and address on as a quick link;
 * quickLinksListener stays null until setQuickLinksListener is called, so subclasses have to check
 * it.
 */
package com.veltetor.commwebsite;

import android.support.v4.app.Fragment;

/**
 * 添加快捷链接页面（历史、书签等）的基类：子页面选中一条记录后交给 quickLinksListener 添加为快捷链接
 */
public class QuickLinksBaseFrament extends Fragment {

    /**
     * 接收子页面选出的标题和地址，添加为快捷链接
     */
    public interface QuickLinksListener {
        void addQuickLinks(String title, String url);
    }

    protected QuickLinksListener quickLinksListener;

    public void setQuickLinksListener(QuickLinksListener listener) {
        this.quickLinksListener = listener;
    }
}
