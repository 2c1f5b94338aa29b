/*
 * Declares the search-page service as an IServices type, with a flag for the search guide and
 * calls that show and hide the browser URL page inside a FragmentActivity.
 */
package com.veltetor.services.search;

import android.support.v4.app.FragmentActivity;

import com.veltetor.services.IServices;

public interface ISearchPageService extends IServices {
    boolean isShowSearchGuide();

    void setIsShowSearchGuide(boolean isShowSearchGuide);

    void showBrowserUrlPage(FragmentActivity fragmentActivity, boolean isFromFrontPage, String title, String url, long frontTabId);

    void hideBrowserUrlPage(FragmentActivity fragmentActivity);
}
