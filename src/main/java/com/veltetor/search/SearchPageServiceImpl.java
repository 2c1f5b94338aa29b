/*
 * Implements ISearchPageService by opening and closing BrowserUrlEnterActivity without transition
 * animations, and by holding a search-guide flag in memory.
 */
package com.veltetor.search;

import android.support.v4.app.FragmentActivity;

import com.veltetor.base.util.ActivityUtil;
import com.veltetor.services.search.ISearchPageService;

public class SearchPageServiceImpl implements ISearchPageService {
    public static final int INVALID_VALUE = -1;
    /**
     * Lives only in this instance: false until setIsShowSearchGuide is called, and never
     * persisted.
     */
    private boolean showSearchGuide;
    @Override
    public void hideBrowserUrlPage(FragmentActivity activity) {
        if(!ActivityUtil.isAlive(activity)){
            return;
        }
        // Other activity types are ignored, so this can only close the URL-entry screen.
        if(activity instanceof BrowserUrlEnterActivity){
            activity.finish();
            activity.overridePendingTransition(0, 0);
        }
    }

    @Override
    public boolean isShowSearchGuide() {
        return showSearchGuide;
    }

    @Override
    public void setIsShowSearchGuide(boolean isShow) {
        showSearchGuide = isShow;
    }

    @Override
    public void showBrowserUrlPage(FragmentActivity activity, boolean isPageLoading, String url
            , String title, long hotWordId) {
        BrowserUrlEnterActivity.start(activity, isPageLoading, url, title, hotWordId);
    }

}
