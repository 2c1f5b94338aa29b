/*
 * Supplies a two-page pager with fixed titles: favorites at page 0 and history at page 1. Each
 * page returns the fragment instance passed to the constructor instead of creating a new one.
 */
package com.veltetor.browser.bookmark;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.veltetor.browser.history.BrowserHistoryPage;

public class HistoryFavoritePagerAdapter extends FragmentPagerAdapter {
    /**
     * The page count comes from this array, so its entries must stay in step with the cases in
     * `getItem`.
     */
    private final String[] titles = {"收藏", "历史"};
    private BrowserBookmarksPageFragment bookmarksFragment;
    private BrowserHistoryPage historyPage;

    public HistoryFavoritePagerAdapter(FragmentManager fm ,BrowserBookmarksPageFragment bookmarksFragment, BrowserHistoryPage historyPage) {
        super(fm);
        this.bookmarksFragment = bookmarksFragment;
        this.historyPage = historyPage;
    }

    @Override
    public int getCount() {
        return titles.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }

    @Override
    public Fragment getItem(int position) {
        // Any position other than 0 or 1 falls through the switch and returns null.
        Fragment fragment = null;
        switch(position) {
            case 0: {
                fragment = bookmarksFragment;
                break;
            }
            case 1: {
                fragment = historyPage;
                break;
            }
        }
        return fragment;
    }
}
